/*
 * Robolectric tests for the home screen (MainActivity). Each test opens the screen, clicks its
 * views or its drawer and options menu items, and then checks view texts, enabled and shown
 * states, stored preferences and the activity it starts next. @Config swaps in DeviceGeocoder, so
 * any address lookup returns that class's fixed address, or nothing once a test clears its list.
 * Small helpers read views by id, advance the main looper, and reduce the next started intent to a
 * short string. Many tests save preferences or set Constants fields and then launch a fresh
 * MainActivity, so the screen is checked under the new values.
 */
package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.*;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.obsano.activity.*;
import com.obsano.activity.getlocation.MarkerActivity;
import com.obsano.pojo.LoadCartItems.LoadCartItemsInJsonObject;
import com.obsano.rest_client.ApiInterface;
import com.obsano.rest_client.RestClient;
import com.obsano.sqlite_database.DatabaseHelper;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.obsano.utils.PreferenceStorage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity), reached from the start through an outlet. */
@Config(shadows = DeviceGeocoder.class)
public class HomeTest extends AppTestCase {
    /**
     * R200 is the rupee sign followed by 200, as the minimum amount is displayed. PAGES is the
     * prefix of the merchant page URLs that the drawer opens; the drawer test appends "about",
     * "privacy", "contact" and "table-booking" to it.
     */
    private static final String R200 = "\u20b9200", PAGES = "https://example.com/spice-route/";

    /**
     * The location service of the app context; through its shadow a test switches the GPS provider
     * off and on.
     */
    private LocationManager gps() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Advances the main looper's clock by 1.6 seconds and runs every task due in that window, so
     * work that the screen schedules with a delay of up to 1600 ms runs before the test checks the
     * result.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a view inside a
     * hidden layout counts as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static boolean on(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /**
     * Joins the delivery time, minimum amount and distance texts with "|", collapses whitespace
     * runs to one space, strips the three labels and trims the spaces around the bars. For
     * example, "Delivery Time\n40 Minutes", "Minimum Amount ₹200" and "Distance 5 KM" become "40
     * Minutes|₹200|5 KM".
     */
    private static String values(Activity a) {
        return (text(a, R.id.txtDelTime) + "|" + text(a, R.id.txtMinAmount) + "|" + text(a, R.id.txtDist))
                .replaceAll("\\s+", " ").replaceAll("Delivery Time |Minimum Amount |Distance ", "").replace(" | ", "|").trim();
    }

    private static String next(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction()
                : next.getComponent().getShortClassName().substring(10) + (next.hasExtra("url") ? " " + next.getStringExtra("url") : "");
    }

    /**
     * False means the screen refused to open the menu; the tests then read the toast to learn
     * which check failed.
     */
    private static boolean goToMenu(MainActivity home) {
        click(home, R.id.btnGoForMenu);
        return "RestaurentCategoryMenu".equals(next(home));
    }

    /**
     * Runs a drawer item as if it were tapped and returns the started activity in the short form
     * built by next.
     */
    private static String pick(MainActivity home, int item) {
        drawer(home).performIdentifierAction(item, 0);
        return next(home);
    }

    private static Menu drawer(MainActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    /**
     * Idles the main looper first so that pending main-thread work, such as building the toolbar
     * menu, has run before the menu items are read.
     */
    private static Menu options(MainActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    /** Asha logs in; her delivery orders placed through the API keep these addresses. */
    private void loginWithSavedAddresses(String... addresses) throws Exception {
        // Placing orders needs a client token, so this logs in first.
        String token = login();
        ApiInterface api = RestClient.getApiClient(Constants.baseUrl);
        // The arguments come in pairs: the even index holds "latitude,longitude" and the odd index
        // the address text, so each pair becomes one order.
        for (int i = 0; i < addresses.length; i += 2) {
            // The coordinates are validated for merchant 101 before the order is placed.
            api.validateAddress(Constants.API_KEY, Constants.Hack_api_key, token, "101", addresses[i]).execute();
            String order = "{client_token:'" + token + "',merchant_id:'101',delivery_type:'delivery',payment_type:'cod',address:'"
                    + addresses[i + 1] + "',cart:[{item_id:'1101',qty:1,price:'220'}]}";
            // The single-quoted JSON is parsed by Gson into the cart request: a cash-on-delivery
            // order of one item that carries the pair's address text.
            RestClient.getApiClient(Constants.baseUrlNewV1).placeOrder(new Gson().fromJson(order, LoadCartItemsInJsonObject.class)).execute();
        }
    }

    @Test
    public void headerShowsTheOutletItsStateAndOffers() throws Exception {
        // Outlet 0 is the fully open case: an offer message appears, and both Now and Pre-Order
        // are enabled with an empty status line.
        MainActivity home = home(0);
        assertEquals("Flat 50 off on orders above 300 with WELCOME50", message());
        assertEquals("Spice Route Indiranagar", text(home, R.id.txtToolbarName));
        assertEquals("Cuisine : North Indian, Biryani", text(home, R.id.txt_cuisine));
        assertTrue(Constants.homePageSliders.contains(((SliderLayout) home.findViewById(R.id.sliderLayout)).getCurrentSlider().getUrl()));
        assertTrue(on(home, R.id.btnNow) && on(home, R.id.btnPreOrder));
        assertEquals("", text(home, R.id.txtRestStatus));
    }

    @Test
    public void fourOpenClosedStatesDriveNowAndPreOrder() throws Exception {
        // Outlet 1 shows no offer message and, as first opened, allows ordering now but not
        // pre-ordering.
        MainActivity home = home(1);
        assertEquals(null, message());
        assertEquals("Pre-Order is not available at this moment", text(home, R.id.txtRestStatus));
        assertTrue(on(home, R.id.btnNow) && !on(home, R.id.btnPreOrder));
        // Turning off ordering now and relaunching gives the closed state with both buttons
        // disabled. Adding KEY_ORDER_FOR_LATER at 184 gives the closed state that allows
        // pre-ordering. Together with the header test, this covers all four combinations.
        prefs.saveBooleanData(KEY_ORDER_NOW, false);
        home = launch(MainActivity.class);
        assertEquals("Restaurant closed.\nPre-ordering is not available at this time", text(home, R.id.txtRestStatus));
        assertTrue(!on(home, R.id.btnNow) && !on(home, R.id.btnPreOrder));
        prefs.saveBooleanData(KEY_ORDER_FOR_LATER, true);
        home = launch(MainActivity.class);
        // The double space in "select  Pre-Order" is exactly what the screen shows.
        assertEquals("Restaurant closed.\nYou can select  Pre-Order", text(home, R.id.txtRestStatus));
        assertEquals("Select Pre-order time", text(home, R.id.txtTime));
        assertTrue(!on(home, R.id.btnNow) && on(home, R.id.btnPreOrder));
    }

    @Test
    public void toggleShowsRestaurantDefaultsPickupAndDelivery() throws Exception {
        MainActivity home = home(0);
        // With delivery selected and no address chosen yet, the restaurant's default values
        // appear, the address line shows the GPS error text and the not-deliverable notice is
        // visible.
        assertEquals("40 Minutes|" + R200 + "|5 KM", values(home));
        assertEquals(Constants.gpsErrorMsg, text(home, R.id.txtShowAddress));
        assertTrue(shown(home, R.id.txtIsOrderDeliverdToAddress));
        // Switching to pickup stores PICKUP, shows the outlet's own address and blanks the minimum
        // amount and distance as "--". Switching back at 202 brings the notice back.
        click(home, R.id.switchToggle);
        assertEquals(Constants.PICKUP, prefs.getStringData(KEY_DELIVERY_TYPE));
        assertEquals("100 Feet Road, Indiranagar, Bengaluru 560038", text(home, R.id.txtShowAddress));
        assertEquals("40 Minutes|--|--", values(home));
        assertTrue(!shown(home, R.id.txtIsOrderDeliverdToAddress));
        click(home, R.id.switchToggle);
        assertTrue(shown(home, R.id.txtIsOrderDeliverdToAddress));
        // old login: restaurant values, always deliverable
        prefs.saveBooleanData(KEY_IS_NEW_LOGIN_AVAILABLE, false);
        home = launch(MainActivity.class);
        // In this mode, the map icons and the deliverability notice are both hidden, and the
        // distance stays at the restaurant default.
        assertTrue(!shown(home, R.id.layoutShowMapIcons) && !shown(home, R.id.txtIsOrderDeliverdToAddress));
        assertEquals("40 Minutes|" + R200 + "|5 KM", values(home));
    }

    @Test
    public void locateMeNamesTheDevicePositionAndValidatesIt() throws Exception {
        // Places the device at a position for the Locate Me lookup. The distance first becomes
        // 0.72 KM, and the geocoded address arrives only after runServices.
        locateDevice();
        MainActivity home = home(0);
        click(home, R.id.imgIcon);
        assertEquals("Locating...", text(home, R.id.txtLocateMeText));
        later();
        waitFor(() -> values(home).endsWith("0.72 KM"));
        runServices();
        // The expected text joins the geocoder's thoroughfare, sub-locality, locality, admin area
        // and country with bare commas. It is not the DeviceGeocoder address line, which uses ",
        // ".
        waitFor(() -> text(home, R.id.txtShowAddress).equals("100 Feet Road,HAL 2nd Stage,Bengaluru,Karnataka,India"));
        assertEquals("40 Minutes|" + R200 + "|0.72 KM", values(home));
        assertTrue(!shown(home, R.id.txtIsOrderDeliverdToAddress));
        // The label returns to "Locate Me" with two trailing spaces once the lookup ends.
        assertEquals("Locate Me  ", text(home, R.id.txtLocateMeText));
        assertTrue(goToMenu(home));
    }

    @Test
    public void beyondTheRadiusOrWithoutAnAddressTheMenuStaysShut() throws Exception {
        locateDevice();
        // With an empty list, the shadowed getFromLocation finds no address, so only the distance
        // can be worked out.
        DeviceGeocoder.addresses.clear();
        // From outlet 1, the same device position is 5.12 KM away, and the notice stays shown
        // because the address can't be delivered to.
        MainActivity home = home(1);
        click(home, R.id.imgIcon);
        later();
        waitFor(() -> values(home).endsWith("5.12 KM"));
        assertTrue(shown(home, R.id.txtIsOrderDeliverdToAddress));
        runServices();
        waitFor(() -> text(home, R.id.txtShowAddress).equals(Constants.gpsErrorMsg));
        // With no address text, the menu is refused for the address itself (correctAddress) rather
        // than for the distance.
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.correctAddress), toast());
    }

    @Test
    public void locateMeAsksForGpsAndPermission() throws Exception {
        MainActivity home = home(0);
        // With GPS off, Locate Me asks the user to turn it on, and the positive button opens the
        // system location settings, which next reports as an action.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(home, R.id.imgIcon);
        assertEquals("Your device location is off!! \nPlease turn on..", message());
        press(BUTTON_POSITIVE);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(home));
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(home, R.id.imgIcon);
        // Reuses the permissions the screen actually requested, so the simulated answers match the
        // request.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        home.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("App requires location permission for map", message());
        later();
        assertTrue(ShadowLog.getLogsForTag("Constantslat ").isEmpty()); // no GPS lookup is polling
        locateDevice();
        // Clears the record of shown dialogs so that the denial message cannot be mistaken for a
        // reply to the grant that follows.
        ShadowDialog.reset();
        home.onRequestPermissionsResult(999, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(null, message());
        // A grant alone starts the lookup; the test does not click Locate Me again.
        later();
        waitFor(() -> values(home).endsWith("0.72 KM"));
    }

    @Test
    public void locateMeWhoseValidationFailsLeavesTheAddressUndeliverable() throws Exception {
        locateDevice();
        home(0);
        // Marks the previously chosen address as deliverable, so the notice is hidden on relaunch
        // before the new lookup starts.
        prefs.saveBooleanData(KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, true); // the address chosen before
        MainActivity home = launch(MainActivity.class);
        assertTrue(!shown(home, R.id.txtIsOrderDeliverdToAddress));
        // With the backend stopped, the validation of the located address fails, and the screen
        // has to treat the address as undeliverable again.
        backend.stop();
        click(home, R.id.imgIcon);
        later();
        runServices();
        waitFor(() -> shown(home, R.id.txtIsOrderDeliverdToAddress));
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.weDoNotDeliverHere), toast());
    }

    @Test
    public void pickALocationReturnsTheDeviceAddressValidated() throws Exception {
        locateDevice();
        MainActivity home = home(0);
        click(home, R.id.imgIcon_2);
        // Robolectric records started activities without running them, so the test launches
        // MarkerActivity itself with the requested intent.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        MarkerActivity marker = launch(MarkerActivity.class, asked.intent);
        runServices();
        waitFor(() -> on(marker, R.id.btnConfirmLocation));
        assertEquals("100 Feet Road, HAL 2nd Stage, Bengaluru, Karnataka, India", text(marker, R.id.txtMarkerAddress));
        click(marker, R.id.btnConfirmLocation);
        waitFor(() -> marker.isFinishing());
        assertEquals(Constants.locationResultCode, shadowOf(marker).getResultCode());
        // Hands the marker's result back to home as if MarkerActivity had returned. The address
        // shown then splits after the sub-locality with a newline.
        shadowOf(home).receiveResult(asked.intent, Constants.locationResultCode, shadowOf(marker).getResultIntent());
        assertEquals("100 Feet Road,HAL 2nd Stage,\nBengaluru,Karnataka,India", text(home, R.id.txtShowAddress));
        assertEquals("40 Minutes|" + R200 + "|0.72 KM", values(home));
        assertTrue(goToMenu(home));
    }

    @Test
    public void areaWiseDeliveryListsSearchesAndChoosesAnArea() throws Exception {
        Intent next = chooseOutlet(0);
        // The area-wise flag is saved before launch, so this screen opens in area mode: an area
        // picker instead of map icons, and no address book in the drawer.
        prefs.saveIntData(KEY_IS_AREA_WISE, 1);
        MainActivity home = launch(MainActivity.class, next);
        assertTrue(!shown(home, R.id.layoutShowMapIcons) && shown(home, R.id.layoutPickupLocation));
        assertEquals(home.getString(R.string.selectAddress), text(home, R.id.txtAreaWiseName));
        assertTrue(!drawer(home).findItem(R.id.nav_addressBook).isVisible());
        click(home, R.id.layoutPickupLocation);
        AreaWiseDeliveryLocations areas = follow(home, AreaWiseDeliveryLocations.class);
        assertEquals(3, list(areas, R.id.recyclerAreaWiseLocations).getChildCount());
        click(areas, R.id.imgSearchMenuIcon);
        assertTrue(shown(areas, R.id.linearLayoutSearchBox));
        ((EditText) areas.findViewById(R.id.etSearchText)).setText("xyz");
        assertTrue(shown(areas, R.id.txtNoResultFound));
        click(areas, R.id.txtCancleSearch);
        assertEquals(3, list(areas, R.id.recyclerAreaWiseLocations).getChildCount());
        ((EditText) areas.findViewById(R.id.etSearchText)).setText("DOM");
        RecyclerView found = list(areas, R.id.recyclerAreaWiseLocations);
        assertEquals(1, found.getChildCount());
        TextView domlur = found.getChildAt(0).findViewById(R.id.txtAreaName);
        assertEquals("Domlur", domlur.getText().toString());
        domlur.performClick();
        assertTrue(areas.isFinishing());
        returnTo(home);
        assertEquals("Domlur", text(home, R.id.txtAreaWiseName));
        // In area mode, the third value is the chosen area's delivery charge instead of a
        // distance.
        assertEquals("40 Minutes|" + R200 + "|Delivery Charge \u20b930", values(home));
        assertTrue(goToMenu(home));
        // "change outlet" to Koramangala, which has no areas of its own
        click(home, R.id.btnShowMultipleTemplates);
        final FindRestaurant outlets = follow(home, FindRestaurant.class);
        // The outlet list fills in asynchronously, so the test waits for at least two rows before
        // clicking the second.
        waitFor(() -> list(outlets, R.id.recyclerViewFindRastaurant).getChildCount() > 1);
        list(outlets, R.id.recyclerViewFindRastaurant).getChildAt(1).performClick();
        home = follow(outlets, MainActivity.class);
        click(home, R.id.layoutPickupLocation);
        assertEquals(home.getString(R.string.noAreawiseLocationsFound), message());
    }

    @Test
    public void addressBookValidatesTheChosenSavedAddress() throws Exception {
        MainActivity home = home(0);
        // Three saved addresses in list order. The third, Yelahanka at 13.1,77.7, is the one the
        // outlet refuses.
        loginWithSavedAddresses("12.9784,77.6408", "100 Feet Road, HAL 2nd Stage", "12.9352,77.6245", "80 Feet Road, Koramangala",
                "13.1,77.7", "Yelahanka");
        click(home, R.id.imgIcon_3);
        AddressBook book = follow(home, AddressBook.class);
        waitFor(() -> list(book, R.id.recyclerViewAddressBook).getChildCount() == 3);
        list(book, R.id.recyclerViewAddressBook).getChildAt(2).performClick();
        click(book, R.id.btnSetDeliveryAddress);
        // A refused address keeps the address book open and reports through a toast.
        waitFor(() -> toast() != null && toast().contains("does not deliver here"));
        assertTrue(!book.isFinishing());
        list(book, R.id.recyclerViewAddressBook).getChildAt(1).performClick();
        click(book, R.id.btnSetDeliveryAddress);
        waitFor(() -> book.isFinishing());
        returnTo(home);
        assertEquals("80 Feet Road, Koramangala", text(home, R.id.txtShowAddress));
        // The accepted Koramangala address puts the distance at 4.46 KM from the outlet.
        assertEquals("40 Minutes|" + R200 + "|4.46 KM", values(home));
        assertTrue(goToMenu(home));
        // next time the checked entry is the one used
        prefs.saveStringData(KEY_MAP_FULL_ADDRESS, "");
        AddressBook again = launch(AddressBook.class);
        waitFor(() -> list(again, R.id.recyclerViewAddressBook).getChildCount() == 3);
        click(again, R.id.btnSetDeliveryAddress);
        waitFor(() -> again.isFinishing());
        assertEquals("80 Feet Road, Koramangala", prefs.getStringData(KEY_MAP_FULL_ADDRESS));
    }

    @Test
    public void orderNowOrAPreOrderSlot() throws Exception {
        MainActivity home = home(0);
        click(home, R.id.btnPreOrder);
        Dialog slots = ShadowDialog.getLatestDialog();
        slots.findViewById(R.id.btnTimeSelected).performClick();
        // Confirming before a slot is chosen only shows a toast and leaves the dialog open.
        assertEquals("Please select time", toast());
        RecyclerView rows = laid(slots.findViewById(R.id.recyclerViewShowOption));
        // Six slot rows; row index 1 is the 12:30 - 13:00 slot, and choosing it also sets
        // Constants.preOrderSlotStart.
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(1).performClick();
        slots.findViewById(R.id.btnTimeSelected).performClick();
        assertTrue(!slots.isShowing());
        assertTrue(text(home, R.id.txtTime).endsWith(" | 12:30 - 13:00"));
        assertEquals(text(home, R.id.txtTime), prefs.getStringData(KEY_SELECTED_DELIVERY_TIME));
        assertEquals("12:30", Constants.preOrderSlotStart);
        click(home, R.id.btnNow);
        assertTrue(!text(home, R.id.txtTime).contains("12:30 - 13:00"));
        // Order Now replaces the slot with the current time held in Constants.hhMM.
        assertEquals(Constants.hhMM, text(home, R.id.txtTime));
    }

    @Test
    public void goToMenuChecksAddressDeliveryTimeAndAreaInOrder() throws Exception {
        MainActivity home = home(0);
        // Each step adds the one condition the previous refusal named, and the earlier preferences
        // stay saved. The toasts therefore show the order of the checks: address, then
        // deliverability, then the pre-order time, then the area.
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.correctAddress), toast());
        prefs.saveStringData(KEY_MAP_FULL_ADDRESS, "12th Main, Indiranagar");
        home = launch(MainActivity.class);
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.weDoNotDeliverHere), toast());
        prefs.saveBooleanData(KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, true);
        prefs.saveBooleanData(KEY_ORDER_NOW, false);
        home = launch(MainActivity.class);
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.selectPreOrderTime), toast());
        click(home, R.id.switchToggle);
        // Switching to pickup does not lift the missing pre-order time, so the menu is still
        // refused.
        assertTrue(!goToMenu(home));
        prefs.saveBooleanData(KEY_ORDER_NOW, true);
        prefs.saveIntData(KEY_IS_AREA_WISE, 1);
        home = launch(MainActivity.class);
        assertTrue(!goToMenu(home));
        assertEquals(home.getString(R.string.selectAddress), toast());
        // With no delivery areas, the area picker shows a message instead of opening a list.
        Constants.deliveryAreas = null; // an outlet without areas
        click(home, R.id.layoutPickupLocation);
        assertEquals(home.getString(R.string.noAreawiseLocationsFound), message());
        prefs.saveIntData(KEY_IS_AREA_WISE, 0);
        // With area mode off again and every earlier condition met, the menu opens.
        assertTrue(goToMenu(launch(MainActivity.class)));
    }

    @Test
    public void drawerOpensTheMerchantsPagesRatesSharesAndGatesAccountScreens() throws Exception {
        MainActivity home = home(0);
        // The dine-in item stays hidden unless the outlet has dine-in, which is turned on at 447.
        assertTrue(!drawer(home).findItem(R.id.nav_dine_in).isVisible());
        drawer(home).performIdentifierAction(R.id.nav_about_us, 0);
        WebViewActivity page = follow(home, WebViewActivity.class);
        assertEquals("About Us", text(page, R.id.txtToolbarTitle));
        assertEquals(PAGES + "about", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("WebViewActivity " + PAGES + "privacy", pick(home, R.id.nav_privarcy_policy));
        assertEquals("WebViewActivity " + PAGES + "contact", pick(home, R.id.nav_contact_us));
        drawer(home).performIdentifierAction(R.id.nav_rate_us, 0);
        assertEquals("market://details?id=com.obsano", shadowOf(home).getNextStartedActivity().getDataString());
        drawer(home).performIdentifierAction(R.id.nav_share_app, 0);
        // Share starts a chooser, and the actual share intent travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.obsano"));
        assertEquals("InviteAndEarn", pick(home, R.id.nav_invite_and_earn));
        // account and screens are parallel arrays: each account item maps to the screen at the
        // same index once the user is logged in. Before that, every account item opens
        // LoginRegister.
        int[] account = {R.id.nav_orderHistory, R.id.nav_addressBook, R.id.nav_loyalty_points, R.id.nav_notifications};
        for (int item : account) {
            assertEquals("LoginRegister", pick(home, item));
        }
        prefs.saveLoggin(KEY_ISLOGGEDIN, true);
        prefs.saveStringData(KEY_CLIENT_TOKEN, "token");
        String[] screens = {"OrderHistory", "AddressBook", "LoyaltyPoints", "NotificationAcivity"};
        for (int i = 0; i < 4; i++) {
            assertEquals(screens[i], pick(home, account[i]));
        }
        // logged in without a token: only the order history opens
        prefs.saveStringData(KEY_CLIENT_TOKEN, "");
        assertEquals("OrderHistory", pick(home, account[0]));
        assertEquals("LoginRegister", pick(home, account[3]));
        // only the pages the merchant has
        prefs.saveStringData(KEY_CONTACT_US_LINK, "");
        prefs.saveBooleanData(KEY_LOYALTY, false);
        prefs.saveBooleanData(KEY_IS_REST_DINEIN, true);
        home = launch(MainActivity.class);
        Menu drawer = drawer(home);
        assertTrue(!drawer.findItem(R.id.nav_contact_us).isVisible() && drawer.findItem(R.id.nav_about_us).isVisible());
        assertTrue(!drawer.findItem(R.id.nav_loyalty_points).isVisible() && !drawer.findItem(R.id.nav_invite_and_earn).isVisible());
        assertEquals("WebViewActivity " + PAGES + "table-booking", pick(home, R.id.nav_dine_in));
    }

    @Test
    public void optionsMenuLogsInAndLogsOut() throws Exception {
        MainActivity home = home(0);
        Menu menu = options(home);
        // Logged out, only Log In is visible, and the offer action is hidden for this outlet.
        assertTrue(menu.findItem(R.id.actionLogIn).isVisible() && !menu.findItem(R.id.actionLogOut).isVisible());
        assertTrue(!menu.findItem(R.id.actionOffer).isVisible());
        shadowOf(home).clickMenuItem(R.id.actionLogIn);
        assertEquals("LoginRegister", next(home));
        prefs.saveLoggin(KEY_ISLOGGEDIN, true);
        prefs.saveStringData(KEY_CLIENT_TOKEN, "token");
        // Puts one item in the cart so the test can see that logging out empties the cart table.
        ConstantMethods.AddItemToTable(app, Constants.itemTypeNormal, false, "", "1", "Starters", "1101", "Paneer Tikka",
                1, "220", "220", "", "", "");
        home = launch(MainActivity.class);
        menu = options(home);
        assertTrue(!menu.findItem(R.id.actionLogIn).isVisible() && menu.findItem(R.id.actionLogOut).isVisible());
        shadowOf(home).clickMenuItem(R.id.actionLogOut);
        assertEquals(home.getString(R.string.logOut), message());
        press(BUTTON_POSITIVE);
        assertEquals("Please wait..", toast());
        // Confirming logout clears the login flag and the token, empties the cart and restarts at
        // Splash.
        assertTrue(!prefs.isLoggedIN(KEY_ISLOGGEDIN) && prefs.getStringData(KEY_CLIENT_TOKEN).isEmpty());
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_CART_ITEMS));
        db.close();
        assertEquals("Splash", next(home));
    }

    @Test
    public void backAndChangeOutletReturnToTheOutlets() throws Exception {
        MainActivity home = home(0);
        click(home, R.id.switchToggle);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // With the drawer open, Back only closes the drawer: nothing starts, and the pickup choice
        // is kept.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertEquals(null, next(home));
        assertEquals(Constants.PICKUP, prefs.getStringData(KEY_DELIVERY_TYPE));
        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // With the drawer closed, Back clears the delivery type and returns to the outlet list
        // with an empty image_click extra.
        assertEquals("", prefs.getStringData(KEY_DELIVERY_TYPE));
        // Read directly rather than through next, so the component class and the extras can be
        // checked.
        Intent outlets = shadowOf(home).getNextStartedActivity();
        assertEquals(FindRestaurant.class.getName(), outlets.getComponent().getClassName());
        assertEquals("", outlets.getStringExtra("image_click"));
        click(home, R.id.btnShowMultipleTemplates);
        assertEquals("FindRestaurant", next(home));
        // With the major merchant id set to "547", Back leads to BrandSelection instead of the
        // outlet list.
        Constants.MERCHANT_ID_Major = "547";
        home.onBackPressed();
        assertEquals("BrandSelection", next(home));
    }
}
