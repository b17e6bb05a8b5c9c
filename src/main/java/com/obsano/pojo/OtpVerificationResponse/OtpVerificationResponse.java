package com.obsano.pojo.OtpVerificationResponse;

/**
 * Reply of the old flow's OTP check and of the forgot-password code check. code is "1" on
 * success; details carry the client token.
 */
public class OtpVerificationResponse {
    String code;
    String msg;
    Details details;

    public String getCode() {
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
