package com.obsano.pojo.signupresponse;

/**
 * Reply of the sign-up request. code is "1" on success; details carry the new client's id, which
 * the mobile verification checks the OTP against.
 */
public class SignUpResponse {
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
        String client_id;

        public String getClient_id() {
            return client_id;
        }
    }
}
