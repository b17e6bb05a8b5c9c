/*
 * Callbacks for two validation failures and for the sign-in reply.
 */
package com.obsano.view;

import com.obsano.pojo.SignInResponse.SignInResponse;

/**
 * Password sign-in screen.
 */
public interface SignInView {
    void EmptyField();
    void PasswordLengthErr();
    void SuccessSignIn(SignInResponse body);
}
