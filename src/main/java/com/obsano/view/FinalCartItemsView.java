/*
 * Callbacks the order summary screen receives: loaded cart details, the place-order reply, or an
 * error text.
 */
package com.obsano.view;

import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.pojo.PlaceOrder.Pojo_PlaceOrder;

/**
 * Order summary screen.
 */
public interface FinalCartItemsView {
    void successLoadingCartDetails(ReceiveLoadCartItems body);
    void isOrderPlaced(Pojo_PlaceOrder body);
    void errorMessage(String msg);
}
