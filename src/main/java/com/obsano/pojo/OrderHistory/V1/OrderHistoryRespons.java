/*
 * Maps the order history reply onto a tree: details holds the list of orders, and each order
 * splits into its order info, its customer and its cart with lines, subtotal, grand total,
 * discounts and extra charges. Every money value stays a string paired with a display form, so any
 * sum has to parse the plain text first. Only Extra has setters, so it is the one type here that
 * code also fills by hand.
 */
package com.obsano.pojo.OrderHistory.V1;

import java.util.List;

/**
 * The client's past orders. code 1 is success; any other code comes with a message.
 */
public class OrderHistoryRespons {
    /**
     * An int, so a reply without a code key reads as 0 and counts as failure, not success.
     */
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
        /**
         * Null when the orders key is missing; each element is one past order, kept in the order
         * the server listed it.
         */
        List<Orders> orders;

        /**
         * Returns the list itself, not a copy, so changes a screen makes to it are seen by every
         * other holder of this reply.
         */
        public List<Orders> getOrders() {
            return orders;
        }

        public static class Orders {
            /**
             * Each of the three parts is null if its key is absent, so screens must check it
             * before reading nested fields.
             */
            OrderInfo order_info;
            Customer customer;
            Cart cart;

            public OrderInfo getOrder_info() {
                return order_info;
            }

            public Customer getCustomer() {
                return customer;
            }

            public Cart getCart() {
                return cart;
            }

            /**
             * trans_type is "delivery", "pickup" or "dine_in".
             */
            public static class OrderInfo {
                /**
                 * Ids and dates are kept as the server's strings; nothing here parses
                 * transaction_date, so its format is whatever the reply sends.
                 */
                String order_id;
                String transaction_date;
                String trans_type;
                String payment_type;
                String status;

                public String getOrder_id() {
                    return order_id;
                }

                public String getTransaction_date() {
                    return transaction_date;
                }

                public String getTrans_type() {
                    return trans_type;
                }

                public String getPayment_type() {
                    return payment_type;
                }

                public String getStatus() {
                    return status;
                }
            }

            /**
             * Who ordered and, for a delivery, where to.
             */
            public static class Customer {
                String name;
                String mobile;
                String delivery_instruction;
                /**
                 * location and street are plain text, and nothing here requires them to be filled
                 * for pickup or dine-in orders.
                 */
                String location;
                String street;

                public String getName() {
                    return name;
                }

                public String getMobile() {
                    return mobile;
                }

                public String getDelivery_instruction() {
                    return delivery_instruction;
                }

                public String getLocation() {
                    return location;
                }

                public String getStreet() {
                    return street;
                }
            }

            public static class Cart {
                /**
                 * One element per cart line; prices and totals come only as display text, so a
                 * line can't be re-totalled here without parsing them.
                 */
                List<CartContent> cart_content;
                Amount subtotal;
                /**
                 * Taken as sent: nothing in this class derives it from the subtotal, discounts and
                 * extras.
                 */
                Amount grand_total;
                /**
                 * A list, so one order can carry several discounts or none; null if the key is
                 * absent.
                 */
                List<Discount> discount;
                List<Extra> extra;

                public List<CartContent> getCart_content() {
                    return cart_content;
                }

                public Amount getSubtotal() {
                    return subtotal;
                }

                public Amount getGrand_total() {
                    return grand_total;
                }

                public List<Discount> getDiscount() {
                    return discount;
                }

                public List<Extra> getExtra() {
                    return extra;
                }

                public static class CartContent {
                    /**
                     * Quantity as an int; a missing key reads as 0.
                     */
                    int qty;
                    String item_name;
                    String price_pretty;
                    String total_pretty;

                    public int getQty() {
                        return qty;
                    }

                    public String getItem_name() {
                        return item_name;
                    }

                    public String getPrice_pretty() {
                        return price_pretty;
                    }

                    public String getTotal_pretty() {
                        return total_pretty;
                    }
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

                public static class Discount {
                    String discount_type;
                    String amount;
                    String amount_pretty;

                    public String getDiscount_type() {
                        return discount_type;
                    }

                    public String getAmount() {
                        return amount;
                    }

                    public String getAmount_pretty() {
                        return amount_pretty;
                    }
                }

                /**
                 * A tax or charge line; the order screen also builds its own rows of this type.
                 */
                public static class Extra {
                    String type;
                    String amount;
                    String amount_pretty;

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public String getAmount() {
                        return amount;
                    }

                    /**
                     * Nothing ties amount to amount_pretty, so a row built on the device must set
                     * both, or the plain and shown values disagree.
                     */
                    public void setAmount(String amount) {
                        this.amount = amount;
                    }

                    public String getAmount_pretty() {
                        return amount_pretty;
                    }

                    public void setAmount_pretty(String amount_pretty) {
                        this.amount_pretty = amount_pretty;
                    }
                }
            }
        }
    }
}
