/*
 * Callbacks for the mobile number step: two validation failures, one reply for each of the old and
 * new login flows, and an error text.
 */
package com.obsano.view;

import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.login_register.LoginOrRegister;

/**
 * Screen that takes the mobile number.
 */
public interface LoginRegisterView {
    void MobileFieldEmpty();
    void MobileLengthErr();
    void SuccessSignInOrRegisterOldLoginFlow(LoginOrRegister response);
    void successOtpResponseNewLoginFlow(LoginResponseNewLoginFlow response);
    void errorMessage(String msg);
}
