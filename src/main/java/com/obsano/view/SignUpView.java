/*
 * Callbacks for four validation failures and for the sign-up reply on success.
 */
package com.obsano.view;

import com.obsano.pojo.signupresponse.SignUpResponse;

/**
 * Registration screen.
 */
public interface SignUpView {
    void EmptyField();
    void EmailPattern();
    void PasswordLengthErr();
    void PasswordDoNotMatch();
    void SuccessSignUp(SignUpResponse body);
}
