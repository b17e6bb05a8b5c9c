/*
 * Single callback that hands the screen the fetched outlet list response.
 */
package com.obsano.view;

import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;

/**
 * Outlet list screen.
 */
public interface FindRastaurantView {
    void SuccessFindRastaurant(Response_FindRestaurantListById body);
}
