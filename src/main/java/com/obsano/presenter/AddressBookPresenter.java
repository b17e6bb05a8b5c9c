package com.obsano.presenter;

/**
 * Loads the saved address book.
 */
public interface AddressBookPresenter {
    void checkForSavedAddressBook(String clientToken);
}
