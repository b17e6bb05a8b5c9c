package com.obsano.pojo.LoadCartItems;

import java.util.List;

/**
 * Request body for pricing the cart and for placing the order: who orders from which outlet, how
 * and when it is delivered, the offer, voucher, loyalty and payment chosen, and one entry per cart
 * row. loyalty is 1 when the loyalty points are to be used, else 0. table_number is the dine-in
 * table (0 for none).
 */
public class LoadCartItemsInJsonObject {
    String client_token;
    String merchant_id;
    String delivery_type;
    int table_number;
    String address;
    String apartment;
    String landmark;
    String street;
    String city;
    String state;
    String pincode;
    String delivery_date;
    String delivery_time;
    boolean is_offer_applied;
    String offer_type;
    String voucher_code;
    int loyalty;
    String payment_type;
    List<Cart> cart;

    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setTable_number(int table_number) {
        this.table_number = table_number;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setIs_offer_applied(boolean is_offer_applied) {
        this.is_offer_applied = is_offer_applied;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public void setVoucher_code(String voucher_code) {
        this.voucher_code = voucher_code;
    }

    public void setLoyalty(int loyalty) {
        this.loyalty = loyalty;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public void setCart(List<Cart> cart) {
        this.cart = cart;
    }

    /**
     * One cart row: price is the unit price, total_price the row total, order_notes the chef's
     * note; sub_item holds the add-ons of a customised row.
     */
    public static class Cart {
        String item_id;
        String item_name;
        String price;
        int qty;
        String total_price;
        String order_notes;
        List<SubItem> sub_item;

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setOrder_notes(String order_notes) {
            this.order_notes = order_notes;
        }

        public void setSub_item(List<SubItem> sub_item) {
            this.sub_item = sub_item;
        }

        /**
         * One add-on of a row: value is "id|name|price" of the chosen sub-item.
         */
        public static class SubItem {
            String subcat_id;
            String subcat_name;
            String subitem_name;
            String value;
            int qty;

            public void setSubcat_id(String subcat_id) {
                this.subcat_id = subcat_id;
            }

            public void setSubcat_name(String subcat_name) {
                this.subcat_name = subcat_name;
            }

            public void setSubitem_name(String subitem_name) {
                this.subitem_name = subitem_name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }
        }
    }
}
