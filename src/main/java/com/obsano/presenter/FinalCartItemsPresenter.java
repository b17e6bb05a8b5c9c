package com.obsano.presenter;

import com.obsano.pojo.LoadCartItems.LoadCartItemsInJsonObject;

/**
 * Loads the cart totals and places the order.
 */
public interface FinalCartItemsPresenter {
    void getCartDetails();
    void placeOrder(LoadCartItemsInJsonObject cartItemsInJsonObject);
}
