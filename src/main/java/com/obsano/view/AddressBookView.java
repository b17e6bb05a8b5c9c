package com.obsano.view;

import com.obsano.pojo.addressBookResponse.AddressBookDialog;

/**
 * Screen that shows the saved address book.
 */
public interface AddressBookView {
    void successGetAddressbook(AddressBookDialog body);
    void error();
}
