/*
 * Read-only model of the server's reply with the priced cart. Fields are package-private and have
 * getters only; nothing in these classes assigns them. Nested static classes mirror the nested
 * reply: details holds the cart and the client. The cart holds its lines, charges and discounts,
 * plus a subtotal and a grand total. Each line can carry its own list of add-ons.
 */
package com.obsano.pojo.LoadCartItems;

import java.util.List;

/**
 * The cart as priced by the server. code 1 is a clean load, 2 a load with a message (such as a
 * voucher that does not apply).
 */
public class ReceiveLoadCartItems {
    /**
     * An int, so a reply without a code reads as 0, which is neither of the documented values.
     */
    int code;
    String msg;
    /**
     * The getter returns whatever is stored, which is null if the reply carried no details.
     */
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

    /**
     * Groups the priced cart with the client's loyalty figures, so both come from the same reply.
     */
    public static class Details {
        Cart cart;
        Client client;

        public Cart getCart() {
            return cart;
        }

        public Client getClient() {
            return client;
        }

        /**
         * The client's loyalty points and the points this order would earn.
         */
        public static class Client {
            /**
             * points is an int and reads as 0 when absent; points_for_this_order is text and may
             * be null.
             */
            int points;
            String points_for_this_order;

            public int getPoints() {
                return points;
            }

            public String getPoints_for_this_order() {
                return points_for_this_order;
            }
        }

        public static class Cart {
            /**
             * Lines, charges and discounts are separate lists. The totals below come from the
             * server and are not summed from these lists here.
             */
            List<CartContent> cart_content;
            List<Extra> extra;
            List<Discount> discount;
            /**
             * subtotal and grand_total each carry a numeric string for arithmetic and a pretty
             * string for display.
             */
            Amount subtotal;
            Amount grand_total;

            public List<CartContent> getCart_content() {
                return cart_content;
            }

            public List<Extra> getExtra() {
                return extra;
            }

            public List<Discount> getDiscount() {
                return discount;
            }

            public Amount getSubtotal() {
                return subtotal;
            }

            public Amount getGrand_total() {
                return grand_total;
            }

            /**
             * An amount: amount is plain numeric text, amount_pretty is for display.
             */
            public static class Amount {
                String amount;
                String amount_pretty;

                public String getAmount() {
                    return amount;
                }

                public String getAmount_pretty() {
                    return amount_pretty;
                }
            }

            /**
             * One cart line. order_notes is "" when the line has none; discounted_price is 0 when
             * the line is not discounted.
             */
            public static class CartContent {
                String item_name;
                int qty;
                String price_pretty;
                String total_pretty;
                /**
                 * Kept as a number, unlike the other prices here, so callers can test it against 0
                 * without parsing.
                 */
                double discounted_price;
                String discounted_price_pretty;
                String order_notes;
                /**
                 * An object that wraps the list rather than the list itself, so callers reach
                 * add-ons through getSub_item().getSub_item_content().
                 */
                SubItem sub_item;

                public String getItem_name() {
                    return item_name;
                }

                public int getQty() {
                    return qty;
                }

                public String getPrice_pretty() {
                    return price_pretty;
                }

                public String getTotal_pretty() {
                    return total_pretty;
                }

                public double getDiscounted_price() {
                    return discounted_price;
                }

                public String getDiscounted_price_pretty() {
                    return discounted_price_pretty;
                }

                public String getOrder_notes() {
                    return order_notes;
                }

                public SubItem getSub_item() {
                    return sub_item;
                }

                /**
                 * The add-ons of a cart line.
                 */
                public static class SubItem {
                    List<SubItemContent> sub_item_content;

                    public List<SubItemContent> getSub_item_content() {
                        return sub_item_content;
                    }

                    /**
                     * Each add-on carries only its name and display price; no numeric amount is
                     * kept.
                     */
                    public static class SubItemContent {
                        String sub_item_name;
                        String price_pretty;

                        public String getSub_item_name() {
                            return sub_item_name;
                        }

                        public String getPrice_pretty() {
                            return price_pretty;
                        }
                    }
                }
            }

            /**
             * A tax or charge line.
             */
            public static class Extra {
                /**
                 * type holds the charge's label, paired with its display amount. No numeric amount
                 * is kept, so totals must come from grand_total.
                 */
                String type;
                String amount_pretty;

                public String getType() {
                    return type;
                }

                public String getAmount_pretty() {
                    return amount_pretty;
                }
            }

            /**
             * An applied discount: discount_type is "voucher", "offer" or "loyality"; type is its
             * label.
             */
            public static class Discount {
                /**
                 * Matching on discount_type depends on the exact strings the server sends; type is
                 * only shown.
                 */
                String discount_type;
                String type;
                String amount_pretty;

                public String getDiscount_type() {
                    return discount_type;
                }

                public String getType() {
                    return type;
                }

                public String getAmount_pretty() {
                    return amount_pretty;
                }
            }
        }
    }
}
