/*
 * Checks the sign-up form fields locally and, if they pass, creates the account through one
 * asynchronous API call. The reply body, or null, goes to the view's SuccessSignUp, which must
 * handle every outcome.
 */
package com.obsano.model;

import android.util.Log;
import android.util.Patterns;

import com.obsano.pojo.signupresponse.SignUpResponse;
import com.obsano.presenter.SignUpPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.SignUpView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpPresenterImpl implements SignUpPresenter {

    private SignUpView signUpView;


    public SignUpPresenterImpl(SignUpView signUpView) {
        this.signUpView = signUpView;
    }

    @Override
    public void GoForSignUp(String umobile, String uName, String uEmail, String uPass, String uPassConf) {


        // The checks run in a fixed order, and only the first one that fails is reported: all five
        // fields filled, then email format via Patterns.EMAIL_ADDRESS, then a password of at least
        // 6 characters, then a matching confirmation. For example, email "not-an-email" with
        // password "123" reports EmailPattern, not the short password.
        if (umobile.equals("") || uName.equals("") || uEmail.equals("") || uPass.equals("") || uPassConf.equals("")) {

            signUpView.EmptyField();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(uEmail).matches()) {
            signUpView.EmailPattern();
        } else if (uPass.length() < 6) {
            signUpView.PasswordLengthErr();
        } else if (!uPass.equals(uPassConf)) {
            signUpView.PasswordDoNotMatch();
        }
        else {
            // Only uPass is sent; uPassConf serves only the match check above.
            Call<SignUpResponse> call = RestClient.getApiClient(Constants.baseUrl).getSignupResponse(Constants.API_KEY, Constants.MERCHANT_ID_Major, Constants.Hack_api_key, umobile, uName, uEmail, uPass);
            call.enqueue(new Callback<SignUpResponse>() {
                @Override
                public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {

                    // The body is null for a non-2xx reply, so error statuses also reach the view
                    // through this method.
                    signUpView.SuccessSignUp(response.body());

                }

                @Override
                public void onFailure(Call<SignUpResponse> call, Throwable t) {
                    Log.i("SignupRes_err", String.valueOf(t.getMessage()));
                    // As for a non-2xx reply, the view gets no body and reports the failure.
                    signUpView.SuccessSignUp(null);
                }
            });
        }
    }
}
