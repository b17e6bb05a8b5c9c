/*
 * Checks checkout from the delivery details through FinalCartItems and payment to ShowReceipt,
 * against the totals that BackendServer computes. The cart helper builds the state the earlier
 * screens would leave: a signed-in client, outlet 101 saved through ConstantMethods, two payment
 * options, and cart tables filled with items. summary then launches FinalCartItems and waits for
 * its totals, choose and pay drive the payment-option dialog, and click waits until a reload
 * changes a given text. Results are read from queues of started screens and from the latest dialog
 * or toast, so the order of clicks and reads matters.
 */
package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obsano.activity.ConfirmAddress;
import com.obsano.activity.FinalCartItems;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.PaymentWebActivity;
import com.obsano.activity.RestaurentCategoryMenu;
import com.obsano.activity.ShowReceipt;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById.Details.Data.NewOffers;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById.Details.Data.PaymentList;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery details, the order summary with the backend's totals, voucher and loyalty
 * points, the payment choice and placing the order, the receipt.
 */
public class CheckoutTest extends AppTestCase {
    /**
     * Saved as the map address; ConfirmAddress shows it as the street and the summary puts it
     * after apartment and landmark.
     */
    static final String ADDRESS = "100 Feet Road, HAL 2nd Stage, Bengaluru, Karnataka, India";

    /** Asha signed in, outlet 101 chosen as FindRestaurant stores it, the cart filled as the menu fills it. */
    void cart(String deliveryType, String... items) throws Exception {
        // A signed-in client with loyalty switched on is needed for the summary's points fields
        // and for placing orders.
        login();
        prefs.saveBooleanData(PreferenceStorage.KEY_LOYALTY, true);
        ConstantMethods.SaveMerchantDetails(app, true, "101", "Spice Route Indiranagar",
                "100 Feet Road, Indiranagar, Bengaluru 560038", "North Indian, Biryani", "30", "200", "08041234567",
                "40 Minutes", "", false, true, true, "2", "1", "5", "", "", "", true, "", "");
        // The order of this list fixes the positions that choose uses: 0 is cash on delivery, 1 is
        // online payment.
        PaymentList cod = new PaymentList(), online = new PaymentList();
        cod.setLabel("Cash On Delivery");
        cod.setValue("cod");
        online.setLabel("Pay Online");
        online.setValue("online");
        Constants.paymentOptionsAvailable = new ArrayList<>(Arrays.asList(cod, online));
        prefs.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, deliveryType);
        prefs.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, ADDRESS);
        // Stored as the current time, in the form a chosen delivery time is kept.
        prefs.saveStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME, ConstantMethods.getCurrentTime());
        Constants.mapAddress = ADDRESS;
        // Clears the cart tables first, so items from an earlier cart call in the same test do not
        // add up.
        ConstantMethods.DeleteDataFromTables(app);
        // Items come in groups of four strings: item id, name, price, quantity. The price fills
        // both price arguments and the quantity is parsed to an int, so a trailing partial group
        // throws.
        for (int i = 0; i < items.length; i += 4) {
            ConstantMethods.AddItemToTable(app, Constants.itemTypeNormal, false, "", "11", "Starters", items[i],
                    items[i + 1], Integer.parseInt(items[i + 3]), items[i + 2], items[i + 2], "1", "", "veg");
        }
    }

    /** The text of the view with this id in the list's row at this position. */
    String row(Activity screen, int listId, int position, int id) {
        // Lays the list out first; a position that is not laid out within the 480 × 2000 area has
        // no view holder and ends in a NullPointerException.
        return text(list(screen, listId).findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** FinalCartItems as ShowCartItems opens it, with its totals loaded. */
    FinalCartItems summary() throws Exception {
        final FinalCartItems summary = launch(FinalCartItems.class);
        // The confirm button counts as the sign that the totals reply has been applied.
        waitFor(() -> summary.findViewById(R.id.btnCardViewConfirmOrder).isEnabled());
        return summary;
    }

    /** Clicks the view and waits until the reload changes the text of the other. */
    void click(final Activity screen, int id, final int changes) throws Exception {
        // Reads the text before clicking and waits until it differs, so use this only where the
        // click must change that text, or waitFor fails after 30 seconds.
        final String before = text(screen, changes);
        screen.findViewById(id).performClick();
        waitFor(() -> !text(screen, changes).equals(before));
    }

    /** Picks the payment option at this position (-1: none) and confirms it. */
    Dialog choose(FinalCartItems summary, int option) {
        summary.findViewById(R.id.btnCardViewConfirmOrder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // -1 confirms with nothing picked; other positions follow
        // Constants.paymentOptionsAvailable as cart sets it.
        if (option >= 0) {
            laid(dialog.findViewById(R.id.recyclerViewPaymentOptions)).findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.cardViewSelectPayType).performClick();
        }
        dialog.findViewById(R.id.btnPaymentModeSelected).performClick();
        return dialog;
    }

    Intent pay(final FinalCartItems summary, int option) throws Exception {
        choose(summary, option);
        // The order request is answered on another thread, so this peeks until a screen is
        // started, then pops that intent.
        waitFor(() -> shadowOf(summary).peekNextStartedActivity() != null);
        return shadowOf(summary).getNextStartedActivity();
    }

    @Test
    public void confirmAddressTakesApartmentAndLandmark() throws Exception {
        cart(Constants.DELIVERY, "1101", "Paneer Tikka", "220", "2");
        ConfirmAddress confirm = launch(ConfirmAddress.class);
        assertEquals(ADDRESS, text(confirm, R.id.txtStreet));
        // With an empty apartment field, confirming only shows a toast and starts nothing.
        confirm.findViewById(R.id.btnConfirmAddress).performClick();
        assertEquals(confirm.getString(R.string.enterApartmentNum), toast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        ((TextView) confirm.findViewById(R.id.txtApartment)).setText("Flat 4B");
        ((TextView) confirm.findViewById(R.id.txtLandmark)).setText("Near the metro");
        confirm.findViewById(R.id.btnConfirmAddress).performClick();
        final FinalCartItems summary = follow(confirm, FinalCartItems.class);
        assertEquals("Flat 4B, Near the metro, " + ADDRESS, text(summary, R.id.txtorderAddress));
        waitFor(() -> summary.findViewById(R.id.btnCardViewConfirmOrder).isEnabled());
        assertEquals("Delivery fee    : ", row(summary, R.id.recyclerViewShowTaxes, 0, R.id.txtTaxLableName));
        // 2 × ₹220 = 440, plus 5% tax of 22, plus the ₹30 delivery fee in the first tax row, gives
        // ₹492.00.
        assertEquals("₹492.00", text(summary, R.id.txtTotalAmount));
    }

    @Test
    public void summaryShowsTheBackendsTotals() throws Exception {
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "2", "1102", "Chicken 65", "216", "1");
        // a biryani as the add-on dialog adds it: Half 180 + Raita 0 + Boiled Egg 20
        ConstantMethods.AddItemToTable(app, Constants.itemTypeCustomize, false, "77", "12", "Mains", "1202",
                "Chicken Biryani", 2, "200", "200", "1", "", "nonveg");
        ConstantMethods.addCustomSubItemsToTable(app, "77", "1202", "Chicken Biryani", "51", "Choose a side", "511", "Raita", "0", "");
        ConstantMethods.addCustomSubItemsToTable(app, "77", "1202", "Chicken Biryani", "52", "Extras", "521", "Boiled Egg", "20", "");
        FinalCartItems summary = summary();
        assertEquals("Pick Up \nAddress", text(summary, R.id.txtorderType));
        assertEquals("100 Feet Road, Indiranagar, Bengaluru 560038", text(summary, R.id.txtorderAddress));
        // The count is of cart lines, not units: three lines holding 2, 1 and 2 units.
        assertEquals("3 items", text(summary, R.id.txtTotalItemCount));
        assertEquals("216", row(summary, R.id.recyclerViewLoadCart, 1, R.id.txtItem_PriceOffer));
        assertEquals("Chicken Biryani (Half)\nAdd-ons: Raita, Boiled Egg", row(summary, R.id.recyclerViewLoadCart, 2, R.id.txtItemName));
        // The customised line costs 200 per unit with its add-ons, times quantity 2.
        assertEquals("400.00", row(summary, R.id.recyclerViewLoadCart, 2, R.id.txtItemTotalPrice));
        // Item total 440 + 216 + 400 = 1056; SGST at 2.5% is 26.40, and with another 26.40 of tax
        // the payable is 1056 + 52.80 = 1,108.80.
        assertEquals("₹1056.00", text(summary, R.id.txtItemTotal));
        assertEquals("SGST (2.5%)    : ", row(summary, R.id.recyclerViewShowTaxes, 1, R.id.txtTaxLableName));
        assertEquals("₹26.40", row(summary, R.id.recyclerViewShowTaxes, 1, R.id.txtTaxLablePrice));
        assertEquals("₹1,108.80", text(summary, R.id.txtTotalAmount));
        assertEquals("120", text(summary, R.id.txtLoyaltyPointsAvailable));
        assertEquals(summary.getString(R.string.youWillEarnLoyaltyPoints) + "100", text(summary, R.id.txtUsableLoyaltyPoint));
    }

    @Test
    public void cashOrderOpensTheReceipt() throws Exception {
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "2");
        FinalCartItems summary = summary();
        ((TextView) summary.findViewById(R.id.etCouponCodeText)).setText("WELCOME50");
        // Cash on delivery goes straight to ShowReceipt for order 5001.
        Intent next = pay(summary, 0);
        assertEquals(ShowReceipt.class.getName(), next.getComponent().getClassName());
        ShowReceipt receipt = launch(ShowReceipt.class, next);
        assertEquals("Order ID : 5001", text(receipt, R.id.txtOrderId));
        assertEquals("Payment type : Cash On Delivery", text(receipt, R.id.txtPaymentType));
        // A pickup with no offer: 440 + 5% = 462.
        assertEquals("Total payable : ₹462.00", text(receipt, R.id.txtAmoutPayable));
        // Placing the order posts a notification, and the first one posted has the order-placed
        // title.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(receipt.getString(R.string.yourOrderIsPlaced), shadowOf(posted).getContentTitle());
        receipt.findViewById(R.id.cardViewHomeBtn).performClick();
        assertTrue(receipt.isFinishing());
        assertEquals(FindRestaurant.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
        // Going home empties the cart tables.
        assertEquals(0, ConstantMethods.GetItemsFromTable(app, "showCart").size());
        // the code typed but not applied was not billed: 120 + 20 points for ₹440 + 50 for the first order
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "1");
        // A fresh summary reads the points again after the first order.
        assertEquals("190", text(summary(), R.id.txtLoyaltyPointsAvailable));
        // With the dine-in flag stored, back on the receipt leads to the category menu instead of
        // the outlets list.
        prefs.saveBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN, true);
        receipt = launch(ShowReceipt.class);
        receipt.onBackPressed();
        assertEquals(RestaurentCategoryMenu.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineOrderOpensTheGatewayAndLeavingItUnpaidIsReported() throws Exception {
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "2");
        Intent next = pay(summary(), 1);
        assertEquals(PaymentWebActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The v1 base with its /v1/ segment replaced by /pay/ and the order id 5001.
        assertEquals(Constants.baseUrlNewV1.replace("/v1/", "/pay/5001"), url);
        PaymentWebActivity payment = launch(PaymentWebActivity.class, next);
        WebView web = payment.findViewById(R.id.webViewPayment);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Back is pressed once the page has finished loading; it finishes the screen with a toast
        // and opens no receipt.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        payment.onBackPressed();
        assertEquals("Payment was not completed", toast());
        assertTrue(payment.isFinishing());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void paymentRouting() throws Exception {
        cart(Constants.DELIVERY, "1301", "Gulab Jamun", "90", "1");
        FinalCartItems summary = summary();
        // With nothing picked there is a toast, and the dialog stays open.
        Dialog dialog = choose(summary, -1);
        assertEquals(summary.getString(R.string.selectPaymentType), toast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // refused by the backend: its message, no next screen
        choose(summary, 0);
        // The backend refuses a ₹90 delivery order below the ₹200 minimum; its message arrives
        // through the main looper, hence the wait.
        waitFor(() -> toast().startsWith("The minimum"));
        assertEquals("The minimum order for delivery is ₹200.00", toast());
        assertNull(shadowOf(summary).getNextStartedActivity());
        // the gateway page reaching the success url opens the receipt
        PaymentWebActivity payment = launch(PaymentWebActivity.class, new Intent(app, PaymentWebActivity.class)
                .putExtra("url", "http://gateway/pay/1").putExtra("success_url", "http://gateway/pay/1/success"));
        WebView web = payment.findViewById(R.id.webViewPayment);
        // Only the page-start callback is fired, and a url that extends the success url with a
        // query still opens the receipt.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://gateway/pay/1/success?ref=9", null);
        assertEquals(ShowReceipt.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
        // a reply that is not 2xx is reported
        Constants.baseUrlNewV1 = Constants.baseUrl.replace("/api/", "/none/");
        launch(FinalCartItems.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void voucherAndLoyaltyPointsReloadTheTotalsOneOfferAtATime() throws Exception {
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "1");
        // An applied Voucher entry on the offers page, together with the copied code, makes the
        // summary try the voucher as it opens.
        NewOffers offer = new Gson().fromJson("{'type':'Voucher','voucher_code':'WELCOME50','applied':true}", NewOffers.class);
        Constants.offersPageArrayData = new ArrayList<>(Arrays.asList(offer));
        Constants.copiedVoucherCode = "WELCOME50";
        FinalCartItems summary = summary();
        // the voucher copied on the offers page is tried at once; 220 is below its minimum
        assertEquals("The voucher WELCOME50 needs a minimum order of ₹300.00", text(summary, R.id.txtErrTxtVoucher));
        // 220 + 5% tax = 231, with no discount.
        assertEquals("₹231.00", text(summary, R.id.txtTotalAmount));
        TextView code = summary.findViewById(R.id.etCouponCodeText);
        code.setText("PIZZA20");
        click(summary, R.id.btnCardViewVoucherCheck, R.id.txtErrTxtVoucher);
        assertEquals("The voucher PIZZA20 cannot be used at Spice Route Indiranagar", text(summary, R.id.txtErrTxtVoucher));
        // A refused code leaves the field editable.
        assertTrue(code.isEnabled());
        code.setText("");
        summary.findViewById(R.id.btnCardViewVoucherCheck).performClick();
        // An empty code only shows a toast.
        assertEquals(summary.getString(R.string.enterCouponCode), toast());
        // two of them: the voucher takes 50 off, locks the field, "Remove"; the loyalty tab tells one offer at a time
        ConstantMethods.AddItemToTable(app, Constants.itemTypeNormal, false, "", "11", "Starters", "1101",
                "Paneer Tikka", 2, "220", "220", "1", "", "veg");
        // The cart now holds ₹440 of the item, above the voucher's ₹300 minimum.
        code.setText("WELCOME50");
        click(summary, R.id.btnCardViewVoucherCheck, R.id.txtTotalAmount);
        // (440 − 50) × 1.05 = 409.50.
        assertEquals("₹409.50", text(summary, R.id.txtTotalAmount));
        assertEquals("Voucher WELCOME50    : ", row(summary, R.id.recyclerViewShowTDiscounts, 0, R.id.txtTaxLableName));
        assertEquals(summary.getString(R.string.couponAppliedMsg), text(summary, R.id.txtErrTxtVoucher));
        assertFalse(code.isEnabled());
        assertEquals("Remove", text(summary, R.id.txtVocherButtonText));
        // While the voucher is applied, the loyalty tab shows only the one-offer-at-a-time notice.
        summary.findViewById(R.id.radioBtnLoyalty).performClick();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.layoutOneOfferAtATime).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.layoutShowLoyaltyPoints).getVisibility());
        // removing it frees the offers page entry
        summary.findViewById(R.id.radioBtnCoupon).performClick();
        // With the voucher applied, the same button removes it, and the reload brings the total
        // back to 462.
        click(summary, R.id.btnCardViewVoucherCheck, R.id.txtTotalAmount);
        assertEquals("₹462.00", text(summary, R.id.txtTotalAmount));
        assertEquals(View.GONE, summary.findViewById(R.id.recyclerViewShowTDiscounts).getVisibility());
        assertTrue(code.isEnabled());
        assertEquals("Apply", text(summary, R.id.txtVocherButtonText));
        // Removing it also clears applied on the offers-page entry and empties the copied code.
        assertFalse(offer.isApplied());
        assertEquals("", Constants.copiedVoucherCode);
        // loyalty: the 120 points off, its tab is kept, the coupon tab tells one offer at a time; then off again
        summary.findViewById(R.id.radioBtnLoyalty).performClick();
        // (440 − 120) × 1.05 = 336.00, so the 120 points count as ₹120 off before tax.
        click(summary, R.id.checkboxLoyaltyPoints, R.id.txtTotalAmount);
        assertEquals("₹336.00", text(summary, R.id.txtTotalAmount));
        assertEquals(summary.getString(R.string.loyaltyPointsAppliedsuccessfully), text(summary, R.id.txtErrTxtLoyalty));
        assertTrue(((android.widget.RadioButton) summary.findViewById(R.id.radioBtnLoyalty)).isChecked());
        // Loyalty stays checked, and the coupon tab shows the notice instead of the voucher field.
        summary.findViewById(R.id.radioBtnCoupon).performClick();
        assertEquals(View.VISIBLE, summary.findViewById(R.id.layoutOneOfferAtATime).getVisibility());
        summary.findViewById(R.id.radioBtnLoyalty).performClick();
        // Unticking the box restores 462.
        click(summary, R.id.checkboxLoyaltyPoints, R.id.txtTotalAmount);
        assertEquals("₹462.00", text(summary, R.id.txtTotalAmount));
    }

    @Test
    public void loyaltyPointsPayPartOfAnOrderANewClientHasNone() throws Exception {
        cart(Constants.PICKUP, "1101", "Paneer Tikka", "220", "2");
        FinalCartItems summary = summary();
        summary.findViewById(R.id.radioBtnLoyalty).performClick();
        // The points are applied before paying, so the order is placed with them.
        click(summary, R.id.checkboxLoyaltyPoints, R.id.txtTotalAmount);
        // the order uses the 120 points as previewed and earns 15 + 50 for the first order
        pay(summary, 0);
        assertEquals("65", text(summary(), R.id.txtLoyaltyPointsAvailable));
        // a new client has no points: the box is off and says why
        String mobile = "9000000001";
        // Signs up a second client and verifies with the code BackendServer issued for that
        // number; the new token replaces the first client's.
        String id = RestClient.getApiClient(Constants.baseUrl).getSignupResponse(Constants.API_KEY, Constants.MERCHANT_ID_Major,
                Constants.Hack_api_key, mobile, "Mira", "", "mira1234").execute().body().getDetails().getClient_id();
        prefs.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN, RestClient.getApiClient(Constants.baseUrl).getOtpVerfication(
                Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, id, backend.otp(mobile), mobile)
                .execute().body().getDetails().getToken());
        summary = summary();
        assertFalse(summary.findViewById(R.id.checkboxLoyaltyPoints).isEnabled());
        assertEquals(summary.getString(R.string.youDoNotHaveLoyaltyPoints), text(summary, R.id.txtErrTxtLoyalty));
    }
}
