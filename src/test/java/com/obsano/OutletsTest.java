/*
 * Drives the outlet-choosing screen against the test backend and checks what it shows, what it
 * stores and which screen it opens next. Each test sets the static Constants fields the screen
 * reads, such as merchant id, position and build flags, before launching it. The nested shadow
 * replaces FirebaseInstanceId.getToken and answers one static value, which the after-method clears
 * so no token carries into the next test. The outletList helper waits for a two-row list, and
 * chosen launches for a merchant and returns the name of the screen that opened.
 */
package com.obsano;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.MainActivity;
import com.obsano.activity.RestaurentCategoryMenu;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static com.obsano.utils.PreferenceStorage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FindRestaurant loads the merchant's outlets and one is chosen. */
@Config(shadows = {DeviceGeocoder.class, OutletsTest.DeviceToken.class}, instrumentedPackages = "com.google.firebase.iid")
public class OutletsTest extends AppTestCase {

    /** The device's Firebase token as the host answers it (null: none yet). */
    @Implements(FirebaseInstanceId.class)
    public static class DeviceToken {
        /**
         * Static so the test can set it without reaching the shadow instance; every instance
         * answers this same value.
         */
        static String current;

        @Implementation
        public String getToken() {
            return current;
        }
    }

    // Runs after each test, because the static field outlives the test instance and a token set in
    // one test would otherwise still be answered in later ones.
    @After
    public void noToken() {
        DeviceToken.current = null;
    }

    // Waits until the list view exists and holds exactly two rows; every caller here expects two
    // outlets, so a list of any other size keeps the wait from succeeding.
    private RecyclerView outletList(final FindRestaurant screen) throws Exception {
        waitFor(() -> screen.findViewById(R.id.recyclerViewFindRastaurant) != null
                && ((RecyclerView) screen.findViewById(R.id.recyclerViewFindRastaurant)).getChildCount() == 2);
        return screen.findViewById(R.id.recyclerViewFindRastaurant);
    }

    // Answers null for a hidden view rather than its text, so assertNull can check that a field is
    // not shown at all.
    private String shownText(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** The screen the outlet choice opened once the (single) outlet list has arrived. */
    private String chosen(String merchantId) throws Exception {
        // Set before the launch so that launch loads this merchant's outlets.
        Constants.MERCHANT_ID = merchantId;
        return opened(launch(FindRestaurant.class));
    }

    @Test
    public void listsTheOutletsWithTheirDistanceInAnyLocale() throws Exception {
        // A German default locale formats 0.72 as "0,72", so the expected "0.72 KM" checks that
        // distances use a dot whatever the default locale is.
        Locale.setDefault(Locale.GERMANY);
        // The geocoder shadow's own position, so both distances come out as fixed values from the
        // outlets' coordinates.
        Constants.lat = DeviceGeocoder.LATITUDE;
        Constants.lng = DeviceGeocoder.LONGITUDE;
        RecyclerView list = outletList(launch(FindRestaurant.class));
        View first = list.getChildAt(0);
        assertEquals("Spice Route Indiranagar", shownText(first, R.id.txtRestName));
        assertEquals("100 Feet Road, Indiranagar, Bengaluru 560038", shownText(first, R.id.txtRestAddress));
        assertEquals("0.72 KM", shownText(first, R.id.txtRestDistance));
        assertEquals("5.12 KM", shownText(list.getChildAt(1), R.id.txtRestDistance));
    }

    @Test
    public void failuresAlertAndOfflineOffersRetry() throws Exception {
        // Merchant 9 answers a failure, which the screen shows as an alert with the contact-admin
        // text.
        Constants.MERCHANT_ID = "9";
        final FindRestaurant unknown = launch(FindRestaurant.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.contact_admin), message.getText().toString());

        Constants.MERCHANT_ID = "1";
        // Offline, the retry dialog is read straight after the launch with no wait, so it must
        // already be showing; its positive button, pressed once back online, loads the list into
        // the same screen.
        online(false);
        FindRestaurant offline = launch(FindRestaurant.class);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", retry.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        online(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without a position the rows show no distance.
        RecyclerView list = outletList(offline);
        assertNull(shownText(list.getChildAt(0), R.id.txtRestDistance));
        // Clicking the second row stores that outlet's merchant id, 102.
        list.getChildAt(1).performClick();
        assertEquals("102", prefs.getStringData(KEY_SELECTED_MERCHANTID));
    }

    @Test
    public void choosingAnOutletStoresItAndOpensTheHomeScreen() throws Exception {
        FindRestaurant screen = launch(FindRestaurant.class);
        // The first row is outlet 101; the asserts that follow check each value copied from it
        // into preferences and into the static Constants lists.
        outletList(screen).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("101", prefs.getStringData(KEY_SELECTED_MERCHANTID));
        assertEquals("Spice Route Indiranagar", prefs.getStringData(KEY_REST_NAME));
        assertEquals("North Indian, Biryani", prefs.getStringData(KEY_REST_TYPE));
        assertEquals("200", prefs.getStringData(KEY_REST_MIN_ORDER));
        assertEquals("5", prefs.getStringData(KEY_REST_DELIVERY_DIST));
        assertEquals("40 Minutes", prefs.getStringData(KEY_REST_DEL_ESTIMATED));
        assertEquals("2", prefs.getStringData(KEY_REST_MENU_SCREEN_TYPE));
        assertTrue(prefs.getBooleanData(KEY_IS_MULTIPLE_TEMPLATE));
        assertTrue(prefs.getBooleanData(KEY_ORDER_FOR_LATER));
        assertTrue(prefs.getBooleanData(KEY_REST_IS_SHOW_CAT_MENU_IMAGE));
        assertFalse(prefs.getBooleanData(KEY_IS_REST_DINEIN));
        assertEquals(6, Constants.listRestTimings.size());
        assertEquals("12:00 - 12:30", Constants.listRestTimings.get(0).getTime());
        assertEquals("Cash On Delivery", Constants.paymentOptionsAvailable.get(0).getLabel());
        assertEquals("Pay Online", Constants.paymentOptionsAvailable.get(1).getLabel());
        assertEquals(1, Constants.SHOW_OFFERS.size());
        assertEquals(2, Constants.offersPageArrayData.size());
        assertEquals(3, Constants.deliveryAreas.size());
        assertEquals(2, Constants.homePageSliders.size());
        assertEquals("Spice Route Rewards", Constants.loyaltyTextData.getHeading());
    }

    @Test
    public void dineInAndTheDigitalMenuGoStraightToTheMenu() throws Exception {
        // Merchant 3 is a dine-in outlet: the choice opens the category menu directly, stores
        // DINEIN as the delivery type, leaves offersPageArrayData null and keeps one payment
        // option.
        assertEquals(RestaurentCategoryMenu.class.getName(), chosen("3"));
        assertEquals(Constants.DINEIN, prefs.getStringData(KEY_DELIVERY_TYPE));
        assertFalse(prefs.getBooleanData(KEY_IS_MULTIPLE_TEMPLATE));
        assertNull(Constants.offersPageArrayData);
        assertEquals(1, Constants.paymentOptionsAvailable.size());
        // Merchant 2 opens the home screen, but once the digital-menu flag is set the same
        // merchant goes straight to the menu.
        assertEquals(MainActivity.class.getName(), chosen("2"));
        Constants.IS_DIGITAL_MENU = true;
        assertEquals(RestaurentCategoryMenu.class.getName(), chosen("2"));
    }

    @Test
    public void theDeviceTokenIsRegisteredForTheClientByTheResendRule() throws Exception {
        // The backend's registerMobile keeps a device token only for a known client token, so a
        // logged-in client is needed.
        login();
        // {current token, stored token, token sent}: a new one is sent, none yet re-sends the stored one
        // (last: the app's answer to it stores nothing new, so the wait cannot tell it has come)
        String[][] cases = {{"dev-3", "dev-1", "dev-3"}, {"dev-4", "", "dev-4"}, {null, "dev-1", "dev-1"}};
        for (final String[] c : cases) {
            // The backend keeps the last token across iterations, and the cases are ordered so
            // each expected token differs from the one before (dev-3, dev-4, dev-1); otherwise the
            // wait could pass on the previous case's state.
            DeviceToken.current = c[0];
            prefs.saveStringData(KEY_FIREBASE_DEVICE_TOKEN_ID, c[1]);
            chosen("2");
            waitFor(() -> c[2].equals(backend.deviceToken("9876543210")) && c[2].equals(prefs.getStringData(KEY_FIREBASE_DEVICE_TOKEN_ID)));
        }
    }

    // Builds one outlet in single-quoted JSON, which Gson's lenient parsing accepts, with only an
    // id, coordinates and empty payment and offer lists.
    private static String outlet(int id, String lat, String lng) {
        return "{'merchant_id':" + id + ",'map_coordinates':{'latitude':'" + lat + "','lontitude':'" + lng
                + "'},'payment_list':[],'new_offers':[]}";
    }

    @Test
    public void aBannerClickOpensTheNearestOutletTheFirstOnTies() throws Exception {
        // Outlets 8 and 9 share coordinates about 0.75 km from this point, while outlet 7 is about
        // 4.5 km away, so 8 and 9 tie and the first of them is expected to win.
        Constants.lat = 12.9352;
        Constants.lng = 77.6245;
        Constants.MERCHANT_ID = "9";
        // A saved address makes the banner click go straight to the nearest outlet instead of
        // showing the list, unlike the next test.
        prefs.saveStringData(KEY_MAP_FULL_ADDRESS, "80 Feet Road, Koramangala");
        FindRestaurant screen = launch(FindRestaurant.class, new Intent(app, FindRestaurant.class).putExtra("image_click", "image_click"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null); // merchant 9's own answer, before the list given here
        String json = "{'code':1,'details':{'data':[" + outlet(7, "12.9719", "77.6412") + "," + outlet(8, "12.93", "77.62")
                + "," + outlet(9, "12.93", "77.62") + "]}}";
        // The list is handed straight to the success callback, so the choice is made among these
        // three outlets.
        screen.SuccessFindRastaurant(new Gson().fromJson(json, Response_FindRestaurantListById.class));
        assertEquals("8", prefs.getStringData(KEY_SELECTED_MERCHANTID));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aBannerClickWithoutASavedAddressListsTheOutlets() throws Exception {
        // Both an empty address and the GPS error text count as no saved address: the list is
        // shown and the user picks a row.
        for (String address : new String[]{"", Constants.gpsErrorMsg}) {
            prefs.saveStringData(KEY_MAP_FULL_ADDRESS, address);
            FindRestaurant screen = launch(FindRestaurant.class, new Intent(app, FindRestaurant.class).putExtra("image_click", "image_click"));
            outletList(screen).getChildAt(1).performClick();
            assertEquals("102", prefs.getStringData(KEY_SELECTED_MERCHANTID));
        }
    }
}
