/*
 * Plain holder of the three values sent for a version-code check: platform and merchant id as
 * strings and the version code as a double, each with a getter and setter.
 */
package com.obsano.pojo.versioncode;

public class SendInputParamsForVer_Code {
    String client_platform;
    String merchant_id;
    /**
     * A double, so it defaults to 0.0 until it is set.
     */
    double version_code;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getClient_platform() {
        return client_platform;
    }

    public void setClient_platform(String client_platform) {
        this.client_platform = client_platform;
    }

    public double getVersion_code() {
        return version_code;
    }

    public void setVersion_code(double version_code) {
        this.version_code = version_code;
    }
}
