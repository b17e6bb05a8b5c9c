/*
 * Maps the outlet list reply: code and msg report the outcome, and details.data holds one Data per
 * outlet. Each Data nests its coordinates, delivery areas, payment options, loyalty wording and
 * offers as their own types, mirroring the reply's objects. Most fields are only read; a few are
 * written on the device after parsing, such as the distance to the user and the checked and
 * applied flags, so those values exist only in memory and are not part of what the server sent.
 */
package com.obsano.pojo.restarurantlist.V1;

import java.util.List;

/**
 * A merchant's outlets. code 1 is success, 2 means the account needs the admin; details.data holds
 * one entry per outlet.
 */
public class Response_FindRestaurantListById {
    /**
     * An int, so a missing code key reads as 0, which is neither success (1) nor the admin case
     * (2).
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
         * Null when the data key is absent; otherwise it holds one Data per outlet in the order
         * sent. getData returns this same list, so sorting it in place reorders it for every
         * holder.
         */
        List<Data> data;

        public List<Data> getData() {
            return data;
        }

        /**
         * One outlet. restDistanceFromYou is filled on the device from the user's location.
         */
        public static class Data {
            /**
             * An int here, while the request body and the delivery areas carry the merchant id as
             * a string, so it must be converted when passed on.
             */
            int merchant_id;
            String restaurant_name;
            String address;
            String cuisine;
            String delivery_fee;
            /**
             * The fee, minimum order, estimate and distance all arrive as text; parse them before
             * comparing against a cart total, since non-numeric text makes Double.parseDouble
             * throw a NumberFormatException.
             */
            String minimum_order;
            String phone_number;
            String delivery_est;
            String delivery_distance;
            /**
             * menu_screen and category_screen are kept as the server's strings; their values are
             * not checked here.
             */
            String menu_screen;
            String category_screen;
            /**
             * Each mode flag reads as false when its key is missing, so a reply that omits dine_in
             * looks the same as one that sends false.
             */
            boolean dine_in;
            boolean order_now;
            boolean order_for_later;
            boolean show_category_image_menuscreen;
            /**
             * Null if the reply has no map_coordinates, so any distance computation must check it
             * first.
             */
            MapCoordinates map_coordinates;
            /**
             * banner_images and offers are lists of plain strings and are null when their keys are
             * missing.
             */
            List<String> banner_images;
            List<String> offers;
            List<String> timings;
            List<DeliveryAreas> deliveryAreas;
            /**
             * Options come in the order sent, and each one's checked flag lives in this same list,
             * so a fresh parse resets every choice to false.
             */
            List<PaymentList> payment_list;
            LoyalityText loyality_text;
            /**
             * One entry per offer card; null when absent.
             */
            List<NewOffers> new_offers;
            /**
             * A boxed Double that stays null until the device sets it, so unboxing it into a
             * double before setRestDistanceFromYou runs throws a NullPointerException.
             */
            Double restDistanceFromYou;

            public int getMerchant_id() {
                return merchant_id;
            }

            public String getRestaurant_name() {
                return restaurant_name;
            }

            public String getAddress() {
                return address;
            }

            public String getCuisine() {
                return cuisine;
            }

            public String getDelivery_fee() {
                return delivery_fee;
            }

            public String getMinimum_order() {
                return minimum_order;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getDelivery_est() {
                return delivery_est;
            }

            public String getDelivery_distance() {
                return delivery_distance;
            }

            public String getMenu_screen() {
                return menu_screen;
            }

            public String getCategory_screen() {
                return category_screen;
            }

            public boolean isDine_in() {
                return dine_in;
            }

            public boolean isOrder_now() {
                return order_now;
            }

            public boolean isOrder_for_later() {
                return order_for_later;
            }

            public boolean isShow_category_image_menuscreen() {
                return show_category_image_menuscreen;
            }

            public MapCoordinates getMap_coordinates() {
                return map_coordinates;
            }

            public List<String> getBanner_images() {
                return banner_images;
            }

            public List<String> getOffers() {
                return offers;
            }

            /**
             * The pre-order slots of the outlet, each like "10:00 - 10:30".
             */
            public List<String> getTimings() {
                return timings;
            }

            public List<DeliveryAreas> getDeliveryAreas() {
                return deliveryAreas;
            }

            public List<PaymentList> getPayment_list() {
                return payment_list;
            }

            public LoyalityText getLoyality_text() {
                return loyality_text;
            }

            public List<NewOffers> getNew_offers() {
                return new_offers;
            }

            public Double getRestDistanceFromYou() {
                return restDistanceFromYou;
            }

            /**
             * Stores whatever the caller computed, in the caller's units; nothing here rounds or
             * checks it.
             */
            public void setRestDistanceFromYou(Double restDistanceFromYou) {
                this.restDistanceFromYou = restDistanceFromYou;
            }

            /**
             * Both coordinates arrive as text and must be parsed before any distance math, e.g.
             * Double.parseDouble("12.97") gives 12.97.
             */
            public static class MapCoordinates {
                String latitude;
                String lontitude;

                public String getLatitude() {
                    return latitude;
                }

                public String getLontitude() {
                    return lontitude;
                }
            }

            /**
             * One delivery area of the outlet; every field is text and has a setter, so entries
             * can also be built or edited in code.
             */
            public static class DeliveryAreas {
                String area_name;
                String avg_time;
                String delivery_charge;
                String id;
                String merchant_id;
                /**
                 * min_order and delivery_charge are text, like the outlet-level fee fields, and
                 * need parsing before comparison.
                 */
                String min_order;
                /**
                 * Kept as sent; nothing here filters areas by it.
                 */
                String status;

                public String getArea_name() {
                    return area_name;
                }

                public void setArea_name(String area_name) {
                    this.area_name = area_name;
                }

                public String getAvg_time() {
                    return avg_time;
                }

                public void setAvg_time(String avg_time) {
                    this.avg_time = avg_time;
                }

                public String getDelivery_charge() {
                    return delivery_charge;
                }

                public void setDelivery_charge(String delivery_charge) {
                    this.delivery_charge = delivery_charge;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMerchant_id() {
                    return merchant_id;
                }

                public void setMerchant_id(String merchant_id) {
                    this.merchant_id = merchant_id;
                }

                public String getMin_order() {
                    return min_order;
                }

                public void setMin_order(String min_order) {
                    this.min_order = min_order;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }

            /**
             * A payment option. checked is the user's choice on the device.
             */
            public static class PaymentList {
                String label;
                String value;
                /**
                 * False after parsing unless the reply sends it; the device flips it per option,
                 * and nothing here keeps only one option checked.
                 */
                boolean checked;

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public boolean isChecked() {
                    return checked;
                }

                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }

            /**
             * The outlet's loyalty wording: a heading, two OrderPoint blocks and a
             * view_detail_link string, all text to display.
             */
            public static class LoyalityText {
                String heading;
                OrderPoint first_order_point;
                OrderPoint all_order_point;
                String view_detail_link;

                public String getHeading() {
                    return heading;
                }

                public OrderPoint getFirst_order_point() {
                    return first_order_point;
                }

                public OrderPoint getAll_order_point() {
                    return all_order_point;
                }

                public String getView_detail_link() {
                    return view_detail_link;
                }

                /**
                 * Two text labels per point block; how they are joined on screen is left to the
                 * caller.
                 */
                public static class OrderPoint {
                    String label1;
                    String label2;

                    public String getLabel1() {
                        return label1;
                    }

                    public String getLabel2() {
                        return label2;
                    }
                }
            }

            /**
             * An entry of the offers page: type is "Offer" or "Voucher". applied is set on the
             * device when its voucher is in use.
             */
            public static class NewOffers {
                String image;
                String text;
                String second_text;
                String type;
                String voucher_code;
                /**
                 * False after parsing; setting it on one offer does not clear it on the others, so
                 * if at most one may be applied, the caller must enforce that.
                 */
                boolean applied;

                public String getImage() {
                    return image;
                }

                public String getText() {
                    return text;
                }

                public String getSecond_text() {
                    return second_text;
                }

                public String getType() {
                    return type;
                }

                public String getVoucher_code() {
                    return voucher_code;
                }

                public boolean isApplied() {
                    return applied;
                }

                public void setApplied(boolean applied) {
                    this.applied = applied;
                }
            }
        }
    }
}
