/*
 * Callbacks shared by three OTP uses: each flow has its own success type, while the empty-field,
 * wrong-OTP and error callbacks are common to all. Resend has one callback per login flow, and
 * forgotPassSuccess reuses the old flow's verification reply type.
 */
package com.obsano.view;

import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.OtpResponseNewLoginFlow;
import com.obsano.pojo.OtpVerificationResponse.OtpVerificationResponse;

/**
 * OTP screen, old and new login flow and forgot password.
 */
public interface OtpVerificationView {
    void EmptyField();
    void WrongOtpError(String msg);
    void SuccessOtpVerification(OtpVerificationResponse body);
    void successOtpVerificationNewLoginFlow(OtpResponseNewLoginFlow body);
    void errorMsg(String msg);
    void successResendOtp(ResendMobileOtp body);
    void successResendOtpNewLoginFlow(LoginResponseNewLoginFlow body);
    void forgotPassSuccess(OtpVerificationResponse body);
}
