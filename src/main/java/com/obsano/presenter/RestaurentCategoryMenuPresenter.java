package com.obsano.presenter;

/**
 * Loads the category menu of an outlet.
 */
public interface RestaurentCategoryMenuPresenter {
    void checkForCategoryMenu(String mID);
}
