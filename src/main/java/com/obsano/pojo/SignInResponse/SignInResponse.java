package com.obsano.pojo.SignInResponse;

/**
 * Reply of the password sign-in. code is "1" on success; details carry the client token.
 */
public class SignInResponse {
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
