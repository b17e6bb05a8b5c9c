package com.obsano.view;

import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;

/**
 * Screen that sets a new password.
 */
public interface ResetPasswordView {
    void emptyFields();
    void fieldsNotMatched();
    void successPasswordReset(ForgotPasswordPojo body);
    void errorMessage(String msg);
}
