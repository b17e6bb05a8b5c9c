package com.obsano.pojo.Map;

/**
 * Reply of the delivery-address check. code "1" means the outlet delivers there; details give the
 * minimum order and the distance for that address.
 */
public class ValidateAddress {
    String code;
    String msg;
    Details details;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        String min_order_amount;
        String distance;

        public String getMin_order_amount() {
            return min_order_amount;
        }

        public String getDistance() {
            return distance;
        }
    }
}
