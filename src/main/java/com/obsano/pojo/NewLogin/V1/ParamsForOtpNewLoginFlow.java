/*
 * Carries what the new login flow posts to verify an OTP. The body is filled through setters
 * before it is sent: the two ids are ints, while the name, the code and the referral are text.
 */
package com.obsano.pojo.NewLogin.V1;

/**
 * Request body of the new login flow's OTP check.
 */
public class ParamsForOtpNewLoginFlow {
    int client_id;
    int main_merchant_id;
    String name;
    String otp;
    /**
     * Stays null unless setReferral_code is called.
     */
    String referral_code;

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setMain_merchant_id(int main_merchant_id) {
        this.main_merchant_id = main_merchant_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }
}
