package com.obsano.pojo.login_register;

/**
 * Reply of the old login flow's mobile check. details.next_step is "login", "mobile_verification"
 * or "register".
 */
public class LoginOrRegister {
    Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        String client_id;
        String next_step;

        public String getClient_id() {
            return client_id;
        }

        public String getNext_step() {
            return next_step;
        }
    }
}
