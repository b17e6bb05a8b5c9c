package com.obsano.view;

/**
 * Screen that takes the delivery address details.
 */
public interface ConfirmAddressView {
    void emptyField();
    void successConfirmAddress();
}
