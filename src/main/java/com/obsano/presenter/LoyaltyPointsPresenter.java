package com.obsano.presenter;

import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;

/**
 * Loads the loyalty history of the client.
 */
public interface LoyaltyPointsPresenter {
    void getUserLoyaltyHistory(LoyaltyHistoryRequest clientLoginTokenParam);
}
