package com.obsano.pojo.NewLogin.V1;

/**
 * Reply of the new login flow's OTP check. code 1 means verified; details carry the client token.
 */
public class OtpResponseNewLoginFlow {
    int code;
    String msg;
    Details details;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        String token;

        public String getToken() {
            return token;
        }
    }
}
