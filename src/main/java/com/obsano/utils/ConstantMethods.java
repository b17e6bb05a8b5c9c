/*
 * Collects static helpers that the screens call directly. The class keeps no state of its own, but
 * several helpers read or write shared static fields of Constants (table number, map address, cart
 * total, date and time) and values in PreferenceStorage. The cart helpers open a fresh
 * DatabaseHelper on each call. Rows written by AddItemToTable and addCustomSubItemsToTable are
 * read back by readCartItems and GetCustomItemsFromTable, then joined into the order JSON by
 * getCartItemsFormatInJson. Network work goes through RestClient and runs asynchronously with
 * enqueue.
 */
package com.obsano.utils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.obsano.activity.RestaurentCategoryMenu;
import com.obsano.activity.SearchMenu;
import com.obsano.pojo.LoadCartItems.LoadCartItemsInJsonObject;
import com.obsano.pojo.PreorderTiming.PreorderTiming;
import com.obsano.pojo.RegisterMobileRes.RegisterMobileRes;
import com.obsano.pojo.RestaurantMenuList.Details;
import com.obsano.pojo.SpecialOffer.Special_Offer;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.rest_client.RestClient;
import com.obsano.sqlite_database.DatabaseHelper;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the screens: messages, device checks, the selected outlet's settings,
 * the menu counts and the local cart tables.
 */
public class ConstantMethods {

    /**
     * Shows for the short Toast duration; call it from the UI thread.
     */
    public static void ShowToastMsg(Context mCtx, String msg) {
        Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void printResponse(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so a missing message is still
        // logged.
        Log.i(tag, String.valueOf(msg));
    }

    /** The text a non-2xx reply's body carries, as the server sent it. */
    public static String errorText(Response<?> response) {
        try {
            // Call only when response.isSuccessful() is false, since errorBody() is set only then.
            // string() reads the whole body and closes it, so this works once per response.
            return response.errorBody().string();
        } catch (IOException e) {
            // A read failure returns the exception's message instead, or "null" when it has none.
            return String.valueOf(e.getMessage());
        }
    }

    /**
     * Shows a progress dialog that the caller dismisses.
     */
    public static ProgressDialog ShowLoading(Context mCtx, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(mCtx);
        progressDialog.setMessage(msg);
        // Back press and outside touch cannot close it, so the caller must dismiss it on every
        // path, failures included.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * A short side-to-side shake for a view that shows an error.
     */
    public static Animation shakeView(Context mCtx) {
        // Moves along x only, by pixels. CycleInterpolator(5) swings the 10 px offset to either
        // side through five cycles across the 500 ms, about 100 ms per cycle.
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(5));
        return shake;
    }

    public static boolean isInternetAvailable(Context mCtx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The time of an order placed now, as shown, e.g. "14 Mar | 07:05 PM".
     */
    public static String getCurrentTime() {
        // Uses the device's default locale and time zone. "d" prints a day below 10 as one digit,
        // and "hh" prints hours 01 to 12 followed by AM or PM.
        return new SimpleDateFormat("d MMM | hh:mm a").format(new Date());
    }

    /**
     * true where location permission is asked at run time (Android 6 and later).
     */
    public static boolean checkSDKVersion(Context mCtx) {
        // Build.VERSION_CODES.M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * true when fine or coarse location is granted.
     */
    public static boolean checkLocationPermission(Context mCtx) {
        // Either permission is enough, so a coarse-only grant also passes.
        return ContextCompat.checkSelfPermission(mCtx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mCtx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The great-circle (haversine) distance in km between two points given in degrees.
     */
    public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        // Mean Earth radius; the result's unit follows it.
        double earthRadiusKm = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        // a is the square of half the chord between the points, from 0 to 1. Example: (0,0) to
        // (0,1) gives dLng 0.017453 rad and a 7.615e-5; atan2 then gives 0.017453 rad, times 6371,
        // about 111.19 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return earthRadiusKm * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static void vibrateMobile(Context mCtx) {
        Vibrator vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 500 ms; the app needs the VIBRATE permission for this call.
            vibrator.vibrate(500);
        }
    }

    /**
     * "chi" gives "Chi". The rest of the text is kept as it is.
     */
    public static String firstLetterToCap(String text) {
        // Null or "" comes back unchanged, so substring never runs on an empty string.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes: "new york" gives "New york".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The menu's dish field, e.g. ["1"], as the icon code "1" (veg) or "2" (non-veg).
     */
    public static String getDishIcon(String dish) {
        // Removes every space, square bracket and double quote: [ "2" ] gives 2, and ["1","2"]
        // gives 1,2 with the comma kept. A null dish throws NullPointerException.
        return dish.replace(" ", "").replace("[", "").replace("]", "").replace("\"", "");
    }

    /**
     * Asks for the dining table number and keeps it in Constants.TABLE_NUM_SELECTED.
     */
    public static void DiningTableSelection(final Context mCtx, String title) {
        final EditText etTableNumber = new EditText(mCtx);
        etTableNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etTableNumber.setHint("Table number");
        // 0 means no table chosen yet, so the field starts empty; otherwise it shows the current
        // number.
        if (Constants.TABLE_NUM_SELECTED != 0) {
            etTableNumber.setText(String.valueOf(Constants.TABLE_NUM_SELECTED));
        }
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(mCtx);
        aBuilder.setTitle(title)
                .setView(etTableNumber)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        int tableNumber = 0;
                        try {
                            // Empty text, or a number beyond int range, throws
                            // NumberFormatException and falls back to 0.
                            tableNumber = Integer.parseInt(etTableNumber.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            tableNumber = 0;
                        }
                        // Only a positive number is stored. 0 leaves TABLE_NUM_SELECTED as it was
                        // and asks again by toast; the dialog closes either way.
                        if (tableNumber > 0) {
                            Constants.TABLE_NUM_SELECTED = tableNumber;
                            // Runs after the static field is set, so anything isTableSelected
                            // reads from Constants already holds the new number.
                            RestaurentCategoryMenu.isTableSelected();
                            ShowToastMsg(mCtx, "Table number " + tableNumber + " selected");
                        } else {
                            ShowToastMsg(mCtx, "Please enter your table number");
                        }
                        dialogInterface.dismiss();
                    }
                });
        // show() builds and displays the dialog; mCtx must be an Activity context for a dialog
        // window.
        aBuilder.show();
    }

    /* The device token */

    public static void SaveDeviceToken(Context mCtx, String token) {
        // Writes the same key that upDateFirebaseTokenIdToServer writes after a server reply.
        new PreferenceStorage(mCtx).saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, token);
    }

    /**
     * Registers the device token for the client with the backend and stores it on any HTTP
     * response. A network failure leaves the stored token as it was.
     */
    public static void upDateFirebaseTokenIdToServer(Context mCtx, String clientToken, final String firebaseTokenId) {
        final PreferenceStorage preferenceStorage = new PreferenceStorage(mCtx);
        Call<RegisterMobileRes> call = RestClient.getApiClient(Constants.baseUrl).getRegisterMobileResponse(firebaseTokenId, "Android", Constants.MERCHANT_ID_Major, clientToken);
        // enqueue sends the request off the main thread and calls back on it, so this method
        // returns before the server answers.
        call.enqueue(new Callback<RegisterMobileRes>() {
            @Override
            public void onResponse(Call<RegisterMobileRes> call, Response<RegisterMobileRes> response) {
                // Only the status code is logged; the parsed RegisterMobileRes is not read.
                Log.i("code", String.valueOf(response.code()));
                preferenceStorage.saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, firebaseTokenId);
            }

            @Override
            public void onFailure(Call<RegisterMobileRes> call, Throwable t) {
                // Retrofit calls onFailure when there is no reply at all, such as a timeout, or
                // when Gson cannot parse the body.
                Log.i("FirebaseTokenIdUpdate", String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /* The selected outlet */

    /**
     * Keeps the outlet's position (FindRestaurant passes isUserLocation false: the coordinates
     * are the outlet's, not the user's).
     */
    public static void AddMapCordinatorsForOutlate(Context mCtx, boolean isUserLocation, double latitude, double longitude) {
        PreferenceStorage preferenceStorage = new PreferenceStorage(mCtx);
        // Stored as text through String.valueOf, so readers parse it back with Double.parseDouble;
        // 12.9716 is saved as "12.9716".
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_LATITUDE, String.valueOf(latitude));
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_LONGITUDE, String.valueOf(longitude));
    }

    /**
     * Stores what the later screens read of the chosen outlet. FindRestaurant passes "" for the six
     * String slots notUsed1 to notUsed6 and nothing reads them; the delivery fee and the phone
     * number are not read later either.
     */
    public static void SaveMerchantDetails(Context mCtx, boolean isMultipleTemplate, String merchantId, String restName,
                                           String address, String cuisine, String deliveryFee, String minimumOrder,
                                           String phoneNumber, String deliveryEstimated, String notUsed1, boolean isDineIn,
                                           boolean isOrderNow, boolean isOrderForLater, String menuScreenType,
                                           String categoryScreenType, String deliveryDistance, String notUsed2,
                                           String notUsed3, String notUsed4, boolean isShowCategoryImage,
                                           String notUsed5, String notUsed6) {
        PreferenceStorage preferenceStorage = new PreferenceStorage(mCtx);
        // Every call overwrites the previous outlet's entries under the same keys.
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MULTIPLE_TEMPLATE, isMultipleTemplate);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID, merchantId);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_NAME, restName);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_ADDRESS, address);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_TYPE, cuisine);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_MIN_ORDER, minimumOrder);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED, deliveryEstimated);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_DELIVERY_DIST, deliveryDistance);
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN, isDineIn);
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_ORDER_NOW, isOrderNow);
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER, isOrderForLater);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_MENU_SCREEN_TYPE, menuScreenType);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_CAT_SCREEN_TYPE, categoryScreenType);
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_REST_IS_SHOW_CAT_MENU_IMAGE, isShowCategoryImage);
    }

    /**
     * The outlet's pre-order slots, none checked. Never null.
     */
    public static List<PreorderTiming> getRestTimings(List<Response_FindRestaurantListById.Details.Data> data, int position) {
        List<PreorderTiming> listRestTimings = new ArrayList<>();
        // position must be a valid index into data, or get throws IndexOutOfBoundsException. A
        // null timings list gives an empty result.
        List<String> timings = data.get(position).getTimings();
        if (timings != null) {
            for (int i = 0; i < timings.size(); i++) {
                PreorderTiming preorderTiming = new PreorderTiming();
                preorderTiming.setTime(timings.get(i));
                // Unchecked, so the picker starts with no slot selected. The slots keep the order
                // of the server's list.
                preorderTiming.setChecked(false);
                listRestTimings.add(preorderTiming);
            }
        }
        return listRestTimings;
    }

    /* The menu */

    /**
     * Sets each menu item's count to the quantity of its plain rows in the cart (0 when none) and
     * answers the menu as the one element of a list. The same Details object is kept, so positions
     * set on its items stay.
     */
    public static ArrayList<Details> MergerDataTogetherly(Context mCtx, Details details) {
        // Reads the stored cart first so the counts match it as it is now; the menu object is
        // changed in place.
        setCountsFromCart(readCartItems(mCtx), details);
        ArrayList<Details> normalMenu = new ArrayList<>();
        normalMenu.add(details);
        return normalMenu;
    }

    /**
     * The running dine-in special as the one element of a list, the form the menu tabs take.
     */
    public static ArrayList<Special_Offer> MergeSpecialMenu(Context mCtx, Special_Offer special_offer) {
        ArrayList<Special_Offer> specialOfferMenu = new ArrayList<>();
        // A null special_offer is still added, giving a one-element list that holds null.
        specialOfferMenu.add(special_offer);
        return specialOfferMenu;
    }

    private static void setCountsFromCart(List<Sqlite_Pojo> cartItems, Details details) {
        // A null menu or category array leaves everything as it is.
        if (details == null || details.getMenu_category() == null) {
            return;
        }
        // Each item's count sums qty over the plain cart rows with the same category and item id,
        // so customised rows never add to it.
        for (int i = 0; i < details.getMenu_category().length; i++) {
            if (details.getMenu_category()[i].getItems() == null) {
                continue;
            }
            String catId = details.getMenu_category()[i].getCat_id();
            for (int j = 0; j < details.getMenu_category()[i].getItems().length; j++) {
                String itemId = details.getMenu_category()[i].getItems()[j].getItem_id();
                // Reset to 0 before summing, so an item that has left the cart shows 0 rather than
                // an old count.
                int count = 0;
                for (int k = 0; k < cartItems.size(); k++) {
                    // equals is called on the cart row's values, which getString keeps non-null. A
                    // null category or item id from the menu just fails to match.
                    if (cartItems.get(k).getItemType().equals(Constants.itemTypeNormal)
                            && cartItems.get(k).getCatId().equals(catId)
                            && cartItems.get(k).getItem_id().equals(itemId)) {
                        // Two plain rows for item 7 in category 3, with qty 2 and 1, give count 3;
                        // a customised row for the same item is skipped.
                        count = count + cartItems.get(k).getQty();
                    }
                }
                details.getMenu_category()[i].getItems()[j].setCount(count);
            }
        }
    }

    /* The cart tables */

    /**
     * All cart rows. mode names the screen whose cart bar shows them: "" the menu, "search" the
     * search screen, "showCart" the cart screen, which draws its own bar and only needs the total
     * the minimum-order check reads.
     */
    public static ArrayList<Sqlite_Pojo> GetItemsFromTable(Context mCtx, String mode) {
        ArrayList<Sqlite_Pojo> cartItems = readCartItems(mCtx);
        // mode is compared with equals, so null throws. Any other value only reads the rows.
        if (mode.equals("")) {
            RestaurentCategoryMenu.UpdateCartCount(mCtx, cartItems);
        } else if (mode.equals("search")) {
            SearchMenu.UpdateCartCount(mCtx, cartItems);
        } else if (mode.equals("showCart")) {
            // Starts at 0, so an empty cart sets priceOfCartItems to 0.
            double total = 0;
            for (int i = 0; i < cartItems.size(); i++) {
                // Each total_price is text such as "240.0"; an empty or non-numeric value throws
                // NumberFormatException here.
                total = total + Double.parseDouble(cartItems.get(i).getTotal_price());
            }
            // The cast drops the fraction instead of rounding: rows of 99.5 and 100.75 total
            // 200.25, stored as 200.
            Constants.priceOfCartItems = (int) total;
        }
        return cartItems;
    }

    /**
     * Reads every cart row without touching any screen, which is why MergerDataTogetherly and
     * getCartItemsFormatInJson use it rather than GetItemsFromTable.
     */
    private static ArrayList<Sqlite_Pojo> readCartItems(Context mCtx) {
        ArrayList<Sqlite_Pojo> cartItems = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Sorted by the autoincrement id, so rows come back in the order they were first inserted,
        // and an updated row keeps its place.
        Cursor cursor = db.query(DatabaseHelper.TABLE_CART_ITEMS, null, null, null, null, null, DatabaseHelper.KEY_ID);
        while (cursor.moveToNext()) {
            Sqlite_Pojo sqlite_pojo = new Sqlite_Pojo();
            sqlite_pojo.setItem_id(getString(cursor, DatabaseHelper.KEY_ITEM_ID));
            sqlite_pojo.setItem_name(getString(cursor, DatabaseHelper.KEY_ITEM_NAME));
            sqlite_pojo.setQty(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_QTY)));
            sqlite_pojo.setPrice(getString(cursor, DatabaseHelper.KEY_PRICE));
            sqlite_pojo.setDefaultPrice(getString(cursor, DatabaseHelper.KEY_DEFAULT_PRICE));
            sqlite_pojo.setTotal_price(getString(cursor, DatabaseHelper.KEY_TOTAL_PRICE));
            sqlite_pojo.setItemSizeId(getString(cursor, DatabaseHelper.KEY_ITEM_SIZE_ID));
            sqlite_pojo.setDescription(getString(cursor, DatabaseHelper.KEY_DESCRIPTION));
            sqlite_pojo.setItemType(getString(cursor, DatabaseHelper.KEY_ITEM_TYPE));
            sqlite_pojo.setRandomNum(getString(cursor, DatabaseHelper.KEY_RANDOM_NUM));
            sqlite_pojo.setCatId(getString(cursor, DatabaseHelper.KEY_CAT_ID));
            sqlite_pojo.setDishIcon(getString(cursor, DatabaseHelper.KEY_DISH_ICON));
            cartItems.add(sqlite_pojo);
        }
        // The cursor is closed before the database; the returned objects hold copied values and
        // stay usable after both are closed.
        cursor.close();
        db.close();
        return cartItems;
    }

    /**
     * All add-on rows of the customised cart rows.
     */
    public static ArrayList<Sqlite_Pojo_Custom> GetCustomItemsFromTable(Context mCtx) {
        ArrayList<Sqlite_Pojo_Custom> customItems = new ArrayList<>();
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Add-ons of all cart rows come back together in insertion order; callers match them to a
        // cart row by randomNum.
        Cursor cursor = db.query(DatabaseHelper.TABLE_CUSTOM_ITEMS, null, null, null, null, null, DatabaseHelper.KEY_ID);
        while (cursor.moveToNext()) {
            Sqlite_Pojo_Custom sqlite_pojo_custom = new Sqlite_Pojo_Custom();
            sqlite_pojo_custom.setRandomNumCustom(getString(cursor, DatabaseHelper.KEY_RANDOM_NUM));
            sqlite_pojo_custom.setKEY_ADDON_TITLE_ID(getString(cursor, DatabaseHelper.KEY_ADDON_TITLE_ID));
            sqlite_pojo_custom.setKEY_ADDON_TITLE_NAME(getString(cursor, DatabaseHelper.KEY_ADDON_TITLE_NAME));
            sqlite_pojo_custom.setKEY_ADDON_SUBITEM_ID(getString(cursor, DatabaseHelper.KEY_ADDON_SUBITEM_ID));
            sqlite_pojo_custom.setKEY_ADDON_SUBITEM_NAME(getString(cursor, DatabaseHelper.KEY_ADDON_SUBITEM_NAME));
            sqlite_pojo_custom.setKEY_ADDON_SUBITEM_PRICE(getString(cursor, DatabaseHelper.KEY_ADDON_SUBITEM_PRICE));
            customItems.add(sqlite_pojo_custom);
        }
        cursor.close();
        db.close();
        return customItems;
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an unknown column name, which makes getString throw. NULL
        // cells become "", so no String field of the row objects holds null.
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    /**
     * Turns a null a caller may pass into "" before it is stored or sent.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Puts an item in the cart with qty as its new quantity and total_price = qty x price.
     * - A customised add (randomNum set) is its own row, found again by its randomNum.
     * - A plain add (no randomNum) updates the row of the same type, category and item, or adds
     *   one.
     * Nothing reads the category name or the BOGO flag back, so they are not kept.
     */
    public static void AddItemToTable(Context mCtx, String itemType, boolean isBogoItem, String randomNum, String catId,
                                      String catName, String itemId, String itemName, int qty, String price,
                                      String defaultPrice, String itemSizeId, String description, String dishIcon) {
        // Computed before the database opens, so a bad price fails first: null throws
        // NullPointerException and "" throws NumberFormatException. qty 3 at "120.50" gives
        // "361.5", and qty 2 at "120" gives "240.0".
        String totalPrice = String.valueOf(qty * Double.parseDouble(price));
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues quantityValues = new ContentValues();
        quantityValues.put(DatabaseHelper.KEY_QTY, qty);
        quantityValues.put(DatabaseHelper.KEY_TOTAL_PRICE, totalPrice);
        // An empty note is left out of the update, so it does not wipe a note stored earlier.
        if (!TextUtils.isEmpty(description)) {
            quantityValues.put(DatabaseHelper.KEY_DESCRIPTION, description);
        }

        int updatedRows;
        // A customised row is matched by randomNum alone. Its price, size and type stay as first
        // inserted; only qty, total and a non-empty note change.
        if (!TextUtils.isEmpty(randomNum)) {
            updatedRows = db.update(DatabaseHelper.TABLE_CART_ITEMS, quantityValues,
                    DatabaseHelper.KEY_RANDOM_NUM + "=?", new String[]{randomNum});
        } else {
            // A plain add also rewrites price, default price and size. Picking another size of the
            // same plain item replaces the size in that row rather than adding a second row.
            quantityValues.put(DatabaseHelper.KEY_PRICE, price);
            quantityValues.put(DatabaseHelper.KEY_DEFAULT_PRICE, defaultPrice);
            quantityValues.put(DatabaseHelper.KEY_ITEM_SIZE_ID, nonNull(itemSizeId));
            // randomNum='' keeps a plain add from touching customised rows of the same item. catId
            // goes through nonNull here and at insert, so a null category matches rows stored with
            // "".
            updatedRows = db.update(DatabaseHelper.TABLE_CART_ITEMS, quantityValues,
                    DatabaseHelper.KEY_ITEM_TYPE + "=? AND " + DatabaseHelper.KEY_CAT_ID + "=? AND " + DatabaseHelper.KEY_ITEM_ID + "=? AND "
                            + DatabaseHelper.KEY_RANDOM_NUM + "=''",
                    new String[]{itemType, nonNull(catId), itemId});
        }

        // No matching row means a first add, so a full row is inserted. Plain item 7 added with
        // qty 1 then qty 2 is inserted first, then updated to qty 2: qty is the new total, not an
        // increment.
        if (updatedRows == 0) {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.KEY_ITEM_ID, itemId);
            values.put(DatabaseHelper.KEY_ITEM_NAME, itemName);
            values.put(DatabaseHelper.KEY_QTY, qty);
            values.put(DatabaseHelper.KEY_PRICE, price);
            values.put(DatabaseHelper.KEY_DEFAULT_PRICE, defaultPrice);
            values.put(DatabaseHelper.KEY_TOTAL_PRICE, totalPrice);
            values.put(DatabaseHelper.KEY_ITEM_SIZE_ID, nonNull(itemSizeId));
            values.put(DatabaseHelper.KEY_DESCRIPTION, nonNull(description));
            values.put(DatabaseHelper.KEY_ITEM_TYPE, itemType);
            values.put(DatabaseHelper.KEY_RANDOM_NUM, nonNull(randomNum));
            values.put(DatabaseHelper.KEY_CAT_ID, nonNull(catId));
            values.put(DatabaseHelper.KEY_DISH_ICON, nonNull(dishIcon));
            db.insert(DatabaseHelper.TABLE_CART_ITEMS, null, values);
        }
        // Closed after each write; the next helper opens the file again.
        db.close();
    }

    /**
     * Adds one add-on of a customised cart row, linked to it by randomNum. Nothing reads the item's
     * id and name or the add-on's description back, so they are not kept.
     */
    public static void addCustomSubItemsToTable(Context mCtx, String randomNum, String itemId, String itemName,
                                                String addonTitleId, String addonTitleName, String subItemId,
                                                String subItemName, String subItemPrice, String subItemDesc) {
        // Every value goes through nonNull, so each add-on column here is stored as text, never
        // NULL.
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.KEY_RANDOM_NUM, nonNull(randomNum));
        values.put(DatabaseHelper.KEY_ADDON_TITLE_ID, nonNull(addonTitleId));
        values.put(DatabaseHelper.KEY_ADDON_TITLE_NAME, nonNull(addonTitleName));
        values.put(DatabaseHelper.KEY_ADDON_SUBITEM_ID, nonNull(subItemId));
        values.put(DatabaseHelper.KEY_ADDON_SUBITEM_NAME, nonNull(subItemName));
        values.put(DatabaseHelper.KEY_ADDON_SUBITEM_PRICE, nonNull(subItemPrice));
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Inserts a new row on each call with no duplicate check. Adding the same add-on twice
        // stores it twice, and getCartItemsFormatInJson sends it twice.
        db.insert(DatabaseHelper.TABLE_CUSTOM_ITEMS, null, values);
        db.close();
    }

    /**
     * Removes the plain row of this type, category and item from tableName (the cart table).
     */
    public static void DeleteItem(Context mCtx, String itemType, String catId, String itemId, String itemName, String tableName) {
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Matches on item name as well as ids, so itemName must equal the stored item_name
        // exactly. randomNum='' spares customised rows of the same item. catId must not be null,
        // since a null bind argument throws IllegalArgumentException.
        db.delete(tableName,
                DatabaseHelper.KEY_ITEM_TYPE + "=? AND " + DatabaseHelper.KEY_CAT_ID + "=? AND " + DatabaseHelper.KEY_ITEM_ID + "=? AND "
                        + DatabaseHelper.KEY_ITEM_NAME + "=? AND " + DatabaseHelper.KEY_RANDOM_NUM + "=''",
                new String[]{itemType, catId, itemId, itemName});
        db.close();
    }

    /**
     * Removes the customised row with this randomNum from tableName (the cart table) and its
     * add-ons.
     */
    public static void DeleteCustomItem(Context mCtx, String randomNum, String catId, String itemId, String itemName, String tableName) {
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The cart row is matched by randomNum and itemId; the add-ons by randomNum alone, so they
        // are removed even when no cart row matched.
        db.delete(tableName, DatabaseHelper.KEY_RANDOM_NUM + "=? AND " + DatabaseHelper.KEY_ITEM_ID + "=?", new String[]{randomNum, itemId});
        db.delete(DatabaseHelper.TABLE_CUSTOM_ITEMS, DatabaseHelper.KEY_RANDOM_NUM + "=?", new String[]{randomNum});
        db.close();
    }

    /**
     * Empties the cart and its add-ons.
     */
    public static void DeleteDataFromTables(Context mCtx) {
        DatabaseHelper databaseHelper = new DatabaseHelper(mCtx);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // A null where-clause deletes every row. The AUTOINCREMENT counter is kept, so new ids
        // continue past the old ones.
        db.delete(DatabaseHelper.TABLE_CART_ITEMS, null, null);
        db.delete(DatabaseHelper.TABLE_CUSTOM_ITEMS, null, null);
        db.close();
    }

    /**
     * The cart as the backend takes it for its totals and for placing the order: the client, the
     * outlet, the order type with its address and time (dine-in: the table), the offer, voucher,
     * loyalty choice (1 to use the points) and payment type, and the cart rows with their add-ons.
     */
    public static LoadCartItemsInJsonObject getCartItemsFormatInJson(Context mCtx, boolean isOfferApplied, String offerType,
                                                                     int loyaltyPoints, String voucherCode, String paymentType) {
        PreferenceStorage preferenceStorage = new PreferenceStorage(mCtx);
        LoadCartItemsInJsonObject cartItemsInJsonObject = new LoadCartItemsInJsonObject();
        // Client, outlet and delivery type come from PreferenceStorage as saved earlier;
        // SaveMerchantDetails, for instance, writes the outlet id.
        cartItemsInJsonObject.setClient_token(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));
        cartItemsInJsonObject.setMerchant_id(preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
        cartItemsInJsonObject.setDelivery_type(preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE));
        // The number set in the dining-table dialog, or 0 when none was chosen.
        cartItemsInJsonObject.setTable_number(Constants.TABLE_NUM_SELECTED);
        // The address and date fields hold whatever earlier screens last put in Constants; nothing
        // here checks them.
        cartItemsInJsonObject.setAddress(Constants.mapAddress);
        cartItemsInJsonObject.setApartment(Constants.mapApartment);
        cartItemsInJsonObject.setLandmark(Constants.mapLandmark);
        cartItemsInJsonObject.setStreet(Constants.mapStreet);
        cartItemsInJsonObject.setCity(Constants.mapCity);
        cartItemsInJsonObject.setState(Constants.mapState);
        cartItemsInJsonObject.setPincode(Constants.mapPincode);
        // The delivery date always comes from Constants.yyyyMMDD, for every order type; only the
        // time source differs below.
        cartItemsInJsonObject.setDelivery_date(Constants.yyyyMMDD);
        // Dine-in skips the home screen, so its time is the one the order screen sets in
        // Constants; delivery and pickup use the time chosen on the home screen.
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
            cartItemsInJsonObject.setDelivery_time(Constants.hhMM);
        } else {
            cartItemsInJsonObject.setDelivery_time(preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME));
        }
        cartItemsInJsonObject.setIs_offer_applied(isOfferApplied);
        // A null offer type, voucher or payment type is sent as "" instead of being left out of
        // the JSON.
        cartItemsInJsonObject.setOffer_type(nonNull(offerType));
        cartItemsInJsonObject.setVoucher_code(nonNull(voucherCode));
        cartItemsInJsonObject.setLoyalty(loyaltyPoints);
        cartItemsInJsonObject.setPayment_type(nonNull(paymentType));

        // Both tables are read once up front and joined in memory by randomNum, scanning all
        // add-ons once per customised row.
        ArrayList<Sqlite_Pojo> cartItems = readCartItems(mCtx);
        ArrayList<Sqlite_Pojo_Custom> customItems = GetCustomItemsFromTable(mCtx);
        List<LoadCartItemsInJsonObject.Cart> cart = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            LoadCartItemsInJsonObject.Cart cartRow = new LoadCartItemsInJsonObject.Cart();
            cartRow.setItem_id(cartItems.get(i).getItem_id());
            cartRow.setItem_name(cartItems.get(i).getItem_name());
            // Sends defaultPrice as price, while total_price is the stored qty times the unit
            // price.
            cartRow.setPrice(cartItems.get(i).getDefaultPrice());
            cartRow.setQty(cartItems.get(i).getQty());
            cartRow.setTotal_price(cartItems.get(i).getTotal_price());
            cartRow.setOrder_notes(cartItems.get(i).getDescription());
            List<LoadCartItemsInJsonObject.Cart.SubItem> subItems = new ArrayList<>();
            // Only customised rows look for add-ons; a plain row gets an empty sub_item list,
            // never null.
            if (cartItems.get(i).getItemType().equals(Constants.itemTypeCustomize)) {
                for (int j = 0; j < customItems.size(); j++) {
                    if (cartItems.get(i).getRandomNum().equals(customItems.get(j).getRandomNumCustom())) {
                        LoadCartItemsInJsonObject.Cart.SubItem subItem = new LoadCartItemsInJsonObject.Cart.SubItem();
                        subItem.setSubcat_id(customItems.get(j).getKEY_ADDON_TITLE_ID());
                        subItem.setSubcat_name(customItems.get(j).getKEY_ADDON_TITLE_NAME());
                        subItem.setSubitem_name(customItems.get(j).getKEY_ADDON_SUBITEM_NAME());
                        // Joins id, name and price with "|": add-on 12 named Cheese at 30 gives
                        // "12|Cheese|30".
                        subItem.setValue(customItems.get(j).getKEY_ADDON_SUBITEM_ID() + "|"
                                + customItems.get(j).getKEY_ADDON_SUBITEM_NAME() + "|"
                                + customItems.get(j).getKEY_ADDON_SUBITEM_PRICE());
                        // Each add-on takes its cart row's qty, so 2 of an item with one add-on
                        // sends that add-on with qty 2.
                        subItem.setQty(cartItems.get(i).getQty());
                        subItems.add(subItem);
                    }
                }
            }
            // Set even when empty, so every cart row carries a sub_item array.
            cartRow.setSub_item(subItems);
            cart.add(cartRow);
        }
        cartItemsInJsonObject.setCart(cart);
        // The object is only built here; sending it, for example through getCartDetails or
        // placeOrder, is up to the caller.
        return cartItemsInJsonObject;
    }
}
