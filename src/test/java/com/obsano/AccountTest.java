/*
 * Drives the account screens end to end against the local backend the test case provides. Each
 * test opens the home screen and logs in; tests that need data place real orders through
 * FinalCartItemsPresenterImpl, then open a drawer item and read the rendered rows and dialogs. The
 * ids, totals and notification texts expected below follow from the orders placed earlier in the
 * same test, so order and twoOrders must run before the screens are opened. The last test switches
 * connectivity off, plants an unknown token and stops the backend, then checks each screen's error
 * path.
 */
package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obsano.activity.*;
import com.obsano.model.FinalCartItemsPresenterImpl;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;
import com.obsano.pojo.PlaceOrder.Pojo_PlaceOrder;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.view.FinalCartItemsView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.obsano.utils.PreferenceStorage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order history, loyalty points, invite and earn, notifications of a client with orders. */
@Config(shadows = DeviceGeocoder.class)
public class AccountTest extends AppTestCase {

    /**
     * Fills the cart with the rows {item id, name, qty, price} and places it, cash on delivery, as
     * FinalCartItems does with the offer ("voucher" WELCOME50, "loyality" or none).
     */
    private void order(Activity screen, String type, String offer, String... rows) throws Exception {
        // Saved before the cart is built and sent, so the order goes out with this delivery type.
        prefs.saveStringData(KEY_DELIVERY_TYPE, type);
        // Empties the local cart table so each order holds only the rows given here and none left
        // from an earlier order.
        ConstantMethods.DeleteDataFromTables(app);
        // Rows come in fours and i steps by 4, so the varargs length must be a multiple of 4 or
        // rows[i + 3] goes out of bounds; the eight strings in twoOrders' first call add two
        // items.
        for (int i = 0; i < rows.length; i += 4) {
            // The price string rows[i + 3] fills both price arguments, and the quantity is parsed
            // to an int, so a non-numeric quantity throws NumberFormatException.
            ConstantMethods.AddItemToTable(app, Constants.itemTypeNormal, false, "", "11", "", rows[i], rows[i + 1],
                    Integer.parseInt(rows[i + 2]), rows[i + 3], rows[i + 3], "", "", "");
        }
        // One-element array so the anonymous view can hand the reply back, since a captured local
        // must be effectively final.
        final Pojo_PlaceOrder[] placed = new Pojo_PlaceOrder[1];
        // Only isOrderPlaced records anything; an error reply is dropped, so a failure shows only
        // as placed[0] staying null.
        FinalCartItemsView view = new FinalCartItemsView() {
            public void successLoadingCartDetails(ReceiveLoadCartItems body) { }

            public void isOrderPlaced(Pojo_PlaceOrder body) {
                placed[0] = body;
            }

            public void errorMessage(String msg) { }
        };
        // An empty offer turns the offer flag off, and only "voucher" passes the code WELCOME50;
        // "cod" is the payment type.
        new FinalCartItemsPresenterImpl(view, screen, null).placeOrder(ConstantMethods.getCartItemsFormatInJson(screen,
                !offer.isEmpty(), offer, 0, offer.equals("voucher") ? "WELCOME50" : "", "cod"));
        // placeOrder answers asynchronously, so the reply is checked only after the callback has
        // filled the slot.
        waitFor(() -> placed[0] != null);
        // Code 1 marks a placed order; on any other code the assertion message carries the
        // backend's msg.
        assertEquals(placed[0].getMsg(), 1, placed[0].getCode());
    }

    /** A delivery order of 400 less WELCOME50 (fee 30, taxes 8.75 + 8.75: 397.50), then a pickup order of 216 (226.80). */
    private void twoOrders(MainActivity home) throws Exception {
        // These static map fields become the delivery order's address, which the history detail
        // later shows as "Flat 4B, Near the park 12th Main, Indiranagar".
        Constants.mapAddress = "12th Main, Indiranagar";
        Constants.mapApartment = "Flat 4B";
        Constants.mapLandmark = "Near the park";
        // Worked total: 220 + 2 × 90 = 400, less 50 for WELCOME50 is 350; 2.5% of 350 is 8.75 per
        // tax, and 350 + 30 + 8.75 + 8.75 = 397.50.
        order(home, Constants.DELIVERY, "voucher", "1101", "Paneer Tikka", "1", "220", "1301", "Gulab Jamun", "2", "90");
        // Pickup has no fee: 2.5% of 216 is 5.40 per tax, and 216 + 5.40 + 5.40 = 226.80.
        order(home, Constants.PICKUP, "", "1102", "Chicken 65", "1", "216");
    }

    /** The screen the drawer's item opens. */
    private <T extends Activity> T open(Activity screen, int item, Class<T> type) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return follow(screen, type);
    }

    /** The texts of a list's rows, each row's texts joined with "|". */
    private static String rows(RecyclerView list, int... ids) {
        // For each laid-out row, appends the text of every id in turn, with "|" after each one
        // except the last, which ends the row with a newline. For example, two rows with ids a and
        // b give "a1|b1\na2|b2\n".
        StringBuilder all = new StringBuilder();
        // getChildCount counts only attached children, so rows scrolled out of a long list are
        // left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                all.append(text(list.getChildAt(i), id)).append(id == ids[ids.length - 1] ? "\n" : "|");
            }
        }
        return all.toString();
    }

    private static int icon(View row) {
        // Answers the resource id the row icon's drawable was created from, so an assertion can
        // tell which drawable was set.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView_1)).getDrawable()).getCreatedFromResId();
    }

    private static Dialog dialog() {
        // The latest dialog of any kind, which may already be dismissed; callers check isShowing
        // where that matters.
        return ShadowDialog.getLatestDialog();
    }

    private static String alert() {
        Dialog d = dialog();
        // Answers null while the latest dialog is closed or is not an alert, so waiting for a
        // non-null result waits for a new alert to open.
        return d instanceof AlertDialog && d.isShowing() ? text(d, android.R.id.message) : null;
    }

    @Test
    public void orderHistoryListsTheOrdersAndOpensOnesDetails() throws Exception {
        MainActivity home = home(0);
        login();
        twoOrders(home);
        OrderHistory history = open(home, R.id.nav_orderHistory, OrderHistory.class);
        // The adapter is attached only once the history reply has been handled, so the rows are
        // read only after that.
        waitFor(() -> ((RecyclerView) history.findViewById(R.id.recyclerViewOrderHistory)).getAdapter() != null);
        RecyclerView orders = list(history, R.id.recyclerViewOrderHistory);
        // each order's own time: the two may be placed in different seconds
        String[] dates = {text(orders.getChildAt(0), R.id.txt_3), text(orders.getChildAt(1), R.id.txt_3)};
        for (String date : dates) {
            assertTrue(date.matches("Date : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // Newest first: pickup order 5002 sits above delivery order 5001, and each row is matched
        // with its own date.
        assertEquals("Order id : 5002|Asha Rao|" + dates[0] + "|\u20b9226.80|pickup\n"
                + "Order id : 5001|Asha Rao|" + dates[1] + "|\u20b9397.50|delivery\n",
                rows(orders, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txtOrderStatus));
        // Row 0 is the pickup order and so gets the takeaway icon; row 1 is the delivery order.
        assertEquals(R.drawable.icon_takeaway, icon(orders.getChildAt(0)));
        assertEquals(R.drawable.icon_delivery, icon(orders.getChildAt(1)));
        // Opens the details of delivery order 5001 in a dialog.
        orders.getChildAt(1).findViewById(R.id.layoutOrderHistory).performClick();
        View full = dialog().getWindow().getDecorView();
        int[] fields = {R.id.txtOrderId, R.id.txtOrderDate, R.id.txtOrderNAme, R.id.txtOrderMobile, R.id.txtOrderType,
                R.id.txtOrderTransType, R.id.txtOrderTransStatus, R.id.txtOrderAddress};
        StringBuilder shown = new StringBuilder();
        for (int id : fields) {
            shown.append(text(full, id));
        }
        // substring(7) drops the seven characters "Date : " and leaves the bare timestamp, which
        // the detail shows after ": ".
        assertEquals(": 5001: " + dates[1].substring(7) + ": Asha Rao: 9876543210: delivery: Cash On Delivery: Placed"
                + ": Flat 4B, Near the park 12th Main, Indiranagar ", shown.toString());
        // Each line is quantity X unit price, name, line total; for example, 2 X 90.00 gives
        // 180.00.
        assertEquals("1 X 220.00|Paneer Tikka|220.00\n2 X 90.00|Gulab Jamun|180.00\n",
                rows(laid(full.findViewById(R.id.recyclerViewHistoryFullInfo)), R.id.txt_11, R.id.txt_12, R.id.txt_13));
        // Shows the figures worked out in twoOrders, one label and value per line; the voucher
        // appears as a positive 50.00.
        assertEquals("Sub Total|\u20b9400.00\nVoucher WELCOME50|\u20b950.00\nDelivery fee|\u20b930.00\n"
                + "CGST (2.5%)|\u20b98.75\nSGST (2.5%)|\u20b98.75\nTotal|\u20b9397.50\n",
                rows(laid(full.findViewById(R.id.recyclerHistoryCalculations)), R.id.txtLable_1, R.id.txtLable_1_Value));
        // a pickup order has no address
        orders.getChildAt(0).findViewById(R.id.layoutOrderHistory).performClick();
        // Checked on the new latest dialog, which holds the pickup order's details.
        assertEquals(View.GONE, dialog().findViewById(R.id.layoutDeliveryAddres).getVisibility());
        assertEquals(": pickup", text(dialog(), R.id.txtOrderType));
    }

    @Test
    public void loyaltyPointsShowTheBalanceAndOpenTheDetails() throws Exception {
        MainActivity home = home(0);
        login();
        // 120 points pay 120 of 270; the 150 left earn 5 and the first order 50 more
        order(home, Constants.PICKUP, "loyality", "1201", "Dal Makhani", "1", "180", "1301", "Gulab Jamun", "1", "90");
        LoyaltyPoints points = open(home, R.id.nav_loyalty_points, LoyaltyPoints.class);
        // Waits until the latest dialog has closed before reading, so the balance read is the one
        // set after the reply.
        waitFor(() -> !dialog().isShowing());
        // The balance is 120 - 120 + 5 + 50 = 55, so the starting 120 points were used up in full.
        assertEquals("55", text(points, R.id.txtShowLoyaltyPointsAvailable));
        points.findViewById(R.id.cardViewLoyaltyDetails).performClick();
        WebViewActivity page = follow(points, WebViewActivity.class);
        assertEquals("Loyalty Details", text(page, R.id.txtToolbarTitle));
        assertEquals("https://example.com/spice-route/loyalty", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void inviteAndEarnSendsToLoginThenSharesTheReferralCode() throws Exception {
        MainActivity home = home(0);
        InviteAndEarn invite = open(home, R.id.nav_invite_and_earn, InviteAndEarn.class);
        // Before login the share card is hidden and the referral line shows the line_7 string.
        assertTrue(!invite.findViewById(R.id.cardViewInviteButton_1).isShown());
        assertEquals(invite.getString(R.string.line_7), text(invite, R.id.txtReferalCode));
        // Without a session the invite button leads to the login screen instead of sharing.
        invite.findViewById(R.id.fabInviteBtn).performClick();
        follow(invite, LoginRegister.class);
        login();
        LoyaltyHistoryRequest mine = new LoyaltyHistoryRequest();
        mine.setClient_token(prefs.getStringData(KEY_CLIENT_TOKEN));
        // Asks the backend directly for this client's referral code, using the token saved at
        // login, so the expected text follows the backend instead of a fixed value.
        String code = RestClient.getApiClient(Constants.baseUrlNewV1).userLoyaltyHistory(mine).execute().body().getDetails().getReferral_code();
        InviteAndEarn again = open(home, R.id.nav_invite_and_earn, InviteAndEarn.class);
        // The code is shown between a label line and a dashed line.
        waitFor(() -> text(again, R.id.txtReferalCode).equals("Referral Code\n" + code + "\n----------"));
        // After login the controls swap: the invite button hides and the share card is used
        // instead.
        assertTrue(!again.findViewById(R.id.fabInviteBtn).isShown());
        assertEquals("You earn 25 loyalty points when your friend places the first order.", text(again, R.id.txt_refer_line_3));
        again.findViewById(R.id.cardViewInviteButton_1).performClick();
        // Intent.createChooser wraps the send intent, so the intent actually shared is in the
        // chooser's EXTRA_INTENT extra.
        Intent share = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end is checked, since the text begins with a store link built from the package
        // name, as in Dialogs.shareApp.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Use my referral code " + code + " when you sign up."));
    }

    @Test
    public void notificationsListTheOrdersPlacedAndOpenOne() throws Exception {
        MainActivity home = home(0);
        login();
        twoOrders(home);
        NotificationAcivity notes = open(home, R.id.nav_notifications, NotificationAcivity.class);
        // Waits until both rows have rendered, one for each order placed above.
        waitFor(() -> list(notes, R.id.recyclerViewForNotification).getChildCount() == 2);
        RecyclerView rows = list(notes, R.id.recyclerViewForNotification);
        // Wording for order 5001; the line for 5002 is made by swapping the id and total, so both
        // lines must share the same template.
        String placed = "Order placed|Your order 5001 of \u20b9397.50 has been placed at Spice Route Indiranagar.";
        String[] shown = rows(rows, R.id.txtNitificationTitle, R.id.txtNitificationMsg, R.id.txtNitificationDateTime).split("\n");
        // Newest first; "|20" checks that the date column starts with a year beginning with 20
        // without fixing the exact time.
        assertTrue(shown[0].startsWith(placed.replace("5001 of \u20b9397.50", "5002 of \u20b9226.80") + "|20"));
        assertTrue(shown[1].startsWith(placed + "|20"));
        rows.getChildAt(1).performClick();
        Dialog first = dialog();
        View detail = first.getWindow().getDecorView();
        assertEquals(placed, text(detail, R.id.txtNitificationTitle) + "|" + text(detail, R.id.txtNitificationMsg));
        // This notification has no image, so its image view is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.imageViewNotification).getVisibility());
        // opened from a push message: that notification at once, and back goes to the start
        NotificationAcivity pushed = launch(NotificationAcivity.class,
                new Intent(app, NotificationAcivity.class).putExtra("notification_id", "2"));
        // dialog() != first makes sure this is a new dialog and not the one the click opened; the
        // message-view check waits until its content is in place.
        waitFor(() -> dialog() != first && dialog().findViewById(R.id.txtNitificationMsg) != null);
        // notification_id "2" opens the notification for order 5002.
        assertTrue(text(dialog(), R.id.txtNitificationMsg).startsWith("Your order 5002 "));
        pushed.onBackPressed();
        Splash start = follow(pushed, Splash.class);
        // The start screen is opened by back and then finishes on its own.
        waitFor(start::isFinishing);
    }

    /** Waits for the reply that leaves only the empty state shown (both layouts start visible). */
    private void noOrdersShown(final OrderHistory history) throws Exception {
        waitFor(() -> history.findViewById(R.id.layoutNoOrderHistoryFound).isShown()
                && !history.findViewById(R.id.layoutOrderHistoryFound).isShown());
    }

    @Test
    public void emptyStaleOfflineAndUnreachableAnswers() throws Exception {
        MainActivity home = home(0);
        login();
        OrderHistory history = open(home, R.id.nav_orderHistory, OrderHistory.class);
        noOrdersShown(history);
        assertEquals("No orders found", text(history, R.id.txtNoOrdersFound));
        // offline: no notifications shown, Retry once back online
        online(false);
        NotificationAcivity notes = open(home, R.id.nav_notifications, NotificationAcivity.class);
        // While offline, the screen shows the noInternet alert instead of fetching.
        assertEquals(notes.getString(R.string.noInternet), alert());
        assertTrue(notes.findViewById(R.id.txtNoNotification).isShown());
        online(true);
        // Connectivity is restored first, so the positive button's retry fetch can go through.
        press(BUTTON_POSITIVE);
        // Done when the latest dialog is closed and is not the alert, that is, once the retry's
        // own dialog has come and gone.
        waitFor(() -> !dialog().isShowing() && !(dialog() instanceof AlertDialog));
        // No orders were placed in this test, so the empty notification text stays shown after the
        // retry.
        assertTrue(notes.findViewById(R.id.txtNoNotification).isShown());
        // a token the backend does not know
        prefs.saveStringData(KEY_CLIENT_TOKEN, "stale");
        OrderHistory stale = launch(OrderHistory.class);
        noOrdersShown(stale);
        // A rejected token puts the backend's message both in the empty-state text and in a toast.
        assertEquals("Please login again", text(stale, R.id.txtNoOrdersFound));
        assertEquals("Please login again", toast());
        launch(InviteAndEarn.class);
        // InviteAndEarn answers the same token with the general Constants.errorMessage alert.
        waitFor(() -> Constants.errorMessage.equals(alert()));
        dialog().dismiss();
        // the backend unreachable
        backend.stop();
        launch(OrderHistory.class);
        waitFor(() -> alert() != null);
        assertTrue(alert().contains("127.0.0.1"));
        dialog().dismiss();
        launch(InviteAndEarn.class);
        // InviteAndEarn also opens an alert when the backend cannot be reached; its text is not
        // checked.
        waitFor(() -> alert() != null);
    }
}
