package com.obsano.presenter;

/**
 * Requests a password-reset OTP.
 */
public interface ForgotPasswordPresenter {
    void requestOtp(String mobile);
}
