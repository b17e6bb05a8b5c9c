/*
 * Validates a mobile number and password, signs in through the API, and after a successful sign-in
 * sends the device's Firebase token to the register-mobile endpoint. SignIn runs its local checks
 * first and then makes one asynchronous request. Its callback hands the body, or null, to
 * SuccessSignIn, so the view tells outcomes apart only by what it receives. hitServer runs
 * alongside that view update, and its result is only logged.
 */
package com.obsano.model;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obsano.pojo.RegisterMobileRes.RegisterMobileRes;
import com.obsano.pojo.SignInResponse.SignInResponse;
import com.obsano.presenter.SignInPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.SignInView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInPresenterImpl implements SignInPresenter {

    private Context context;
    private SignInView signInView;


    public SignInPresenterImpl(SignInView signInView) {
        this.signInView = signInView;
    }

    @Override
    public void SignIn(String uMobile, String uPass) {


        // Emptiness is checked before length, so an empty password reports EmptyField. Passwords
        // need at least 6 characters, as at sign-up.
        if (uMobile.equals("") || uPass.equals("")) {
            signInView.EmptyField();
        } else if (uPass.length() < 6) {
            signInView.PasswordLengthErr();
        } else {
            Call<SignInResponse> call = RestClient.getApiClient(Constants.baseUrl).getSignInResponse(Constants.API_KEY, Constants.MERCHANT_ID_Major, Constants.Hack_api_key, uMobile, uPass);
            call.enqueue(new Callback<SignInResponse>() {
                @Override
                public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                    // Device registration for a right password starts before the view is told,
                    // and both use the same response body.
                    if (response.isSuccessful() && "1".equals(response.body().getCode())) {
                        hitServer(response.body());
                    }

                    // For a non-2xx reply, response.body() is null, so error statuses also end
                    // here. A 2xx reply whose code is not "1" also arrives here with its body.
                    signInView.SuccessSignIn(response.body());

                }

                @Override
                public void onFailure(Call<SignInResponse> call, Throwable t) {
                    // As for a non-2xx reply, the view gets no body and reports the failure.
                    signInView.SuccessSignIn(null);
                }
            });
        }

    }

    /**
     * Sends the Firebase instance token, the platform string "Android", the main merchant id and
     * the client token from the sign-in details to the register-mobile endpoint. Only the HTTP
     * status of the answer is logged, and a network failure does nothing, so sign-in does not
     * depend on this call.
     */
    public void hitServer(SignInResponse body) {
        Log.i("getToken", "getToken" + FirebaseInstanceId.getInstance().getToken());
        Call<RegisterMobileRes> call = RestClient.getApiClient(Constants.baseUrl).getRegisterMobileResponse(FirebaseInstanceId.getInstance().getToken(), "Android", Constants.MERCHANT_ID_Major, body.getDetails().getToken());
        call.enqueue(new Callback<RegisterMobileRes>() {
            @Override
            public void onResponse(Call<RegisterMobileRes> call, Response<RegisterMobileRes> response) {
                Log.i("code", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<RegisterMobileRes> call, Throwable t) {

            }
        });
    }
}
