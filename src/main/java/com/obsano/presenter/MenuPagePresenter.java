package com.obsano.presenter;

/**
 * Loads the menu for a menu page.
 */
public interface MenuPagePresenter {
    void CheckForMenuList(String mID);
}
