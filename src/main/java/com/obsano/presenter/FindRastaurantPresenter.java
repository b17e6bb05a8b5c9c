package com.obsano.presenter;

import com.obsano.pojo.restarurantlist.V1.Param_FindRestaurantListById;

/**
 * Loads the outlets of a merchant.
 */
public interface FindRastaurantPresenter {
    void FindRastaurantList(Param_FindRestaurantListById params);
}
