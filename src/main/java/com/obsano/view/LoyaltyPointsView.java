/*
 * Two callbacks: the loyalty history reply on success, or an error message.
 */
package com.obsano.view;

import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryResponse;

/**
 * Loyalty points screen.
 */
public interface LoyaltyPointsView {
    void successFetchingUserData(LoyaltyHistoryResponse response);
    void errorFetchingUserData(String errMsg);
}
