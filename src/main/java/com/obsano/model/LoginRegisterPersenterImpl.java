/*
 * Starts login or registration for a mobile number and routes it to one of two server flows.
 * CheckLoginOrRegister validates the number and opens a loading dialog. It then calls newLogin,
 * which posts a parameter object to the V1 base URL, or oldLogin, which sends separate values to
 * the older base URL. Each flow's callbacks dismiss that dialog and pass the typed reply to the
 * view, or report the error text both to the view and in an alert.
 */
package com.obsano.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForNewLoginFlow;
import com.obsano.pojo.login_register.LoginOrRegister;
import com.obsano.presenter.LoginRegisterPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.LoginRegisterView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterPersenterImpl implements LoginRegisterPresenter {

    private LoginRegisterView loginRegisterView;
    /**
     * Opened by CheckLoginOrRegister before either flow starts; the callbacks of both flows rely
     * on it being set.
     */
    private ProgressDialog progressDialog;
    private PreferenceStorage preferenceStorage;
    private Context mCtx;

    public LoginRegisterPersenterImpl(Context mCtx, LoginRegisterView loginRegisterView) {
        this.mCtx = mCtx;
        this.loginRegisterView = loginRegisterView;
        preferenceStorage = new PreferenceStorage(mCtx);
    }

    @Override
    public void CheckLoginOrRegister(String mobileNumber, boolean isNewLogin) {
        // TextUtils.isEmpty treats null and "" alike, so a null number reaches MobileFieldEmpty
        // instead of throwing.
        if (TextUtils.isEmpty(mobileNumber)) {
            loginRegisterView.MobileFieldEmpty();
        } else {
            // only numbers of exactly 10 digits are accepted
            if (mobileNumber.length() == 10) {
                // The dialog is opened once here, before branching, and whichever flow runs
                // dismisses it.
                progressDialog = ConstantMethods.ShowLoading(mCtx, "Checking..");
                if (isNewLogin) {
                    newLogin(mobileNumber);
                } else {
                    oldLogin(mobileNumber);
                }
            } else {
                // Input of any other length, such as 9 or 11 characters, ends here without a
                // request or a dialog.
                loginRegisterView.MobileLengthErr();
            }
        }
    }

    private void newLogin(String mobileNumber) {
        ConstantMethods.printResponse("WhichLoginFlow", "New Login Flow : Mob Num " + mobileNumber);
        ParamsForNewLoginFlow params = new ParamsForNewLoginFlow();
        // Integer.parseInt throws NumberFormatException if the merchant constant is not a plain
        // integer, and it would do so before any request.
        params.setMain_merchant_id(Integer.parseInt(Constants.MERCHANT_ID_Major));
        params.setMobile(mobileNumber);
        // Set to an empty string rather than left null, so Gson, which skips null fields by
        // default, still writes it.
        params.setName("");

        // Logs the params as Gson serializes them, before the request is enqueued.
        ConstantMethods.printResponse("LoginParams", new GsonBuilder().create().toJson(params));
        Call<LoginResponseNewLoginFlow> call = RestClient.getApiClient(Constants.baseUrlNewV1).getOtpResponse(params);

        call.enqueue(new Callback<LoginResponseNewLoginFlow>() {
            @Override
            public void onResponse(Call<LoginResponseNewLoginFlow> call, Response<LoginResponseNewLoginFlow> response) {
                if (response.isSuccessful()) {

                    loginRegisterView.successOtpResponseNewLoginFlow(response.body());
                } else {
                    String error = ConstantMethods.errorText(response);
                    loginRegisterView.errorMessage(error);
                    Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response UnSuccessfull", error, "OK");
                }
                // On a response the dialog is dismissed after the view and alert calls; on failure
                // it is dismissed first. Either way it closes once per request.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LoginResponseNewLoginFlow> call, Throwable t) {
                progressDialog.dismiss();
                loginRegisterView.errorMessage(String.valueOf(t.getLocalizedMessage()));
                Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response Failure", String.valueOf(t.getLocalizedMessage()), "OK");

            }
        });

    }

    private void oldLogin(String mobileNumber) {
        ConstantMethods.printResponse("WhichLoginFlow", "Old Login Flow : Mob Num " + mobileNumber);
        // The arguments are positional: API key, mobile, merchant id, then the second key. Their
        // order must match the interface method.
        Call<LoginOrRegister> call = RestClient.getApiClient(Constants.baseUrl).getLoginOrReigster(Constants.API_KEY, mobileNumber, Constants.MERCHANT_ID_Major, Constants.Hack_api_key);

        call.enqueue(new Callback<LoginOrRegister>() {
            @Override
            public void onResponse(Call<LoginOrRegister> call, Response<LoginOrRegister> response) {
                if (response.isSuccessful()) {

                    loginRegisterView.SuccessSignInOrRegisterOldLoginFlow(response.body());
                } else {
                    String error = ConstantMethods.errorText(response);
                    loginRegisterView.errorMessage(error);
                    Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response UnSuccessfull", error, "OK");
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<LoginOrRegister> call, Throwable t) {
                progressDialog.dismiss();
                loginRegisterView.errorMessage(String.valueOf(t.getLocalizedMessage()));
                Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response Failure", String.valueOf(t.getLocalizedMessage()), "OK");

            }
        });
    }
}
