package com.obsano.pojo.PlaceOrder;

/**
 * Reply to placing an order. code 1 means placed; next_step is "receipt", or the payment page URL
 * with success_url as the page that ends a paid payment.
 */
public class Pojo_PlaceOrder {
    int code;
    String msg;
    Details details;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Details getDetails() {
        return details;
    }

    public static class Details {
        String order_id;
        String payment_type;
        String next_step;
        String success_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public String getNext_step() {
            return next_step;
        }

        public String getSuccess_url() {
            return success_url;
        }
    }
}
