/*
 * Checks a pair of new passwords and, when both are filled and equal, sends the first one with a
 * client token to the set-new-password endpoint. setNewPassword reports empty fields and
 * mismatches at once. The server's answer comes back later through the callback as either a
 * success body or error text. The view owns all display, and this class only decides which of its
 * four methods to call.
 */
package com.obsano.model;

import android.util.Log;

import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;
import com.obsano.presenter.ResetPasswordPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.view.ResetPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter{
    ResetPasswordView resetPasswordView;

    public ResetPasswordPresenterImpl(ResetPasswordView resetPasswordView){
        this.resetPasswordView = resetPasswordView;
    }

    /**
     * clientToken is not checked here; it is sent to the server as given.
     */
    @Override
    public void setNewPassword(String password_1, String password_2, String clientToken) {

        // Emptiness is checked before matching, so two empty fields report emptyFields rather than
        // a mismatch. No minimum length is enforced here, unlike sign-up and sign-in (6).
        if(!password_1.equals("")&&!password_2.equals(""))
        {
            // The comparison is exact and case-sensitive. For example, "abc123" and "abc123 " do
            // not match, so fieldsNotMatched is called and nothing is sent.
            if (!password_1.equals(password_2)) {
                resetPasswordView.fieldsNotMatched();
            } else {

                // Only password_1 is sent, since at this point it equals password_2. Unlike
                // sign-in and sign-up, the main merchant id is not part of this request.
                Call<ForgotPasswordPojo> call = RestClient.getApiClient(Constants.baseUrl).setNewPassword(Constants.API_KEY, Constants.Hack_api_key,clientToken, password_1);
                call.enqueue(new Callback<ForgotPasswordPojo>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response) {
                        // A 2xx reply reaches successPasswordReset. An error status or a network
                        // failure is logged and its text goes to errorMessage.
                        if (response.isSuccessful()) {
                            resetPasswordView.successPasswordReset(response.body());
                        } else {
                            Log.i("errorBody", String.valueOf(response.errorBody()));
                            resetPasswordView.errorMessage(ConstantMethods.errorText(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordPojo> call, Throwable t) {
                        Log.i("errorBody", String.valueOf(t.getMessage()));
                        resetPasswordView.errorMessage(String.valueOf(t.getLocalizedMessage()));
                    }
                });

            }
        }
        else {
            // Reached when either field is empty, even if the other one is filled.
            resetPasswordView.emptyFields();
        }


    }

}
