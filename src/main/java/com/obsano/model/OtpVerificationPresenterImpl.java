/*
 * Verifies one-time codes and resends them for two login flows, reporting each outcome to the
 * view. OtpVeryfying serves the older flow. After an empty-code check, it sends the code either to
 * the forgot-password endpoint or to the login verification endpoint, depending on whether
 * ForgotPass is null. verifyOtpNewLoginFlow and resendOtpNewLoginFlow use the V1 API with
 * parameter objects, and a verified new-flow OTP also triggers hitServer to pass the Firebase
 * token on. Each request is enqueued, so results reach the view only through the callbacks, after
 * the calling method has returned.
 */
package com.obsano.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.OtpResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForOtpNewLoginFlow;
import com.obsano.pojo.OtpVerificationResponse.OtpVerificationResponse;
import com.obsano.presenter.OtpVerificationPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.view.OtpVerificationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerificationPresenterImpl implements OtpVerificationPresenter {
    OtpVerificationView otpVerificationView;

    public OtpVerificationPresenterImpl(OtpVerificationView otpVerificationView) {
        this.otpVerificationView = otpVerificationView;
    }

    /**
     * Only an exactly empty code is rejected locally; any other text, spaces included, goes to the
     * server. The choice of endpoint depends only on whether ForgotPass is null, so an empty
     * ForgotPass string still selects the forgot-password check.
     */
    @Override
    public void OtpVeryfying(final String otpCode, final String userName, final String clientid, final boolean isNewLogin, final String u_mobile, String ForgotPass) {


        if (otpCode.equals("")) {
            otpVerificationView.EmptyField();
        } else {
            if (ForgotPass != null) {
                forgotPass(otpCode, userName, clientid, isNewLogin, u_mobile, ForgotPass);
            } else {
                oldLogin(otpCode, userName, clientid, isNewLogin, u_mobile);
            }


        }


    }

    /**
     * Same parameters as oldLogin but against the forgot-password endpoint. A 2xx reply reaches
     * forgotPassSuccess; an error status or a network failure is logged and shown by errorMsg.
     */
    private void forgotPass(final String otpCode, final String userName, final String clientid, final boolean isNewLogin, final String u_mobile, String forgotPass) {
        // The client id, code and mobile number are sent with the fixed API keys and the main
        // merchant id. Unlike oldLogin, the reply's message is not inspected, so any 2xx reply
        // counts as success.
        Call<OtpVerificationResponse> call = RestClient.getApiClient(Constants.baseUrl).VerifyForgotPasswordCode(Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, clientid, otpCode, u_mobile);
        call.enqueue(new Callback<OtpVerificationResponse>() {
            @Override
            public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response) {
                if (response.isSuccessful()) {
                    otpVerificationView.forgotPassSuccess(response.body());
                } else {
                    Log.i("errorBody", String.valueOf(response.errorBody()));
                    otpVerificationView.errorMsg(ConstantMethods.errorText(response));
                }
            }

            @Override
            public void onFailure(Call<OtpVerificationResponse> call, Throwable t) {
                Log.i("errorBody", String.valueOf(t.getMessage()));
                otpVerificationView.errorMsg(String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Sends the same fields as forgotPass to the login verification endpoint. The 2xx reply is
     * then sorted by its message text in the callback below.
     */
    private void oldLogin(final String otpCode, final String userName, final String clientid, final boolean isNewLogin, final String u_mobile) {
        Log.i("userName", userName + "\n" + clientid + "\n" + u_mobile);
        Call<OtpVerificationResponse> call = RestClient.getApiClient(Constants.baseUrl).getOtpVerfication(Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, clientid, otpCode, u_mobile);
        call.enqueue(new Callback<OtpVerificationResponse>() {
            @Override
            public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response) {

                // A non-2xx reply has no body; its error text goes to the view. Otherwise a reply
                // counts as verified unless its message is exactly one of these two server
                // strings. Any other message goes to SuccessOtpVerification, so the text must
                // match the server's wording and case.
                if (!response.isSuccessful()) {
                    otpVerificationView.errorMsg(ConstantMethods.errorText(response));
                } else if (!response.body().getMsg().equals("validation type unrecognize") && !response.body().getMsg().equals("verification code is invalid")) {
                    otpVerificationView.SuccessOtpVerification(response.body());
                } else {
                    otpVerificationView.WrongOtpError(response.body().getMsg());
                }

            }

            @Override
            public void onFailure(Call<OtpVerificationResponse> call, Throwable t) {
                // A network failure goes to errorMsg, the same view method as an error status, so
                // the view shows both the same way.
                otpVerificationView.errorMsg(String.valueOf(t.getLocalizedMessage()));
            }
        });
    }


    /**
     * Asks the older API to send a new code to uMobile. Only uMobile goes into the request.
     */
    @Override
    public void resendOtp(String uMobile, String otpCode, String userName, String clientId, boolean isNewLogin) {


        Log.i("SEND_OTP", "New Login RESEND");

        Call<ResendMobileOtp> call = RestClient.getApiClient(Constants.baseUrl).resendMobileCode(Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, uMobile);
        call.enqueue(new Callback<ResendMobileOtp>() {
            @Override
            public void onResponse(Call<ResendMobileOtp> call, Response<ResendMobileOtp> response) {

                // Only a 2xx reply reaches the view. An error status or a network failure is only
                // logged, so the view gets no call in those cases.
                if (response.isSuccessful()) {
                    otpVerificationView.successResendOtp(response.body());
                } else {
                    Log.i("errorBody", String.valueOf(response.errorBody()));
                }

            }

            @Override
            public void onFailure(Call<ResendMobileOtp> call, Throwable t) {
                Log.i("errorBody", String.valueOf(t.getMessage()));
            }
        });

    }


    /**
     * Both the OTP and the name must be non-empty before anything is sent. TextUtils.isEmpty
     * treats null as empty, so a missing field reports EmptyField the same way as a blank one.
     * mCtx and firebaseTokenId are used only after a successful reply, for the token update in
     * hitServer.
     */
    @Override
    public void verifyOtpNewLoginFlow(final Context mCtx, ParamsForOtpNewLoginFlow params, final String firebaseTokenId) {

        //check for empty values
        /*Check for OTP*/
        if (TextUtils.isEmpty(params.getOtp())) {
            otpVerificationView.EmptyField();
        }
        /*Check for Name*/
        else if (TextUtils.isEmpty(params.getName())) {
            otpVerificationView.EmptyField();
        } else {
            ConstantMethods.printResponse("OTP Params ", new GsonBuilder().create().toJson(params));

            Call<OtpResponseNewLoginFlow> call = RestClient.getApiClient(Constants.baseUrlNewV1).otpVerificationResponse(params);
            call.enqueue(new Callback<OtpResponseNewLoginFlow>() {
                @Override
                public void onResponse(Call<OtpResponseNewLoginFlow> call, Response<OtpResponseNewLoginFlow> response) {

                    if (response.isSuccessful()) {

                        // The view is told first, then, when the OTP was right, the Firebase token
                        // is registered using the client token from the reply's details.
                        otpVerificationView.successOtpVerificationNewLoginFlow(response.body());
                        // For any code other than 1, the view has already received the body and no
                        // token update happens.
                        if (response.body().getCode() == 1) {
                            hitServer(mCtx, response.body().getDetails().getToken(), firebaseTokenId);
                        }

                    } else {
                        // An error status gives the same text to the log and to errorMsg.
                        String error = ConstantMethods.errorText(response);
                        ConstantMethods.printResponse("Response Error ", error);
                        otpVerificationView.errorMsg(error);
                    }
                }

                @Override
                public void onFailure(Call<OtpResponseNewLoginFlow> call, Throwable t) {
                    ConstantMethods.printResponse("Response Failure ", String.valueOf(t.getLocalizedMessage()));
                    otpVerificationView.errorMsg(String.valueOf(t.getLocalizedMessage()));
                }
            });
        }


    }

    /**
     * Requests a fresh code in the new flow. It builds a ParamsForNewLoginFlow with the main
     * merchant id, the given mobile number and an empty name, and posts it to getOtpResponse on
     * the V1 base URL.
     */
    @Override
    public void resendOtpNewLoginFlow(final String u_mobile) {
        ConstantMethods.printResponse("WhichLoginFlow", "New Login Flow : Mob Num " + u_mobile);
        ParamsForNewLoginFlow params = new ParamsForNewLoginFlow();
        // Integer.parseInt throws NumberFormatException if MERCHANT_ID_Major is not a plain
        // integer string. In that case, the method stops before any request is built or sent.
        params.setMain_merchant_id(Integer.parseInt(Constants.MERCHANT_ID_Major));
        params.setMobile(u_mobile);
        params.setName("");
        ConstantMethods.printResponse("LoginParams", new GsonBuilder().create().toJson(params));
        Call<LoginResponseNewLoginFlow> call = RestClient.getApiClient(Constants.baseUrlNewV1).getOtpResponse(params);
        call.enqueue(new Callback<LoginResponseNewLoginFlow>() {
            @Override
            public void onResponse(Call<LoginResponseNewLoginFlow> call, Response<LoginResponseNewLoginFlow> response) {
                // A 2xx reply goes to successResendOtpNewLoginFlow. An error status or a network
                // failure is logged and its text goes to errorMsg.
                if (response.isSuccessful()) {
                    otpVerificationView.successResendOtpNewLoginFlow(response.body());
                } else {
                    String error = ConstantMethods.errorText(response);
                    ConstantMethods.printResponse("Response Error ", error);
                    otpVerificationView.errorMsg(error);

                }
            }

            @Override
            public void onFailure(Call<LoginResponseNewLoginFlow> call, Throwable t) {
                ConstantMethods.printResponse("Response Error ", String.valueOf(t.getLocalizedMessage()));
                otpVerificationView.errorMsg(String.valueOf(t.getLocalizedMessage()));
            }
        });

    }

    /**
     * Hands the context, the client token from the verified reply and the Firebase token id to
     * ConstantMethods.upDateFirebaseTokenIdToServer. verifyOtpNewLoginFlow calls it only when the
     * reply code is 1.
     */
    public void hitServer(Context mCtx, String clientToken, String firebaseTokenId) {
        ConstantMethods.upDateFirebaseTokenIdToServer(mCtx, clientToken, firebaseTokenId);
    }
}
