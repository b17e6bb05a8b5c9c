package com.obsano.view;

import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;

/**
 * Screen that requests a password-reset OTP.
 */
public interface ForgotPasswordView {
    void emptyFields();
    void SuccessRequestOtp(ForgotPasswordPojo body);
}
