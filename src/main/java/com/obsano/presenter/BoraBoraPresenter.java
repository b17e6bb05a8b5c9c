package com.obsano.presenter;

/**
 * Loads the menu for a menu page.
 */
public interface BoraBoraPresenter {
    void FetchMenu(String mID);
}
