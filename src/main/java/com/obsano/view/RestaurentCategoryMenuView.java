/*
 * Menu fetch callbacks: the parsed menu list on success, otherwise an error message.
 */
package com.obsano.view;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;

/**
 * Category menu screen.
 */
public interface RestaurentCategoryMenuView {
    void onSuccessFetchMenu(RestaurantMenuList body);
    void onErrorFetchMenu(String errorMsg);
}
