package com.obsano.pojo.ForgotPassword;

/**
 * Reply to the forgot-password OTP request and to the new-password request. code is "1" on
 * success; msg is the server's message.
 */
public class ForgotPasswordPojo {
    String code;
    String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
