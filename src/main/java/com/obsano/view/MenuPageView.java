package com.obsano.view;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;

/**
 * Menu page that receives the fetched menu.
 */
public interface MenuPageView {
    void OnSuccessFetchMenu(RestaurantMenuList body);
}
