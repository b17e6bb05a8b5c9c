package com.obsano.pojo.RestaurantMenuList;

/**
 * A menu item. dish is the veg mark as the server sends it, such as ["1"]; discount is "" when the
 * item has none; is_bogo_offer and addon_item_exists are "true" or "false". count, CatID, CatName,
 * CategoryPosition and itemPosition are set on the device (count from the cart) and read back by
 * these keys after a Gson to org.json round trip.
 */
public class Items {
    String item_id;
    String item_name;
    String item_description;
    String dish;
    String discount;
    String photo;
    String is_bogo_offer;
    String addon_item_exists;
    SingleDetails single_details;
    Prices[] prices;
    int count;
    String CatID;
    String CatName;
    int CategoryPosition;
    int itemPosition;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_description() {
        return item_description;
    }

    public String getDish() {
        return dish;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPhoto() {
        return photo;
    }

    public String getIs_bogo_offer() {
        return is_bogo_offer;
    }

    public String getAddon_item_exists() {
        return addon_item_exists;
    }

    public SingleDetails getSingle_details() {
        return single_details;
    }

    public Prices[] getPrices() {
        return prices;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCatID(String catID) {
        CatID = catID;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public void setCategoryPosition(int categoryPosition) {
        CategoryPosition = categoryPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * The price used when the item has a discount.
     */
    public static class SingleDetails {
        String price;

        public String getPrice() {
            return price;
        }
    }

    /**
     * One size of the item with its price, discounted price and add-on groups.
     */
    public static class Prices {
        String size_id;
        String size;
        String price;
        String price_discount;
        AddOnItem[] add_on_item;

        public String getSize_id() {
            return size_id;
        }

        public String getSize() {
            return size;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice_discount() {
            return price_discount;
        }

        public AddOnItem[] getAdd_on_item() {
            return add_on_item;
        }

        /**
         * A group of add-ons with how many of them must and may be chosen.
         */
        public static class AddOnItem {
            String subcat_id;
            String subcat_name;
            int selection_min;
            int selection_max;
            SubItem[] sub_item;

            public String getSubcat_id() {
                return subcat_id;
            }

            public String getSubcat_name() {
                return subcat_name;
            }

            public int getSelection_min() {
                return selection_min;
            }

            public int getSelection_max() {
                return selection_max;
            }

            public SubItem[] getSub_item() {
                return sub_item;
            }

            public static class SubItem {
                String sub_item_id;
                String sub_item_name;
                String price;

                public String getSub_item_id() {
                    return sub_item_id;
                }

                public String getSub_item_name() {
                    return sub_item_name;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
