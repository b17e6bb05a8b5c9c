package com.obsano.pojo.NewLogin.V1;

/**
 * Request body of the new login flow: asks for an OTP for a mobile number.
 */
public class ParamsForNewLoginFlow {
    int main_merchant_id;
    String mobile;
    String name;

    public void setMain_merchant_id(int main_merchant_id) {
        this.main_merchant_id = main_merchant_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
