package com.obsano.pojo.RestaurantMenuList;

/**
 * An outlet's menu. code is "1" on success.
 */
public class RestaurantMenuList {
    String code;
    Details details;

    public String getCode() {
        return code;
    }

    public Details getDetails() {
        return details;
    }
}
