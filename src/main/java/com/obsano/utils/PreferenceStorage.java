/*
 * Wraps one SharedPreferences file opened in private mode: the constructor opens it once, each
 * save method writes a single key through its own editor with apply, and each read method supplies
 * a fixed default for a missing key. The string constants only name keys, and the grouping
 * comments sort them by use. Nothing here ties a key to a type, so a key saved as one type and
 * read as another makes SharedPreferences throw ClassCastException instead of answering the
 * default. logOut wipes every key at once, so the session and all stored configuration go
 * together.
 */
package com.obsano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, kept in one private SharedPreferences file. Each key holds one
 * type: a key read with getIntData is saved with saveIntData, and so on. getStringData answers ""
 * for a key never saved, getBooleanData false and getIntData 0.
 */
public class PreferenceStorage {

    /**
     * Any PreferenceStorage built from any Context of the app opens the file under this name, so
     * all instances in the process see the same values.
     */
    private static final String PREF_NAME = "obsano_preferences";

    /* Session and client */
    public static final String KEY_ISLOGGEDIN = "KEY_ISLOGGEDIN";
    /**
     * Each key's stored name equals the constant's name, so renaming a constant is harmless, but
     * changing its string leaves values already saved under the old name unread.
     */
    public static final String KEY_CLIENT_ID = "KEY_CLIENT_ID";
    public static final String KEY_CLIENT_TOKEN = "KEY_CLIENT_TOKEN";
    public static final String KEY_CLIENT_NAME = "KEY_CLIENT_NAME";
    public static final String KEY_CLIENT_MOBILE = "KEY_CLIENT_MOBILE";
    public static final String KEY_LOGIN_CHECKPOINT = "KEY_LOGIN_CHECKPOINT";
    public static final String KEY_FIREBASE_DEVICE_TOKEN_ID = "KEY_FIREBASE_DEVICE_TOKEN_ID";
    public static final String KEY_NOTIFICATION_NUM_ID = "KEY_NOTIFICATION_NUM_ID";
    public static final String KEY_DEFAULT_ADDRESS = "KEY_DEFAULT_ADDRESS";

    /* Merchant configuration */
    public static final String KEY_IS_NEW_LOGIN_AVAILABLE = "KEY_IS_NEW_LOGIN_AVAILABLE";
    public static final String KEY_IS_AREA_WISE = "KEY_IS_AREA_WISE";
    public static final String KEY_LOYALTY = "KEY_LOYALTY";
    public static final String KEY_LOYALTY_LINK = "KEY_LOYALTY_LINK";
    public static final String KEY_ABOUT_US_LINK = "KEY_ABOUT_US_LINK";
    public static final String KEY_PRIVARCY_POLICY_LINK = "KEY_PRIVARCY_POLICY_LINK";
    public static final String KEY_CONTACT_US_LINK = "KEY_CONTACT_US_LINK";
    public static final String KEY_TABLE_BOOKING_LINK = "KEY_TABLE_BOOKING_LINK";
    public static final String KEY_IS_BOGO_OFFER_ACTIVE = "KEY_IS_BOGO_OFFER_ACTIVE";
    public static final String KEY_BOGO_OFFER_MIN_AMNT = "KEY_BOGO_OFFER_MIN_AMNT";

    /* Selected outlet */
    public static final String KEY_IS_MULTIPLE_TEMPLATE = "KEY_IS_MULTIPLE_TEMPLATE";
    public static final String KEY_SELECTED_MERCHANTID = "KEY_SELECTED_MERCHANTID";
    public static final String KEY_REST_NAME = "KEY_REST_NAME";
    public static final String KEY_REST_ADDRESS = "KEY_REST_ADDRESS";
    public static final String KEY_REST_TYPE = "KEY_REST_TYPE";
    public static final String KEY_REST_MIN_ORDER = "KEY_REST_MIN_ORDER";
    public static final String KEY_REST_DEL_ESTIMATED = "KEY_REST_DEL_ESTIMATED";
    public static final String KEY_REST_DELIVERY_DIST = "KEY_REST_DELIVERY_DIST";
    public static final String KEY_IS_REST_DINEIN = "KEY_IS_REST_DINEIN";
    public static final String KEY_ORDER_NOW = "KEY_ORDER_NOW";
    public static final String KEY_ORDER_FOR_LATER = "KEY_ORDER_FOR_LATER";
    public static final String KEY_REST_MENU_SCREEN_TYPE = "KEY_REST_MENU_SCREEN_TYPE";
    public static final String KEY_REST_CAT_SCREEN_TYPE = "KEY_REST_CAT_SCREEN_TYPE";
    public static final String KEY_REST_IS_SHOW_CAT_MENU_IMAGE = "KEY_REST_IS_SHOW_CAT_MENU_IMAGE";
    /** The selected outlet's position (AddMapCordinatorsForOutlate). */
    public static final String KEY_REST_LATITUDE = "KEY_REST_LATITUDE";
    public static final String KEY_REST_LONGITUDE = "KEY_REST_LONGITUDE";

    /* Order setup */
    public static final String KEY_DELIVERY_TYPE = "KEY_DELIVERY_TYPE";
    public static final String KEY_SELECTED_DELIVERY_TIME = "KEY_SELECTED_DELIVERY_TIME";
    public static final String KEY_IS_MAP_ADDRESS_SELECTED = "KEY_IS_MAP_ADDRESS_SELECTED";
    public static final String KEY_MAP_FULL_ADDRESS = "KEY_MAP_FULL_ADDRESS";
    public static final String KEY_MAP_ADD_MINORDER = "KEY_MAP_ADD_MINORDER";
    public static final String KEY_MAP_ADD_KM = "KEY_MAP_ADD_KM";
    public static final String KEY_IS_ORDER_CAN_BE_DEL_TO_ADD = "KEY_IS_ORDER_CAN_BE_DEL_TO_ADD";
    public static final String KEY_AREA_WISED_DEL_CHARGE = "KEY_AREA_WISED_DEL_CHARGE";
    public static final String KEY_IS_AREA_WISE_AVG_TIME = "KEY_IS_AREA_WISE_AVG_TIME";
    public static final String KEY_IS_AREA_WISE_MIN_ORDER = "KEY_IS_AREA_WISE_MIN_ORDER";
    public static final String KEY_REST_ORDER_MIN_AMOUNT = "KEY_REST_ORDER_MIN_AMOUNT";

    /* Last placed order */
    public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
    public static final String KEY_ORDER_PAY_TYPE = "KEY_ORDER_PAY_TYPE";
    public static final String KEY_ORDER_AMOUNT_PAYABLE = "KEY_ORDER_AMOUNT_PAYABLE";

    /**
     * Set once in the constructor and used by every accessor below; never reassigned.
     */
    private SharedPreferences sharedPreferences;

    public PreferenceStorage(Context mCtx) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveStringData(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after the save already sees the new value; putString with a null value removes the
        // key.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Never null: a key never saved, or saved as null, answers "".
     */
    public String getStringData(String key) {
        // A key removed by saving null is missing, so it also falls back to "" here; for example,
        // saveStringData(k, null) followed by getStringData(k) answers "".
        String value = sharedPreferences.getString(key, "");
        return value == null ? "" : value;
    }

    public void saveBooleanData(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        // A missing key answers false, but a key that holds a string or int throws
        // ClassCastException rather than answering false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void saveIntData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public int getIntData(String key) {
        // A missing key answers 0, so 0 cannot be told apart from a value that was never saved.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * The login flag is a plain boolean under its key, so getBooleanData reads it too.
     */
    public void saveLoggin(String key, boolean isLoggedIn) {
        saveBooleanData(key, isLoggedIn);
    }

    /**
     * Reads the same key that saveLoggin wrote; after logOut the key is gone, so this answers
     * false.
     */
    public boolean isLoggedIN(String key) {
        return getBooleanData(key);
    }

    /**
     * Clears everything stored. The start screen stores the merchant settings again and the outlet
     * choice stores the outlet's.
     */
    public void logOut() {
        // One editor both clears and commits, so after this call every getter answers its default
        // until the next save.
        sharedPreferences.edit().clear().apply();
    }
}
