package com.obsano.pojo.RestaurantMenuList;

import com.obsano.pojo.SpecialOffer.Special_Offer;

/**
 * The details of an outlet's menu. The outlet fields from address to logo, the special offer and
 * the next offer time are copied by key when the menu is rebuilt with the Offers category in front.
 * special_offer is the current dine-in special, null when none runs; next_offer_starting_at is when
 * the next one starts, in epoch seconds.
 */
public class Details {
    String address;
    String contact_phone;
    String country;
    String cuisine;
    String delivery_fee;
    String delivery_fee_raw;
    String free_delivery;
    String has_menu_category;
    String logo;
    MenuCategory[] menu_category;
    Special_Offer special_offer;
    long next_offer_starting_at;

    public MenuCategory[] getMenu_category() {
        return menu_category;
    }

    public Special_Offer getSpecial_offer() {
        return special_offer;
    }

    public long getNext_offer_starting_at() {
        return next_offer_starting_at;
    }

    /**
     * A menu category. The Offers category built on the device has no items.
     */
    public static class MenuCategory {
        String cat_id;
        String category_name;
        String photo;
        Items[] items;

        public String getCat_id() {
            return cat_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getPhoto() {
            return photo;
        }

        public Items[] getItems() {
            return items;
        }
    }
}
