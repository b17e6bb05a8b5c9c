/*
 * Creates the on-device SQLite file that backs the cart and sets its schema. SQLiteOpenHelper
 * calls onCreate the first time the file is opened, and onUpgrade when DATABASE_VERSION is higher
 * than the stored version. ConstantMethods opens a new helper for each read or write and closes
 * the database afterwards.
 */
package com.obsano.sqlite_database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cart: CART_ITEMS holds one row per cart line (a plain item, or one customised choice
 * of an item), CUSTOM_ITEMS one row per add-on of a customised line, linked by randomNum.
 * ConstantMethods reads and writes both tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name on the device; changing it makes the app start with an empty cart in a new
     * file.
     */
    private static final String DATABASE_NAME = "cart_database";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops both tables and so
     * empties any saved cart.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_CART_ITEMS = "CART_ITEMS";
    public static final String TABLE_CUSTOM_ITEMS = "CUSTOM_ITEMS";

    /* CART_ITEMS columns, named as the Sqlite_Pojo fields */
    public static final String KEY_ID = "id";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_ITEM_NAME = "item_name";
    public static final String KEY_QTY = "qty";
    public static final String KEY_PRICE = "price";
    public static final String KEY_DEFAULT_PRICE = "defaultPrice";
    public static final String KEY_TOTAL_PRICE = "total_price";
    public static final String KEY_ITEM_SIZE_ID = "itemSizeId";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_ITEM_TYPE = "itemType";
    public static final String KEY_RANDOM_NUM = "randomNum";
    public static final String KEY_CAT_ID = "catId";
    public static final String KEY_DISH_ICON = "dishIcon";

    /* CUSTOM_ITEMS columns (plus randomNum above) */
    public static final String KEY_ADDON_TITLE_ID = "addon_title_id";
    public static final String KEY_ADDON_TITLE_NAME = "addon_title_name";
    public static final String KEY_ADDON_SUBITEM_ID = "addon_subitem_id";
    public static final String KEY_ADDON_SUBITEM_NAME = "addon_subitem_name";
    public static final String KEY_ADDON_SUBITEM_PRICE = "addon_subitem_price";

    /**
     * Constructing the helper does not open the file; the first getReadableDatabase or
     * getWritableDatabase call creates or opens it.
     */
    public DatabaseHelper(Context mCtx) {
        super(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The money columns (price, defaultPrice, total_price) are TEXT, so readers parse them
        // with Double.parseDouble. Besides id, qty is the only INTEGER column.
        db.execSQL("CREATE TABLE " + TABLE_CART_ITEMS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ITEM_ID + " TEXT, "
                + KEY_ITEM_NAME + " TEXT, "
                + KEY_QTY + " INTEGER, "
                + KEY_PRICE + " TEXT, "
                + KEY_DEFAULT_PRICE + " TEXT, "
                + KEY_TOTAL_PRICE + " TEXT, "
                + KEY_ITEM_SIZE_ID + " TEXT, "
                + KEY_DESCRIPTION + " TEXT, "
                + KEY_ITEM_TYPE + " TEXT, "
                + KEY_RANDOM_NUM + " TEXT, "
                + KEY_CAT_ID + " TEXT, "
                + KEY_DISH_ICON + " TEXT)");

        // There is no foreign key. The only link to the cart row is matching randomNum text, so a
        // cart row's add-ons are removed only when they are deleted by randomNum too, as
        // DeleteCustomItem does.
        db.execSQL("CREATE TABLE " + TABLE_CUSTOM_ITEMS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_RANDOM_NUM + " TEXT, "
                + KEY_ADDON_TITLE_ID + " TEXT, "
                + KEY_ADDON_TITLE_NAME + " TEXT, "
                + KEY_ADDON_SUBITEM_ID + " TEXT, "
                + KEY_ADDON_SUBITEM_NAME + " TEXT, "
                + KEY_ADDON_SUBITEM_PRICE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate rebuilds them, so no rows carry over to the new
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOM_ITEMS);
        onCreate(db);
    }
}
