package com.obsano.pojo.LoyaltyHistory;

/**
 * Request body for the client's loyalty points and referral code.
 */
public class LoyaltyHistoryRequest {
    String client_token;

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }
}
