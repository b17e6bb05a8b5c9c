/*
 * Robolectric tests that drive the restaurant menu activity through menu pages, the customise
 * dialog, offers, dine-in specials, search and the cart screen. Each test first opens a menu with
 * openMenu or openDineIn, which sets the menu field that page, click, bar and customiseBiryani all
 * read, so those helpers must not run before it. Clicks and waits advance the main looper by one
 * second of simulated time, which also moves any countdown the screen runs. Tests share static
 * state in Constants and PreferenceStorage, check cart contents through the app's "showCart"
 * table, and localTime changes the JVM's default time zone. The tall screen in the class Config
 * lets getChildAt reach rows that a normal height might not lay out.
 */
package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsano.activity.ConfirmAddress;
import com.obsano.activity.FinalCartItems;
import com.obsano.activity.LoginRegister;
import com.obsano.activity.MainActivity;
import com.obsano.activity.RestaurentCategoryMenu;
import com.obsano.activity.SearchMenu;
import com.obsano.activity.ShowCartItems;
import com.obsano.activity.WebViewActivity;
import com.obsano.fragments.OneFragmentForMenu;
import com.obsano.pojo.RestaurantMenuList.Items;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById.Details.Data.NewOffers;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, the cart, customising, offers, dine-in, search, the cart screen, back. */
@Config(qualifiers = "w400dp-h3000dp")
public class MenuTest extends AppTestCase {
    /**
     * Activity under test; reassigned whenever a test launches or follows to a new menu screen,
     * and every page lookup goes through it.
     */
    private RestaurentCategoryMenu menu;

    /** Outlet 101 (or 102), then the menu as MainActivity's "go to menu" opens it. */
    private void openMenu(int row) throws Exception {
        // The outlet choice must lead to MainActivity; the menu activity is then launched directly
        // instead of through that screen.
        assertEquals(MainActivity.class.getName(), chooseOutlet(row).getComponent().getClassName());
        menu = launch(RestaurentCategoryMenu.class);
        // Blocks until the static flag is raised, which shows the menu load has finished; frames
        // then lets the pager and lists lay out.
        waitFor(() -> Constants.isMenuLoadedFirstTime);
        frames();
    }

    private void frames() {
        // Runs every task posted to the main looper, including delayed ones that fall due within
        // the next second of simulated time, so each call is also one tick of any countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu page of that position, shown. */
    private RecyclerView page(int index) {
        ((ViewPager) menu.findViewById(R.id.viewPagerMenu)).setCurrentItem(index);
        frames();
        // The page fragments are children of the fragment in layoutContainer; matching on the
        // page_num argument is needed because the pager keeps neighbouring pages attached too, so
        // child order does not follow page index.
        Fragment bora = menu.getSupportFragmentManager().findFragmentById(R.id.layoutContainer);
        for (Fragment f : bora.getChildFragmentManager().getFragments()) {
            if (f instanceof OneFragmentForMenu && f.getArguments().getInt("page_num") == index) {
                return f.getView().findViewById(R.id.recyclerViewForMenu);
            }
        }
        // Reached when no attached page carries that index, for example one past the adapter's
        // count.
        throw new AssertionError("no page " + index);
    }

    private void click(RecyclerView list, int row, int id) {
        // row is a position among the laid-out children, not an adapter position; the following
        // frames lets the adapter and cart bar refresh before the caller asserts.
        list.getChildAt(row).findViewById(id).performClick();
        frames();
    }

    private String bar(Activity screen) {
        // Yields "hidden", or count and total joined by a space, for example "3 ₹656.00" for two
        // items at 220 and one at 216.
        return screen.findViewById(R.id.showCartItemLayout).getVisibility() != View.VISIBLE ? "hidden"
                : text(screen, R.id.txtCartItemCount) + " " + text(screen, R.id.btnTotleItemsPrice);
    }

    private List<Sqlite_Pojo> cart() {
        // One row per cart line; two customisations of the same dish with different sides become
        // separate rows, as the cart screen test shows.
        return ConstantMethods.GetItemsFromTable(app, "showCart");
    }

    /** The customise dialog of Chicken Biryani (Main Course, second row). */
    private Dialog customiseBiryani() {
        // Page 2 is Main Course and row 1 is the biryani; tapping its layoutCustom opens the
        // dialog, which is then the latest one shown.
        click(page(2), 1, R.id.layoutCustom);
        return ShadowDialog.getLatestDialog();
    }

    private void check(Dialog dialog, int listId, int row) {
        ((ExpandableListView) dialog.findViewById(listId)).getChildAt(row).findViewById(R.id.chkChildItem).performClick();
        frames();
    }

    /** Sets the default time zone so that the local time is now hh:mm (the backend's too). */
    private static void localTime(int hh, int mm) {
        long day = 86400000L;
        // Offset is the target time of day minus the current UTC time of day, wrapped into one
        // day; for a 17:00 target at 10:30 UTC it is 23400000 ms (+6:30), and at 20:00 UTC the
        // wrap gives 75600000 ms.
        long offset = Math.floorMod((hh * 60 + mm) * 60000L - System.currentTimeMillis() % day, day);
        // Offsets above half a day are moved back by a day, so 75600000 becomes -10800000 (-3:00)
        // and the zone stays within twelve hours of UTC; the zone has no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Local"));
    }

    /** Outlet 301 (dine-in), whose menu opens at once, at that local time. */
    private void openDineIn(int hh, int mm) throws Exception {
        // Merchant 3 is set before the outlet list is read, so its first row is the dine-in
        // outlet.
        Constants.MERCHANT_ID = "3";
        Intent next = chooseOutlet(0);
        // The zone changes after the outlet is chosen and before the menu starts, so the menu's
        // time-of-day handling sees hh:mm.
        localTime(hh, mm);
        menu = launch(RestaurentCategoryMenu.class, next);
        waitFor(() -> Constants.isMenuLoadedFirstTime);
        frames();
        // Dine-in menus show the tab holder whose tabs the dine-in tests click.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layoutTabHolder).getVisibility());
    }

    private int secondsLeft() {
        // The fields are not zero-padded (the countdown test expects "1:0:"), so they are split on
        // colons and parsed as plain numbers.
        String[] left = text(menu, R.id.txtCountDown).replace("Next offer starts in ", "").split(":");
        // "0:59:30" gives 0*3600 + 59*60 + 30 = 3570 seconds.
        return Integer.parseInt(left[0]) * 3600 + Integer.parseInt(left[1]) * 60 + Integer.parseInt(left[2]);
    }

    @Test
    public void menuShowsCategoriesItemsAndPricesWithTheOffersPageFirst() throws Exception {
        openMenu(0);
        ViewPager pager = menu.findViewById(R.id.viewPagerMenu);
        // Outlet 101 has the Offers page followed by three categories.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Offers", pager.getAdapter().getPageTitle(0));
        assertEquals("Desserts", pager.getAdapter().getPageTitle(3));
        View chicken65 = page(1).getChildAt(1);
        assertEquals("Chicken 65", text(chicken65, R.id.txtItemName));
        // Chicken 65 shows 216 against a struck-out 240, which is 10 percent off.
        assertEquals("₹216", text(chicken65, R.id.txtItem_PriceOffer));
        assertEquals("₹240", text(chicken65, R.id.txtCancledItemPrice));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imgSearchMenuIcon).getVisibility());

        // With an empty cart, back finishes the menu without the clear-cart question asked in the
        // back test.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        openMenu(1);
        pager = menu.findViewById(R.id.viewPagerMenu);
        // Outlet 102 has no Offers page, so its first page is a category.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Starters", pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void plainItemsFillTheCartAndItsBar() throws Exception {
        openMenu(0);
        RecyclerView starters = page(1);
        // Decreasing a count of zero adds no cart line, so the bar stays hidden.
        click(starters, 0, R.id.imgDecrease);
        assertEquals("hidden", bar(menu));
        click(starters, 0, R.id.imgIncrease);
        click(page(1), 0, R.id.imgIncrease);
        click(page(1), 1, R.id.imgIncrease);
        // Two starters at 220 and one Chicken 65 at 216: 440 + 216 = 656.
        assertEquals("3 ₹656.00", bar(menu));
        assertEquals("2", text(page(1).getChildAt(0), R.id.txtItemCount));
        click(page(1), 1, R.id.imgDecrease);
        // Taking Chicken 65 back to zero removes its cart row, leaving one row worth 440.
        assertEquals("2 ₹440.00", bar(menu));
        assertEquals(1, cart().size());

        // With both order-now and order-later flags off, adding is refused with a toast and the
        // cart keeps its single row.
        prefs.saveBooleanData(PreferenceStorage.KEY_ORDER_NOW, false);
        prefs.saveBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER, false);
        click(page(1), 1, R.id.imgIncrease);
        assertEquals("Restaurant is closed. Please try later", toast());
        assertEquals(1, cart().size());
    }

    @Test
    public void customisingChecksTheGroupsAndAddsTheChoiceWithItsAddOns() throws Exception {
        openMenu(0);
        Dialog dialog = customiseBiryani();
        dialog.findViewById(R.id.btnAddCustonItem).performClick();
        // Adding before any side is chosen fails the group's minimum of one.
        assertEquals("Select minimum 1 for Choose a side", toast());
        dialog.findViewById(R.id.imgIncrease).performClick();
        check(dialog, R.id.listViewExpandableSizeSelection, 2);
        // Size row 2 sets a base of 300; with the count raised to 2 the total is 600.
        assertEquals("₹300", text(dialog, R.id.txtCustomItemBasePrice));
        assertEquals("Total Price : ₹600", text(dialog, R.id.txtCustomItemTotlaPrice));
        check(dialog, R.id.listViewExpandable, 1);
        check(dialog, R.id.listViewExpandable, 2);
        // A second side in a group with a maximum of one is refused with a toast and the first
        // side stays checked.
        assertEquals("Select maximum 1 for Choose a side", toast());
        ((ExpandableListView) dialog.findViewById(R.id.listViewExpandable)).expandGroup(1);
        frames();
        check(dialog, R.id.listViewExpandable, 4);
        check(dialog, R.id.listViewExpandable, 5);
        // Two add-ons bring the unit price from 300 to 410, and 2 × 410 = 820.
        assertEquals("Total Price : ₹820", text(dialog, R.id.txtCustomItemTotlaPrice));
        dialog.findViewById(R.id.btnAddCustonItem).performClick();
        frames();
        assertFalse(dialog.isShowing());
        assertEquals("2 ₹820.00", bar(menu));
        Sqlite_Pojo row = cart().get(0);
        // The cart row keeps the unit price 410 with add-ons included, the count 2 and the size id
        // 2.
        assertEquals(Constants.itemTypeCustomize + " 410 2 2", row.getItemType() + " " + row.getPrice() + " " + row.getQty() + " " + row.getItemSizeId());
        // One side and two add-ons give three custom rows, the side first.
        assertEquals(3, ConstantMethods.GetCustomItemsFromTable(app).size());
        assertEquals("Raita", ConstantMethods.GetCustomItemsFromTable(app).get(0).getKEY_ADDON_SUBITEM_NAME());
    }

    @Test
    public void offersPageAppliesAndRemovesTheVoucherAndOpensTheLoyaltyDetails() throws Exception {
        openMenu(0);
        // The offers list sits inside the first row of page 0; its row 1 is the WELCOME50 voucher.
        RecyclerView offers = page(0).getChildAt(0).findViewById(R.id.recyclerOffersPageData);
        assertEquals("Apply Code", text(offers.getChildAt(1), R.id.btnClickOffer));
        click(offers, 1, R.id.btnClickOffer);
        // Logged out, applying a code asks the user to log in and the positive button opens
        // LoginRegister.
        assertEquals("You need to login first to use promo/voucher codes", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginRegister.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        login();
        // One starter makes 220, below the voucher's 300 minimum, so the next apply is refused and
        // no code is kept.
        click(page(1), 0, R.id.imgIncrease);
        offers = page(0).getChildAt(0).findViewById(R.id.recyclerOffersPageData);
        click(offers, 1, R.id.btnClickOffer);
        // Waits until the progress dialog has been replaced by the result dialog.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("The voucher WELCOME50 needs a minimum order of ₹300.00", message());
        assertEquals("", Constants.copiedVoucherCode);
        press(DialogInterface.BUTTON_POSITIVE);
        // A second starter makes 440, which meets the minimum, so the code is applied and kept.
        click(page(1), 0, R.id.imgIncrease);
        offers = page(0).getChildAt(0).findViewById(R.id.recyclerOffersPageData);
        click(offers, 1, R.id.btnClickOffer);
        waitFor(() -> "WELCOME50".equals(Constants.copiedVoucherCode));
        frames();
        assertEquals(View.VISIBLE, offers.getChildAt(1).findViewById(R.id.txtOfferCheckedOrNot).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        // Tapping the check mark removes the applied code and brings back the apply button.
        click(offers, 1, R.id.txtOfferCheckedOrNot);
        assertEquals("", Constants.copiedVoucherCode);
        assertEquals(View.VISIBLE, offers.getChildAt(1).findViewById(R.id.btnClickOffer).getVisibility());

        page(0).getChildAt(0).findViewById(R.id.txtLoyaltyTextViewDetails).performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
        // The loyalty details open a web screen with the outlet's loyalty address in the "url"
        // extra.
        assertEquals("https://example.com/spice-route/loyalty", details.getStringExtra("url"));
        click(page(0).getChildAt(0).findViewById(R.id.recyclerOffersPageData), 0, R.id.btnClickOffer);
        // The button on offers row 0 moves the pager to the first category page.
        assertEquals(1, ((ViewPager) menu.findViewById(R.id.viewPagerMenu)).getCurrentItem());
    }

    @Test
    public void dineInShowsTheRunningSpecialTakesTheTableAndOpensTheDrawer() throws Exception {
        openDineIn(17, 0);
        // At 17:00 a special is running, so the countdown is hidden and its title is shown.
        assertEquals(View.GONE, menu.findViewById(R.id.layoutCountDown).getVisibility());
        assertEquals("Happy hours", text(menu, R.id.txtSpecialOfferTitle));
        menu.findViewById(R.id.txtTab2).performClick();
        frames();
        click(page(0), 0, R.id.imgIncrease);
        // The first add in dine-in asks for a table number instead of adding to the cart.
        assertTrue(cart().isEmpty());
        Dialog table = ShadowDialog.getLatestDialog();
        ((TextView) find(table.getWindow().getDecorView(), EditText.class)).setText("5");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, Constants.TABLE_NUM_SELECTED);
        click(page(0), 0, R.id.imgIncrease);
        // With table 5 kept, the same add goes through at 140.
        assertEquals("1 ₹140.00", bar(menu));

        menu.findViewById(R.id.imgBackBtn).performClick();
        for (int i = 0; i < 10; i++) {
            frames();
            // The drawer's opening animation moves only when views are drawn, so each pass idles
            // one second and draws the decor view into a bitmap.
            menu.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) menu.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START));
        Menu drawer = ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu();
        menu.onNavigationItemSelected(drawer.findItem(R.id.nav_orderHistory));
        // Order history while logged out leads to LoginRegister.
        assertEquals(LoginRegister.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.findItem(R.id.nav_dine_in).isVisible());
        menu.onNavigationItemSelected(drawer.findItem(R.id.nav_dine_in));
        // The dine-in drawer item opens the outlet's table booking page.
        assertEquals("https://example.com/spice-route/table-booking", shadowOf(menu).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void dineInCountsDownToTheNextSpecial() throws Exception {
        openDineIn(14, 59);
        // At 14:59 the next special is about an hour away, so the countdown starts at 1:0: and the
        // no-special text shows.
        assertTrue(text(menu, R.id.txtCountDown).startsWith("Next offer starts in 1:0:"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtNoSpecialOffer).getVisibility());
        // one tick a second through the turn of the minute to 0:59:30, however long the reply took
        for (int ticks = secondsLeft() - 3570; ticks > 0; ticks--) {
            // Each tick is one second; starting from 3605 seconds left it takes 35 ticks to reach
            // 3570, crossing the minute turn where a seconds field of 60 would show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(text(menu, R.id.txtCountDown).endsWith(":60"));
        }
        assertTrue(text(menu, R.id.txtCountDown).matches("Next offer starts in 0:59:\\d+"));
        // After the activity is left and shown again, ten seconds of looper time must lower the
        // countdown by exactly ten.
        returnTo(menu);
        frames();
        int left = secondsLeft();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left - 10, secondsLeft());
    }

    @Test
    public void searchFiltersHighlightsAndAddsFromTheResults() throws Exception {
        openMenu(0);
        menu.findViewById(R.id.imgSearchMenuIcon).performClick();
        SearchMenu search = follow(menu, SearchMenu.class);
        frames();
        // With nothing typed, all five menu items are listed.
        assertEquals(5, list(search, R.id.recyclerViewSearchMenu).getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.etSearchedMenu)).setText("chi");
        frames();
        RecyclerView results = list(search, R.id.recyclerViewSearchMenu);
        // "chi" matches both chicken dishes; the biryani is row 1.
        assertEquals(2, results.getAdapter().getItemCount());
        Spanned name = (Spanned) ((TextView) results.getChildAt(1).findViewById(R.id.txtItemName)).getText();
        assertEquals("Chicken Biryani", name.toString());
        ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(0, name.getSpanStart(marks[0]));
        // The match is marked with a colour span over characters 0 to 3, the typed "chi".
        assertEquals(3, name.getSpanEnd(marks[0]));
        ((TextView) search.findViewById(R.id.etSearchedMenu)).setText("65");
        frames();
        assertEquals(1, list(search, R.id.recyclerViewSearchMenu).getAdapter().getItemCount());
        ((TextView) search.findViewById(R.id.etSearchedMenu)).setText("naan");
        frames();
        assertEquals(0, list(search, R.id.recyclerViewSearchMenu).getAdapter().getItemCount());

        ((TextView) search.findViewById(R.id.etSearchedMenu)).setText("chi");
        frames();
        click(list(search, R.id.recyclerViewSearchMenu), 0, R.id.imgIncrease);
        click(list(search, R.id.recyclerViewSearchMenu), 0, R.id.imgIncrease);
        // Chicken 65 twice from the results: 2 × 216 = 432.
        assertEquals("2 ₹432.00", bar(search));
        // The cart row keeps the category 11 and item 1102 of the dish added from search.
        assertEquals("11 1102 2", cart().get(0).getCatId() + " " + cart().get(0).getItem_id() + " " + cart().get(0).getQty());
        click(list(search, R.id.recyclerViewSearchMenu), 1, R.id.layoutCustom);
        // Tapping customise on a result opens the same dialog as on the menu.
        assertEquals("Chicken Biryani Base Price ", text(ShadowDialog.getLatestDialog(), R.id.txtCustomItemName));
        search.findViewById(R.id.btnShowCartItems).performClick();
        assertTrue(search.isFinishing());
        follow(search, ShowCartItems.class);
        // The menu activity is still the one opened earlier, and its Main Course list reflects the
        // count added from search.
        assertEquals("2", text(page(1).getChildAt(1), R.id.txtItemCount));
    }

    @Test
    public void cartScreenChangesRowsKeepsTheNoteAndChecksLoginAndTheMinimum() throws Exception {
        openMenu(0);
        click(page(1), 0, R.id.imgIncrease);
        click(page(1), 0, R.id.imgIncrease);
        for (int side = 1; side <= 2; side++) {
            // Each pass adds one biryani with a different side, making two separate cart rows at
            // 180 each.
            Dialog dialog = customiseBiryani();
            check(dialog, R.id.listViewExpandable, side);
            dialog.findViewById(R.id.btnAddCustonItem).performClick();
        }
        menu.findViewById(R.id.btnShowCartItems).performClick();
        ShowCartItems screen = follow(menu, ShowCartItems.class);
        frames();
        RecyclerView rows = list(screen, R.id.recyclerViewShowCartItems);
        assertEquals("Total = ₹440.00", text(rows.getChildAt(0), R.id.txtItem_PriceOffer));
        assertEquals("Raita", text(rows.getChildAt(1), R.id.txtCustomAddOnItemsSelected));
        assertEquals("Mirchi ka Salan", text(rows.getChildAt(2), R.id.txtCustomAddOnItemsSelected));
        // 2 × 220 + 180 + 180 = 800 across four items.
        assertEquals("4 ₹800.00", bar(screen));
        click(rows, 1, R.id.imgIncrease);
        // One more of the first biryani row adds 180, giving 980, and only that row's count rises.
        assertEquals("5 ₹980.00", bar(screen));
        assertEquals("2 1", cart().get(1).getQty() + " " + cart().get(2).getQty());
        ((TextView) rows.getChildAt(0).findViewById(R.id.etShefsInstruction)).setText("Less spicy");
        // The note is written to the cart row as the text changes, with no save button.
        assertEquals("Less spicy", cart().get(0).getDescription());
        // a note on one of two customised rows of the same dish changes that row alone
        ((TextView) rows.getChildAt(2).findViewById(R.id.etShefsInstruction)).setText("Less oil");
        // Row 1's description stays empty, shown by the double space.
        assertEquals("2  1 Less oil", cart().get(1).getQty() + " " + cart().get(1).getDescription() + " " + cart().get(2).getQty() + " " + cart().get(2).getDescription());
        click(rows, 2, R.id.imgDecrease);
        // Lowering row 2 from one to zero deletes the line and its side, leaving one custom row.
        assertEquals(2, cart().size());
        assertEquals(1, ConstantMethods.GetCustomItemsFromTable(app).size());

        prefs.saveStringData(PreferenceStorage.KEY_REST_ORDER_MIN_AMOUNT, "1000");
        prefs.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);
        screen.findViewById(R.id.btnShowCartItems).performClick();
        assertEquals(LoginRegister.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logged out, checkout opens LoginRegister and stores the checkpoint to come back to.
        assertEquals(Constants.checkPoint, prefs.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT));
        login();
        screen.findViewById(R.id.btnShowCartItems).performClick();
        // After login the total of 800 is below the 1000 minimum, so checkout stops with a toast.
        assertEquals("Minium order is 1000", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        prefs.saveStringData(PreferenceStorage.KEY_REST_ORDER_MIN_AMOUNT, "800");
        screen.findViewById(R.id.btnShowCartItems).performClick();
        // With the minimum at 800 the total equals it and delivery checkout goes on to the address
        // screen.
        assertEquals(ConfirmAddress.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        prefs.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.PICKUP);
        screen.findViewById(R.id.btnShowCartItems).performClick();
        // For pickup, checkout goes straight to the final cart screen.
        assertEquals(FinalCartItems.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromTheMenuAsksThenClearsTheCart() throws Exception {
        openMenu(0);
        click(page(1), 0, R.id.imgIncrease);
        menu = launch(RestaurentCategoryMenu.class);
        frames();
        // A fresh menu launch shows the bar rebuilt from the stored cart.
        assertEquals("1 ₹220.00", bar(menu));
        assertEquals(1, menu.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.imgSearchMenuIcon).getVisibility());
        menu.onBackPressed();
        assertEquals("All items added in cart will be cleared!", message());
        // The negative answer keeps both the screen and the cart row.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        assertEquals(1, cart().size());
        menu.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertTrue(cart().isEmpty());
        // Confirming clears the cart and lowers the loaded flag, so the next menu open loads
        // again.
        assertFalse(Constants.isMenuLoadedFirstTime);
    }

    @Test
    public void cartNotesStayOnTheirRowsWhenRowsAreDrawnAgain() throws Exception {
        openMenu(0);
        click(page(1), 0, R.id.imgIncrease);
        click(page(1), 1, R.id.imgIncrease);
        click(page(2), 0, R.id.imgIncrease);
        menu.findViewById(R.id.btnShowCartItems).performClick();
        ShowCartItems screen = follow(menu, ShowCartItems.class);
        frames();
        RecyclerView rows = list(screen, R.id.recyclerViewShowCartItems);
        ((TextView) rows.getChildAt(0).findViewById(R.id.etShefsInstruction)).setText("Less spicy");
        ((TextView) rows.getChildAt(2).findViewById(R.id.etShefsInstruction)).setText("Less oil");
        // each change draws its row again, the second one in the row holder the first one freed
        click(rows, 0, R.id.imgIncrease);
        click(rows, 2, R.id.imgIncrease);
        // Notes are checked against cart rows 0 and 2, the rows that were redrawn.
        assertEquals("Less spicy Less oil", cart().get(0).getDescription() + " " + cart().get(2).getDescription());
    }

    @Test
    public void customisingTakesASizeWithPaiseAndNoAddOns() throws Exception {
        openMenu(0);
        page(2);
        // the biryani as a menu reply without a discount field, its Full size at 300.50 and no add-ons for it
        Items[] mains = Constants.normalMenu.get(0).getMenu_category()[2].getItems();
        // The item goes through a Gson JSON tree so one field can be dropped and the Full size's
        // price and add-ons edited.
        JsonObject biryani = new Gson().toJsonTree(mains[1]).getAsJsonObject();
        biryani.remove("discount");
        JsonObject full = biryani.getAsJsonArray("prices").get(1).getAsJsonObject();
        full.addProperty("price", "300.50");
        full.add("add_on_item", new JsonArray());
        // The edited item replaces the original inside Constants.normalMenu, the array the dialog
        // reads from.
        mains[1] = new Gson().fromJson(biryani, Items.class);
        Dialog dialog = customiseBiryani();
        check(dialog, R.id.listViewExpandableSizeSelection, 2);
        // The base price keeps its paise as entered.
        assertEquals("₹300.50", text(dialog, R.id.txtCustomItemBasePrice));
        dialog.findViewById(R.id.btnAddCustonItem).performClick();
        frames();
        assertFalse(dialog.isShowing());
        // The customised line is stored under the item's own id and name with size id 2.
        assertEquals("1202 Chicken Biryani 2", cart().get(0).getItem_id() + " " + cart().get(0).getItem_name() + " " + cart().get(0).getItemSizeId());
    }

    @Test
    public void dineInWithOffersKeepsTheNextSpecialAndRefreshesToItWhenTheCountdownEnds() throws Exception {
        Constants.MERCHANT_ID = "3";
        Intent next = chooseOutlet(0);
        localTime(15, 59);
        // One entry of type Offer is placed in the offers data before the menu starts.
        Constants.offersPageArrayData = new ArrayList<>(Arrays.asList(new Gson().fromJson("{'type':'Offer'}", NewOffers.class)));
        menu = launch(RestaurentCategoryMenu.class, next);
        waitFor(() -> Constants.isMenuLoadedFirstTime);
        frames();
        // At 15:59 the next special is under a minute away.
        assertTrue(text(menu, R.id.txtCountDown).matches("Next offer starts in 0:0:5\\d"));
        // Sixty-one seconds of looper time run the countdown past zero; the zone is then moved so
        // the local time really is 16:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        localTime(16, 0);
        menu.findViewById(R.id.txtCountDown).performClick();
        // Tapping the finished countdown announces the new offers, and confirming starts a new
        // menu screen.
        assertEquals("New offers available", message());
        press(DialogInterface.BUTTON_POSITIVE);
        menu = follow(menu, RestaurentCategoryMenu.class);
        waitFor(() -> Constants.isMenuLoadedFirstTime);
        frames();
        // The reloaded menu shows the special that has now begun.
        assertEquals("Happy hours", text(menu, R.id.txtSpecialOfferTitle));
    }

    @Test
    @Config(qualifiers = "+de")
    public void cartBarsAddUpUnderACommaLocale() throws Exception {
        openMenu(0);
        click(page(1), 0, R.id.imgIncrease);
        click(page(1), 0, R.id.imgIncrease);
        // Under a German locale the totals still use a point: 2 × 220 = 440.
        assertEquals("2 ₹440.00", bar(menu));
        menu.findViewById(R.id.imgSearchMenuIcon).performClick();
        SearchMenu search = follow(menu, SearchMenu.class);
        frames();
        click(list(search, R.id.recyclerViewSearchMenu), 1, R.id.imgIncrease);
        click(list(search, R.id.recyclerViewSearchMenu), 1, R.id.imgIncrease);
        // Search row 1 is Chicken 65: 440 + 2 × 216 = 872.
        assertEquals("4 ₹872.00", bar(search));
        search.findViewById(R.id.btnShowCartItems).performClick();
        ShowCartItems cart = follow(search, ShowCartItems.class);
        frames();
        click(list(cart, R.id.recyclerViewShowCartItems), 0, R.id.imgIncrease);
        click(list(cart, R.id.recyclerViewShowCartItems), 0, R.id.imgIncrease);
        // Two more of cart row 0 at 220 each: 872 + 440 = 1312.
        assertEquals("6 ₹1312.00", bar(cart));
    }

    private static View find(View root, Class<?> type) {
        // Depth-first: the root itself is returned when it matches, otherwise the first match in
        // child order, or null if there is none.
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
