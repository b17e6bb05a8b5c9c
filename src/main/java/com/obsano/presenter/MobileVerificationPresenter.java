package com.obsano.presenter;

/**
 * Verifies the OTP sent to the mobile number.
 */
public interface MobileVerificationPresenter {
    void verifyOtp(String otpCode, String client_id);
    void resendOtp(String uMobile);
}
