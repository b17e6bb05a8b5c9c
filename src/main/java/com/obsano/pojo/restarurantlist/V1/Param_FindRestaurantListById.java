package com.obsano.pojo.restarurantlist.V1;

/**
 * Request body for the list of a merchant's outlets.
 */
public class Param_FindRestaurantListById {
    String merchant_id;

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
