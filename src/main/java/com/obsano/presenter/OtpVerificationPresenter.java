/*
 * Two calls take an isNewLogin flag. The other two take only a context, a parameter object and a
 * token, or a mobile number.
 */
package com.obsano.presenter;

import android.content.Context;

import com.obsano.pojo.NewLogin.V1.ParamsForOtpNewLoginFlow;

/**
 * Verifies and resends OTPs, old and new login flow.
 */
public interface OtpVerificationPresenter {
    void OtpVeryfying(String otpCode, String userName, String clientid, boolean isNewLogin, String u_mobile, String ForgotPass);
    void resendOtp(String uMobile, String otpCode, String userName, String clientId, boolean isNewLogin);
    void verifyOtpNewLoginFlow(Context mCtx, ParamsForOtpNewLoginFlow params, String firebaseTokenId);
    void resendOtpNewLoginFlow(String u_mobile);
}
