package com.obsano.view;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;

/**
 * Menu page that receives the fetched menu.
 */
public interface BoraBoraView {
    void fetchMenuSuccess(RestaurantMenuList body);
}
