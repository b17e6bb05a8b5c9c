package com.obsano.pojo.OrderHistory.V1;

/**
 * Request body for the client's orders at an outlet.
 */
public class OrderHistoryRequest {
    String merchant_id;
    String client_token;

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }
}
