package com.obsano.pojo.NewLogin.ResendMobileOtp;

/**
 * Reply to a request for a new mobile verification code (old login flow).
 */
public class ResendMobileOtp {
    String msg;

    public String getMsg() {
        return msg;
    }
}
