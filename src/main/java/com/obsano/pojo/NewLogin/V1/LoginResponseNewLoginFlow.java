package com.obsano.pojo.NewLogin.V1;

/**
 * Reply of the new login flow's OTP request. code 1 means the OTP was sent; details say who the
 * client is and whether a referral code may be entered.
 */
public class LoginResponseNewLoginFlow {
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
        String client_id;
        String name;
        boolean is_referral;

        public String getClient_id() {
            return client_id;
        }

        public String getName() {
            return name;
        }

        public boolean isIs_referral() {
            return is_referral;
        }
    }
}
