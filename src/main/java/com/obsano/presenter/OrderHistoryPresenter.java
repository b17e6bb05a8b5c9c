package com.obsano.presenter;

/**
 * Loads the order history of the client.
 */
public interface OrderHistoryPresenter {
    void getAllOrderHistory(String token, String mId);
}
