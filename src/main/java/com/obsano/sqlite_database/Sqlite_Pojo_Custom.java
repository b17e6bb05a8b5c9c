/*
 * Holds one add-on row read from CUSTOM_ITEMS. GetCustomItemsFromTable fills every field from a
 * cursor. getCartItemsFormatInJson then joins these rows to cart rows by comparing randomNumCustom
 * with a cart row's randomNum.
 */
package com.obsano.sqlite_database;

/**
 * One add-on chosen for a customised cart row, kept in the add-on table and linked to its
 * CART_ITEMS row by the same randomNum.
 */
public class Sqlite_Pojo_Custom {

    /**
     * Compared with Sqlite_Pojo.randomNum by String.equals, so the two texts must match exactly.
     */
    private String randomNumCustom = "";
    /**
     * Despite the KEY_ prefix, these fields hold one row's values, not column names; the
     * DatabaseHelper constants with the same names are the columns.
     */
    private String KEY_ADDON_TITLE_ID = "";
    private String KEY_ADDON_TITLE_NAME = "";
    private String KEY_ADDON_SUBITEM_ID = "";
    private String KEY_ADDON_SUBITEM_NAME = "";
    /**
     * Kept as text and never parsed here. getCartItemsFormatInJson puts it unchanged into a
     * sub-item value of the form id|name|price.
     */
    private String KEY_ADDON_SUBITEM_PRICE = "";

    public String getRandomNumCustom() {
        return randomNumCustom;
    }

    public void setRandomNumCustom(String randomNumCustom) {
        this.randomNumCustom = randomNumCustom;
    }

    public String getKEY_ADDON_TITLE_ID() {
        return KEY_ADDON_TITLE_ID;
    }

    public void setKEY_ADDON_TITLE_ID(String KEY_ADDON_TITLE_ID) {
        this.KEY_ADDON_TITLE_ID = KEY_ADDON_TITLE_ID;
    }

    public String getKEY_ADDON_TITLE_NAME() {
        return KEY_ADDON_TITLE_NAME;
    }

    public void setKEY_ADDON_TITLE_NAME(String KEY_ADDON_TITLE_NAME) {
        this.KEY_ADDON_TITLE_NAME = KEY_ADDON_TITLE_NAME;
    }

    public String getKEY_ADDON_SUBITEM_ID() {
        return KEY_ADDON_SUBITEM_ID;
    }

    public void setKEY_ADDON_SUBITEM_ID(String KEY_ADDON_SUBITEM_ID) {
        this.KEY_ADDON_SUBITEM_ID = KEY_ADDON_SUBITEM_ID;
    }

    public String getKEY_ADDON_SUBITEM_NAME() {
        return KEY_ADDON_SUBITEM_NAME;
    }

    public void setKEY_ADDON_SUBITEM_NAME(String KEY_ADDON_SUBITEM_NAME) {
        this.KEY_ADDON_SUBITEM_NAME = KEY_ADDON_SUBITEM_NAME;
    }

    public String getKEY_ADDON_SUBITEM_PRICE() {
        return KEY_ADDON_SUBITEM_PRICE;
    }

    public void setKEY_ADDON_SUBITEM_PRICE(String KEY_ADDON_SUBITEM_PRICE) {
        this.KEY_ADDON_SUBITEM_PRICE = KEY_ADDON_SUBITEM_PRICE;
    }
}
