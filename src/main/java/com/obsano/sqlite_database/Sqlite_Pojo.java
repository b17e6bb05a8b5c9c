package com.obsano.sqlite_database;

/**
 * One row of the cart table CART_ITEMS. The screens turn a list of these into JSON with Gson and
 * read it back by key, so the field names are those keys and no String field is ever null.
 */
public class Sqlite_Pojo {

    private String item_id = "";
    private String item_name = "";
    private int qty;
    /** Unit price. */
    private String price = "";
    private String defaultPrice = "";
    /** qty times price. */
    private String total_price = "";
    private String itemSizeId = "";
    /** The chef's note. */
    private String description = "";
    /** Constants.itemTypeNormal or Constants.itemTypeCustomize. */
    private String itemType = "";
    /** Links a customised row to its add-on rows; "" for a plain row. */
    private String randomNum = "";
    private String catId = "";
    /** "1" veg, "2" non-veg. */
    private String dishIcon = "";

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getItemSizeId() {
        return itemSizeId;
    }

    public void setItemSizeId(String itemSizeId) {
        this.itemSizeId = itemSizeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getDishIcon() {
        return dishIcon;
    }

    public void setDishIcon(String dishIcon) {
        this.dishIcon = dishIcon;
    }
}
