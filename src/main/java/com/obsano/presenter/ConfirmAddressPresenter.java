/*
 * A single call passes the delivery address fields, the client token, the mobile number and the
 * saveAddress int.
 */
package com.obsano.presenter;

/**
 * Checks the delivery address form.
 */
public interface ConfirmAddressPresenter {
    void checkAddress(String apartment, String landmark, String street, String city, String state, String appartmentName, String clientToken, String mobile, int saveAddress);
}
