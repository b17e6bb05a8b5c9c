/*
 * Shows the order summary for the cart stored on the device and places the order. onCreate reads
 * the order context from preferences, then calls loadCartDetails. That builds a presenter request
 * from the cart plus the chosen offer and payment type. The server's answer comes back through
 * successLoadingCartDetails, which renders items, taxes, discounts, totals and points, then syncs
 * the coupon/loyalty panels through checkwhichDiscountApllied, isOfferUsedByUser and
 * setOffersLayout. The confirm button opens SelectPaymentOptions, whose choice goes to
 * ConfirmOrder and the latest presenter; isOrderPlaced then opens either the receipt or a payment
 * web page. The offer state fields, the coupon field text and several static fields in Constants
 * are shared with other screens and are reused by every reload and by the final order.
 */
package com.obsano.activity;

import static com.obsano.utils.Constants.DELIVERY;
import static com.obsano.utils.Constants.PICKUP;
import static com.obsano.utils.Constants.TABLE_NUM_SELECTED;
import static com.obsano.utils.Constants.hhMM;
import static com.obsano.utils.Constants.mapAddress;
import static com.obsano.utils.Constants.mapApartment;
import static com.obsano.utils.Constants.mapCity;
import static com.obsano.utils.Constants.mapLandmark;
import static com.obsano.utils.Constants.mapPincode;
import static com.obsano.utils.Constants.mapState;
import static com.obsano.utils.Constants.mapStreet;
import static com.obsano.utils.Constants.preOrderSlotStart;
import static com.obsano.utils.Constants.yyyyMMDD;
import static com.obsano.utils.PreferenceStorage.KEY_CLIENT_MOBILE;
import static com.obsano.utils.PreferenceStorage.KEY_CLIENT_NAME;
import static com.obsano.utils.PreferenceStorage.KEY_DELIVERY_TYPE;
import static com.obsano.utils.PreferenceStorage.KEY_IS_REST_DINEIN;
import static com.obsano.utils.PreferenceStorage.KEY_LOYALTY;
import static com.obsano.utils.PreferenceStorage.KEY_MAP_FULL_ADDRESS;
import static com.obsano.utils.PreferenceStorage.KEY_ORDER_AMOUNT_PAYABLE;
import static com.obsano.utils.PreferenceStorage.KEY_ORDER_ID;
import static com.obsano.utils.PreferenceStorage.KEY_ORDER_PAY_TYPE;
import static com.obsano.utils.PreferenceStorage.KEY_REST_ADDRESS;
import static com.obsano.utils.PreferenceStorage.KEY_SELECTED_DELIVERY_TIME;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.adapters.LoadCartItemsAdapter;
import com.obsano.adapters.ShowAppliedDiscountsAdapter;
import com.obsano.adapters.ShowPaymentOtionAdapter;
import com.obsano.adapters.ShowTaxesAdapter;
import com.obsano.model.FinalCartItemsPresenterImpl;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.pojo.PlaceOrder.Pojo_PlaceOrder;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.presenter.FinalCartItemsPresenter;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.FinalCartItemsView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as the view for the presenter, which reports back through successLoadingCartDetails,
 * isOrderPlaced and errorMessage; the activity itself handles clicks on the two card buttons.
 */
public class FinalCartItems extends AppCompatActivity implements FinalCartItemsView, View.OnClickListener {

    private RecyclerView recyclerViewLoadCart, recyclerViewShowTaxes, recyclerViewShowTDiscounts;
    private PreferenceStorage preferenceStorage;
    private FinalCartItemsPresenter finalCartItemsPresenter;
    private TextView txtuserMobile, txtorderType, txtorderAddress, txtorderTime;
    private ImageView imgDeliveryIcon;
    private TextView txtTotalItemCount, txtItemTotal, txtTotalAmount;
    private CardView btnCardViewVoucherCheck;
    private CardView btnCardViewConfirmOrder;
    private Gson gsonLibrary;
    private EditText etCouponCodeText;
    /**
     * Taken from the grand total's pretty amount on each cart load and saved to preferences when
     * an order is placed; it stays empty until a cart response has been rendered.
     */
    private String orderAmountPayable = "";

    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgGiftIcon, imgSearchMenuIcon, imgTableNumber, imgBackBtn, imgLoginOrLogout;
    private TextView txtToolbarTitle, txtLoginLater;

    private RadioGroup radioGrp;
    private RadioButton radioBtnCoupon, radioBtnLoyalty;
    /**
     * Null until the payment dialog first opens, where it is reset to "" and then set to "cod" or
     * the option name. Every cart reload and the order request pass whatever value it holds at
     * that moment.
     */
    private String paymentType;
    /**
     * Assigned the same list object as Constants.paymentOptionsAvailable, so the checked flags
     * written by the dialog also change that shared list.
     */
    private List<Response_FindRestaurantListById.Details.Data.PaymentList> payment_lists;
    private ShowPaymentOtionAdapter showPaymentOtionAdapter;

    private AlertDialog.Builder aDialog;

    private TextView txtVocherButtonText;
    /**
     * isOfferUsed and offerTypeUsed describe the offer the server last confirmed ("voucher",
     * "loyality", "offer" or ""). ConfirmOrder and the no-internet retry send these values again.
     */
    private boolean isOfferUsed = false;
    private String offerTypeUsed;
    /**
     * Set to true for response code 1 and to false for code 2; other codes leave it unchanged.
     */
    private boolean isCartLoadedSuccessfully = false;
    private TextView txtLoyaltyPointsAvailable, txtUsableLoyaltyPoint, txtErrTxtLoyalty, txtErrTxtVoucher;
    /**
     * A 0/1 flag sent in the request to ask for loyalty points, not a point count.
     */
    private int loyaltyPointValue = 0;
    private CheckBox checkboxLoyaltyPoints;
    private TextView txtEstmatedTime;

    private TextView txtDiscountLable;
    private TextView txtDiscountPrice;
    /**
     * Has no minimum integer digit, so 125.5 prints as "125.50" and 0.5 prints as ".50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("####.00");

    /**
     * Holds the id of the checked tab; isOfferUsedByUser mode 0 uses it to keep the current panel.
     */
    private int checkedRadioBtn;
    private LinearLayout layoutShowCouponCode, layoutShowLoyaltyPoints, layoutOneOfferAtATime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_cart_items);
        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);
        gsonLibrary = new GsonBuilder().create();

        // Clears the order id, pay type and payable amount so later screens never see values left
        // from an earlier order before this one is placed.
        preferenceStorage.saveStringData(KEY_ORDER_ID, "");
        preferenceStorage.saveStringData(KEY_ORDER_PAY_TYPE, "");
        preferenceStorage.saveStringData(KEY_ORDER_AMOUNT_PAYABLE, "");

        // init must run first because it binds etCouponCodeText, which the voucher check below
        // writes to.
        init();
        setCustomToolBar();

        // A voucher copied on the offers page fills in the coupon field and marks a voucher offer,
        // so the first request already asks the server to apply it.
        if (TextUtils.isEmpty(Constants.copiedVoucherCode)) {
            etCouponCodeText.setText("");
            isOfferUsed = false;
            offerTypeUsed = "";
        } else {

            etCouponCodeText.setText(Constants.copiedVoucherCode);
            isOfferUsed = true;
            offerTypeUsed = "voucher";

        }

        loyaltyPointValue = 0;

        // First cart load; paymentType is still null here because the payment dialog has not been
        // opened.
        loadCartDetails(isOfferUsed, offerTypeUsed, loyaltyPointValue, etCouponCodeText.getText().toString(), paymentType);

    }

    /**
     * Binds views and listeners. Both buttons start disabled and are enabled only in
     * setCartItemsFromResponse, so confirming needs a rendered cart and the presenter that the
     * load created.
     */
    private void init() {
        layoutShowCouponCode = findViewById(R.id.layoutShowCouponCode);
        layoutShowLoyaltyPoints = findViewById(R.id.layoutShowLoyaltyPoints);
        layoutOneOfferAtATime = findViewById(R.id.layoutOneOfferAtATime);

        imgDeliveryIcon = findViewById(R.id.imgDeliveryIcon);
        txtorderType = findViewById(R.id.txtorderType);
        txtorderAddress = findViewById(R.id.txtorderAddress);
        txtorderTime = findViewById(R.id.txtorderTime);
        txtuserMobile = findViewById(R.id.txtuserMobile);
        // Runs before the rest of the views are bound, but it only touches the five views found
        // just above.
        setInitialData();

        txtTotalItemCount = findViewById(R.id.txtTotalItemCount);
        txtItemTotal = findViewById(R.id.txtItemTotal);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtVocherButtonText = findViewById(R.id.txtVocherButtonText);

        btnCardViewConfirmOrder = findViewById(R.id.btnCardViewConfirmOrder);
        btnCardViewConfirmOrder.setEnabled(false);
        btnCardViewConfirmOrder.setOnClickListener(this);
        btnCardViewVoucherCheck = findViewById(R.id.btnCardViewVoucherCheck);
        btnCardViewVoucherCheck.setEnabled(false);
        btnCardViewVoucherCheck.setOnClickListener(this);

        etCouponCodeText = findViewById(R.id.etCouponCodeText);
        recyclerViewLoadCart = findViewById(R.id.recyclerViewLoadCart);
        recyclerViewLoadCart.setHasFixedSize(true);
        recyclerViewLoadCart.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewShowTaxes = findViewById(R.id.recyclerViewShowTaxes);
        recyclerViewShowTaxes.setHasFixedSize(true);
        recyclerViewShowTaxes.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewShowTDiscounts = findViewById(R.id.recyclerViewShowTDiscounts);
        recyclerViewShowTDiscounts.setHasFixedSize(true);
        recyclerViewShowTDiscounts.setLayoutManager(new LinearLayoutManager(this));

        txtLoyaltyPointsAvailable = findViewById(R.id.txtLoyaltyPointsAvailable);
        txtUsableLoyaltyPoint = findViewById(R.id.txtUsableLoyaltyPoint);

        txtErrTxtLoyalty = findViewById(R.id.txtErrTxtLoyalty);
        txtErrTxtVoucher = findViewById(R.id.txtErrTxtVoucher);

        checkboxLoyaltyPoints = findViewById(R.id.checkboxLoyaltyPoints);

        // Any toggle clears the coupon field first, so loyalty and a voucher are never requested
        // together. Checking sends loyalty with flag 1; unchecking reloads with no offer.
        checkboxLoyaltyPoints.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                etCouponCodeText.setText("");
                txtErrTxtLoyalty.setText("");
                if (b) {

                    loadCartDetails(true, "loyality", 1, "", paymentType);

                } else {

                    loadCartDetails(false, "", 0, "", paymentType);
                }
            }
        });


        // All three offer panels stay hidden until the first cart response decides which one to
        // show.
        layoutShowLoyaltyPoints.setVisibility(View.GONE);
        layoutShowCouponCode.setVisibility(View.GONE);
        layoutOneOfferAtATime.setVisibility(View.GONE);


        radioBtnLoyalty = findViewById(R.id.radioBtnLoyalty);
        // The loyalty tab is offered only when the saved KEY_LOYALTY flag is true.
        if (preferenceStorage.getBooleanData(KEY_LOYALTY)) {
            radioBtnLoyalty.setVisibility(View.VISIBLE);


        } else {
            radioBtnLoyalty.setVisibility(View.GONE);

        }

        radioGrp = findViewById(R.id.radioGrp);
        // The tab is checked before the listener is registered, so checkedRadioBtn is set by hand
        // here.
        radioGrp.check(R.id.radioBtnCoupon);
        checkedRadioBtn = R.id.radioBtnCoupon;
        // When the user switches tabs while the other kind of offer is applied, only the "one
        // offer at a time" panel is shown. For example, with loyalty applied, tapping the coupon
        // tab calls setOffersLayout(true, false, false).
        radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioBtnCoupon = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                checkedRadioBtn = radioGroup.getCheckedRadioButtonId();


                if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtnCoupon) {

                    if (isOfferUsed && offerTypeUsed.matches("loyality")){
                        setOffersLayout(true, false, false);

                    } else {
                        setOffersLayout(false, false, true);

                    }

                } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioBtnLoyalty) {

                    if (isOfferUsed && offerTypeUsed.matches("voucher")){
                        setOffersLayout(true, false, false);

                    } else {
                        setOffersLayout(false, true, false);
                    }

                }

            }
        });

    }


    /**
     * Shows only the back button and the title on the shared toolbar layout; the other toolbar
     * icons are hidden.
     */
    private void setCustomToolBar() {
        layoutCustomToolbarLayout = (LinearLayout) findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = (ImageView) findViewById(R.id.imgBackBtn);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        imgTableNumber = (ImageView) findViewById(R.id.imgTableNumber);
        imgGiftIcon = (ImageView) findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = (ImageView) findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = (ImageView) findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = (TextView) findViewById(R.id.txtLoginLater);

        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(View.GONE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);
        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);

        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        txtToolbarTitle.setText(getString(R.string.orderSummary));

    }

    /**
     * The dine-in flag takes precedence over the delivery type. Delivery builds its address from
     * the static mapApartment and mapLandmark plus the saved full address; pickup shows the
     * restaurant address. If neither type is set, a placeholder is shown and the time is left
     * blank.
     */
    private void setInitialData() {

        txtuserMobile.setText(preferenceStorage.getStringData(KEY_CLIENT_MOBILE));

        if (preferenceStorage.getBooleanData(KEY_IS_REST_DINEIN)) {
            txtorderType.setText("Lotus Garden");
            txtorderAddress.setText("LotusGarden \n" + preferenceStorage.getStringData(KEY_CLIENT_NAME) +
                    "\nTable Number : " + TABLE_NUM_SELECTED);
            imgDeliveryIcon.setImageResource(R.drawable.icon_spoon);

        } else {

            if (preferenceStorage.getStringData(KEY_DELIVERY_TYPE).equals(DELIVERY)) {
                txtorderType.setText("Delivery \nAddress");
                txtorderAddress.setText(mapApartment + ", " + mapLandmark + ", " + preferenceStorage.getStringData(KEY_MAP_FULL_ADDRESS));
                imgDeliveryIcon.setImageResource(R.drawable.icon_delivery);

                txtorderTime.setText(preferenceStorage.getStringData(KEY_SELECTED_DELIVERY_TIME));
            } else if (preferenceStorage.getStringData(KEY_DELIVERY_TYPE).equals(PICKUP)) {
                txtorderType.setText("Pick Up \nAddress");
                txtorderAddress.setText(preferenceStorage.getStringData(KEY_REST_ADDRESS));
                imgDeliveryIcon.setImageResource(R.drawable.icon_takeaway);
                txtorderTime.setText(preferenceStorage.getStringData(KEY_SELECTED_DELIVERY_TIME));
            } else {
                txtorderAddress.setText("!Address not selected");
            }
        }

    }

    /**
     * Each successful call replaces finalCartItemsPresenter with a new one built from a fresh JSON
     * request, and ConfirmOrder later uses the newest one. Without internet, nothing is sent and a
     * dialog is shown instead.
     */
    private void loadCartDetails(boolean isOfferApplied, String offerType, int loyaltyPoints, String voucherCode, String paymentTypeSelected) {

        if (ConstantMethods.isInternetAvailable(this)) {

            finalCartItemsPresenter = new FinalCartItemsPresenterImpl(this, this, ConstantMethods.getCartItemsFormatInJson(this,
                    isOfferApplied, offerType, loyaltyPoints, voucherCode, paymentTypeSelected));

            finalCartItemsPresenter.getCartDetails();
        } else {

            AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage("No Internet connection!!")
                    .setCancelable(false)
                    .setNeutralButton("Stay Here", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();


                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // Retry rebuilds the request from the current fields rather than from
                            // this call's arguments.
                            loadCartDetails(isOfferUsed, offerTypeUsed, loyaltyPointValue, etCouponCodeText.getText().toString(), paymentType);
                        }
                    });
            aBuilder.show();

        }


    }


    /**
     * The body is turned into JSON only for logging. Code 1 renders the cart. Code 2 also renders
     * it and enables the buttons, and shows the server message in red under the voucher field. Any
     * other code only shows a toast, so on the first load the buttons stay disabled.
     */
    @Override
    public void successLoadingCartDetails(ReceiveLoadCartItems body) {

        Gson gson = new GsonBuilder().create();
        String responseSuccess = gson.toJson(body);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(responseSuccess);
            Log.i("responseSuccess", "" + jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (body.getCode() == 1) {
            setCartItemsFromResponse(body);
            isCartLoadedSuccessfully = true;


        } else if (body.getCode() == 2) {
            setCartItemsFromResponse(body);
            isCartLoadedSuccessfully = false;
            txtErrTxtVoucher.setTextColor(getResources().getColor(R.color.red));
            txtErrTxtVoucher.setText(body.getMsg());
        } else {
            Toast.makeText(this, "Please re-login", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Enables both buttons and fills the lists and totals from the cart part of the response.
     */
    private void setCartItemsFromResponse(ReceiveLoadCartItems body) {

        btnCardViewConfirmOrder.setEnabled(true);
        btnCardViewVoucherCheck.setEnabled(true);

        recyclerViewLoadCart.setAdapter(new LoadCartItemsAdapter(this, body.getDetails().getCart().getCart_content()));
        recyclerViewShowTaxes.setAdapter(new ShowTaxesAdapter(this, body.getDetails().getCart().getExtra()));

        orderAmountPayable = body.getDetails().getCart().getGrand_total().getAmount_pretty();


        // Counts cart lines, not quantities: two lines with quantity 3 each show "2 items".
        txtTotalItemCount.setText(String.valueOf(body.getDetails().getCart().getCart_content().size()) + " items");
        txtItemTotal.setText(Constants.rupeeSymbol + decimalFormat.format(new Double(body.getDetails().getCart().getSubtotal().getAmount())));

        // The discount list is hidden when the server sends none or null.
        if (body.getDetails().getCart().getDiscount() != null && body.getDetails().getCart().getDiscount().size() > 0) {
            recyclerViewShowTDiscounts.setVisibility(View.VISIBLE);
            recyclerViewShowTDiscounts.setAdapter(new ShowAppliedDiscountsAdapter(this, body.getDetails().getCart().getDiscount()));
        } else {
            recyclerViewShowTDiscounts.setVisibility(View.GONE);

        }

        txtTotalAmount.setText(Constants.rupeeSymbol + body.getDetails().getCart().getGrand_total().getAmount_pretty());

        // Must come before checkwhichDiscountApllied. It resets the panels to the coupon view and
        // may disable the loyalty checkbox, and the following call then decides the final
        // visibility and reads that checkbox state.
        setLoyaltyPoints(body.getDetails().getClient().getPoints(), body.getDetails().getClient().getPoints_for_this_order());

        checkwhichDiscountApllied(body.getDetails().getCart().getDiscount());

    }

    /**
     * Calls isOfferUsedByUser once for each recognised discount entry, so the last recognised
     * entry decides the final state. For example, [voucher, offer] ends with no offer used.
     * "voucher" locks the field and shows "Remove"; "loyality" selects the loyalty tab; "offer"
     * leaves the field editable. An unrecognised type changes nothing, and a null or empty list
     * resets to the no-offer state.
     */
    private void checkwhichDiscountApllied(List<ReceiveLoadCartItems.Details.Cart.Discount> discount) {


        if (discount != null && discount.size() > 0) {

            for (int i = 0; i < discount.size(); i++) {

                String offerType = discount.get(i).getDiscount_type();

                if (offerType.matches("voucher")) {

                    isOfferUsedByUser(true, offerType, 1, false, "Remove",
                            true, true, false, true);


                } else if (offerType.matches("offer")) {

                    isOfferUsedByUser(false, offerType, 0, true,
                            "Apply", false, false, false, false);


                } else if (offerType.matches("loyality")) {

                    isOfferUsedByUser(true, offerType, 2,
                            false, "Apply", true, true, true, false);

                }


            }

        } else {

            isOfferUsedByUser(false, "", 0, true, "Apply", false, false, false, false);
        }


    }

    // setSelectedOfferLayout: 0 keeps the currently checked tab, 1 shows the coupon tab, 2 the loyalty tab
    private void isOfferUsedByUser(boolean isOfferutilized, String typeOfOffer, int setSelectedOfferLayout,
                                   boolean shouldTextBeEnabled, String voucherBtnText,
                                   boolean isAppliedSuccessfully, boolean isOneOfferAtTime,
                                   boolean isLoylty, boolean isCoupon) {


        // Saves the server-confirmed offer into the fields that the next reload and ConfirmOrder
        // send; loyaltyPointValue follows from these two values.
        isOfferUsed = isOfferutilized;
        offerTypeUsed = typeOfOffer;
        // The points the server confirmed are sent with the order: 1 requests their use.
        loyaltyPointValue = isOfferutilized && typeOfOffer.matches("loyality") ? 1 : 0;


        // Logs every argument for debugging.
        ConstantMethods.printResponse("isOfferutilized", "isOfferutilized :" + isOfferutilized + " ^ " +
                "typeOfOffer : " + typeOfOffer + " ^ setSelectedOfferLayout : " + setSelectedOfferLayout + " ^ " +
                "shouldTextBeEnabled : " + shouldTextBeEnabled + " ^ voucherBtnText : " + voucherBtnText + " ^ " +
                "isAppliedSuccessfully : " + isAppliedSuccessfully + " ^ isOneOfferAtTime : " + isOneOfferAtTime + " ^ " +
                "isLoylty : " + isLoylty + " ^ isCoupon : " + isCoupon);


        // For a voucher, the coupon tab is checked and a green success message is shown. For
        // loyalty, the loyalty tab gets the message and the voucher message is cleared. In both
        // cases the field is enabled according to shouldTextBeEnabled, and the button label is
        // updated.
        if (isOfferUsed) {

            if (offerTypeUsed.matches("voucher")) {

                // Checking a tab can trigger the radio listener, but the setSelectedOfferLayout
                // block at the end decides the final panel visibility.
                radioGrp.check(R.id.radioBtnCoupon);
                txtErrTxtVoucher.setTextColor(getResources().getColor(R.color.green));
                txtErrTxtVoucher.setText(getString(R.string.couponAppliedMsg));
                txtErrTxtLoyalty.setText("");
                etCouponCodeText.setEnabled(shouldTextBeEnabled);
                etCouponCodeText.setTypeface(etCouponCodeText.getTypeface(), Typeface.BOLD);

                txtVocherButtonText.setText(voucherBtnText);


            } else if (offerTypeUsed.matches("loyality")) {


                radioGrp.check(R.id.radioBtnLoyalty);
                txtErrTxtLoyalty.setTextColor(getResources().getColor(R.color.green));
                txtErrTxtLoyalty.setText(getString(R.string.loyaltyPointsAppliedsuccessfully));
                txtErrTxtVoucher.setText("");

                etCouponCodeText.setEnabled(shouldTextBeEnabled);
                etCouponCodeText.setTypeface(etCouponCodeText.getTypeface(), Typeface.BOLD);

                txtVocherButtonText.setText(voucherBtnText);

                // Loyalty replaces any copied voucher, so that voucher is marked not applied on
                // the offers page data.
                setVoucherUnused(Constants.copiedVoucherCode);


            }

        } else {

            // With no offer, the loyalty message shows "no points" only when setLoyaltyPoints has
            // disabled the checkbox.
            txtErrTxtVoucher.setTextColor(getResources().getColor(R.color.green));
            txtErrTxtVoucher.setText("");
            txtErrTxtLoyalty.setText(checkboxLoyaltyPoints.isEnabled() ? "" : getString(R.string.youDoNotHaveLoyaltyPoints));
            etCouponCodeText.setEnabled(shouldTextBeEnabled);
            etCouponCodeText.setTypeface(etCouponCodeText.getTypeface(), Typeface.BOLD);

            txtVocherButtonText.setText(voucherBtnText);

        }


        // Each branch passes false as the first argument, so after every cart response the "one
        // offer at a time" panel is hidden; only the radio listener can show it.
        if (setSelectedOfferLayout == 0) {

            if (checkedRadioBtn == R.id.radioBtnCoupon) {
                setOffersLayout(false, false, true);
            } else {
                setOffersLayout(false, true, false);
            }


        } else if (setSelectedOfferLayout == 1) {
            radioGrp.check(R.id.radioBtnCoupon);
            setOffersLayout(false, false, true);

        } else if (setSelectedOfferLayout == 2) {
            radioGrp.check(R.id.radioBtnLoyalty);
            setOffersLayout(false, true, false);

        }


    }

    /**
     * Each flag sets one panel independently. Every caller in this class passes exactly one true,
     * so exactly one panel is visible.
     */
    private void setOffersLayout(boolean oneOfferAtTime, boolean isloyalty, boolean isCoupon) {

        if (oneOfferAtTime) {

            layoutOneOfferAtATime.setVisibility(View.VISIBLE);

        } else {
            layoutOneOfferAtATime.setVisibility(View.GONE);

        }


        if (isloyalty) {
            layoutShowLoyaltyPoints.setVisibility(View.VISIBLE);

        } else {
            layoutShowLoyaltyPoints.setVisibility(View.GONE);

        }

        if (isCoupon) {
            layoutShowCouponCode.setVisibility(View.VISIBLE);

        } else {
            layoutShowCouponCode.setVisibility(View.GONE);

        }

    }

    /**
     * A successful result always shows the alert. A failed one shows it only when the coupon field
     * has text and is still editable, meaning a voucher was typed but not locked in.
     */
    private void showVoucherAppliedStatus(boolean isVoucherAppiled, String title, String msg) {

        if (isVoucherAppiled) {
            Dialogs.showSimpleAlertWithDisMissBtn(this, title, msg, "OK");
        } else {

            if (!TextUtils.isEmpty(etCouponCodeText.getText().toString()) && etCouponCodeText.isEnabled()) {
                Dialogs.showSimpleAlertWithDisMissBtn(this, title, msg, "OK");

            }

        }


    }

    /**
     * An empty points_for_this_order is shown as "0". Points of 0 or less disable the checkbox and
     * show the no-points message; nothing in this class enables the checkbox again afterwards.
     */
    private void setLoyaltyPoints(int points, String points_for_this_order) {

        if (TextUtils.isEmpty(points_for_this_order)) {
            points_for_this_order = "0";
        }

        if (points <= 0) {

            checkboxLoyaltyPoints.setEnabled(false);
            txtErrTxtLoyalty.setText(getString(R.string.youDoNotHaveLoyaltyPoints));

        }

        // Resets to the coupon panel; isOfferUsedByUser, called right after through
        // checkwhichDiscountApllied, then sets the final panel.
        layoutShowLoyaltyPoints.setVisibility(View.GONE);
        layoutShowCouponCode.setVisibility(View.VISIBLE);
        txtLoyaltyPointsAvailable.setText(String.valueOf(points));
        // For example, with 15 points for this order the text is the earn-points string followed
        // by "15".
        txtUsableLoyaltyPoint.setText(getString(R.string.youWillEarnLoyaltyPoints) + String.valueOf(points_for_this_order));

    }


    /**
     * The order id, pay type and the amount from the last cart load are saved before the code is
     * checked, so they are stored for code 2 too. With code 1, a next_step of "receipt" opens the
     * receipt screen and vibrates the device. Any other next_step is passed as the URL to
     * PaymentWebActivity, together with success_url. This screen is not finished here.
     */
    @Override
    public void isOrderPlaced(Pojo_PlaceOrder body) {


        preferenceStorage.saveStringData(KEY_ORDER_ID, String.valueOf(body.getDetails().getOrder_id()));
        preferenceStorage.saveStringData(KEY_ORDER_PAY_TYPE, body.getDetails().getPayment_type());
        preferenceStorage.saveStringData(KEY_ORDER_AMOUNT_PAYABLE, orderAmountPayable);

        Gson gson = new GsonBuilder().create();
        String gsonToJson = gson.toJson(body);
        Log.i("gsonToJson", gsonToJson);
        if (body.getCode() == 1) {
            if (body.getDetails().getNext_step().matches("receipt")) {

                startActivity(new Intent(FinalCartItems.this, ShowReceipt.class));
                ConstantMethods.vibrateMobile(this);


            } else {
                Intent intent = new Intent(FinalCartItems.this, PaymentWebActivity.class);
                intent.putExtra("url", body.getDetails().getNext_step());
                intent.putExtra("success_url", body.getDetails().getSuccess_url());
                startActivity(intent);
            }


        } else if (body.getCode() == 2) {
            Toast.makeText(FinalCartItems.this, "" + body.getMsg(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Presenter failures for either request are shown in an error dialog.
     */
    @Override
    public void errorMessage(String msg) {

        Dialogs.showErrorDialogBox(this, msg);

    }


    /**
     * Resets paymentType to "" so an earlier choice is never reused, and clears the checked flags
     * on the shared option list. It then shows a full-width dialog with no title to pick one
     * option.
     */
    private void SelectPaymentOptions() {
        paymentType = "";

        final Dialog dialogSelectPaymentType = new Dialog(this);
        dialogSelectPaymentType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSelectPaymentType.setContentView(R.layout.layout_dialog_show_payment_options);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogSelectPaymentType.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogSelectPaymentType.getWindow().setAttributes(lp);
        dialogSelectPaymentType.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        RecyclerView recyclerView = dialogSelectPaymentType.findViewById(R.id.recyclerViewPaymentOptions);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        payment_lists = Constants.paymentOptionsAvailable;

        for (int i = 0; i < payment_lists.size(); i++) {

            payment_lists.get(i).setChecked(false);
        }


        // Single selection: "Cash On Delivery" maps to "cod", any other option sends its name. The
        // chosen row is checked and all others are unchecked before the list is refreshed.
        showPaymentOtionAdapter = new ShowPaymentOtionAdapter(this, payment_lists, new ShowPaymentOtionAdapter.PaymentMerchantSelectedListner() {
            @Override
            public void selectedMechant(int position, String name) {

                if (name.equals("Cash On Delivery")) {
                    paymentType = "cod";
                } else {
                    paymentType = name;
                }

                for (int i = 0; i < payment_lists.size(); i++) {

                    if (i == position) {
                        payment_lists.get(i).setChecked(true);

                    } else {
                        payment_lists.get(i).setChecked(false);

                    }

                }
                showPaymentOtionAdapter.notifyDataSetChanged();
                Log.i("paymentType", paymentType);
            }
        });
        recyclerView.setAdapter(showPaymentOtionAdapter);


        Button btnPaymentModeCanclled = dialogSelectPaymentType.findViewById(R.id.btnPaymentModeCanclled);
        btnPaymentModeCanclled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogSelectPaymentType.dismiss();
            }
        });

        Button btnPaymentModeSelected = dialogSelectPaymentType.findViewById(R.id.btnPaymentModeSelected);
        btnPaymentModeSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no selection, a toast is shown and the dialog stays open. Otherwise the
                // order is sent when online, or a no-internet alert is shown, and the dialog
                // closes in both cases.
                if (paymentType.equals("")) {

                    ConstantMethods.ShowToastMsg(FinalCartItems.this, getString(R.string.selectPaymentType));

                } else {
                    if (ConstantMethods.isInternetAvailable(FinalCartItems.this)) {
                        ConfirmOrder(paymentType);

                        // The placing-order toast appears only for cash on delivery; other types
                        // continue in isOrderPlaced.
                        if (paymentType.equals("cod")) {
                            Toast.makeText(FinalCartItems.this, getString(R.string.placingOrder), Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        AlertDialog.Builder aBuilder = new AlertDialog.Builder(FinalCartItems.this);
                        aBuilder.setMessage(getString(R.string.noInternet))
                                .setCancelable(false)
                                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();

                                    }
                                });

                        aBuilder.show();

                    }

                    dialogSelectPaymentType.dismiss();

                }


            }
        });

        dialogSelectPaymentType.show();


    }

    /**
     * Uses the presenter from the last loadCartDetails, which exists because the confirm button is
     * enabled only after a cart response. The request is rebuilt from the current offer fields,
     * the coupon text and the chosen payment type.
     */
    private void ConfirmOrder(String paymentTypeSelected) {

        Log.i("yyyyMMDD__", preferenceStorage.getStringData(KEY_SELECTED_DELIVERY_TIME));

        // For dine-in, the static address and time fields in Constants are overwritten with "-"
        // before the request is built. These fields are shared, so they stay "-" for the rest of
        // the process.
        if (preferenceStorage.getBooleanData(KEY_IS_REST_DINEIN)) {
            mapLandmark = "-";
            mapStreet = "-";
            mapCity = "-";
            mapState = "-";
            mapPincode = "-";
            mapApartment = "-";
            yyyyMMDD = "-";
            hhMM = "-";
            preOrderSlotStart = "-";
            mapAddress = "-";

        }

        finalCartItemsPresenter.placeOrder(ConstantMethods.getCartItemsFormatInJson(this,
                isOfferUsed,
                offerTypeUsed,
                loyaltyPointValue,
                etCouponCodeText.getText().toString(),
                paymentTypeSelected));


    }


    /**
     * Builds one JSON object per SQLite cart row, with fixed empty or zero values for ingredients,
     * cooking_ref and discount. Rows of the customized type get a sub_item array of their add-ons;
     * all other rows keep sub_item as "". If a JSONException occurs, the partly filled object is
     * still appended.
     */
    public JSONArray getCartItemsInJsonArray() {

        ArrayList<Sqlite_Pojo> getCartItems = ConstantMethods.GetItemsFromTable(this, "");
        ArrayList<Sqlite_Pojo_Custom> getCartCustomItems = ConstantMethods.GetCustomItemsFromTable(this);
        JSONArray jsonCartItemsArray = new JSONArray();
        for (int i = 0; i < getCartItems.size(); i++) {

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonObject.put("ingredients", "");
                jsonObject.put("price", getCartItems.get(i).getDefaultPrice());
                jsonObject.put("sub_item", "");
                jsonObject.put("item_name", getCartItems.get(i).getItem_name());
                jsonObject.put("item_id", getCartItems.get(i).getItem_id());
                jsonObject.put("order_notes", getCartItems.get(i).getDescription());
                jsonObject.put("qty", getCartItems.get(i).getQty());
                jsonObject.put("cooking_ref", "");
                jsonObject.put("total_price", getCartItems.get(i).getTotal_price());
                jsonObject.put("discount", "0");
                jsonObject.put("is_free_item", false);

                if (getCartItems.get(i).getItemType().equals(Constants.itemTypeCustomize)) {


                    for (int j = 0; j < getCartCustomItems.size(); j++) {

                        // Add-on rows are linked to their cart line by matching random numbers, so
                        // the same item added twice keeps its own add-ons.
                        if (getCartItems.get(i).getRandomNum().equals(getCartCustomItems.get(j).getRandomNumCustom())) {


                            JSONObject jsonCustomObject = new JSONObject();
                            jsonCustomObject.put("subcat_id", getCartCustomItems.get(j).getKEY_ADDON_TITLE_ID());
                            jsonCustomObject.put("subcat_name", getCartCustomItems.get(j).getKEY_ADDON_TITLE_NAME());
                            jsonCustomObject.put("subitem_name", getCartCustomItems.get(j).getKEY_ADDON_SUBITEM_NAME());
                            // Packs the add-on as "id|name|price", for example "7|Cheese|20". The
                            // add-on quantity is copied from the parent line, so qty 2 gives
                            // "qty":2.
                            jsonCustomObject.put("value", getCartCustomItems.get(j).getKEY_ADDON_SUBITEM_ID() + "|" +
                                    getCartCustomItems.get(j).getKEY_ADDON_SUBITEM_NAME() + "|" +
                                    getCartCustomItems.get(j).getKEY_ADDON_SUBITEM_PRICE());
                            jsonCustomObject.put("qty", getCartItems.get(i).getQty());

                            jsonArray.put(jsonCustomObject);

                        }


                    }
                    jsonObject.put("sub_item", jsonArray);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonCartItemsArray.put(jsonObject);

        }


        Log.i("jsonCartItemsArray", String.valueOf(jsonCartItemsArray));
        return jsonCartItemsArray;
    }


    /**
     * The confirm card opens the payment dialog; the voucher card applies or removes a coupon.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnCardViewConfirmOrder:

                SelectPaymentOptions();

                break;

            case R.id.btnCardViewVoucherCheck:

                // An empty coupon field only shows a toast and sends no request.
                if (!etCouponCodeText.getText().toString().equals("") &&
                        !etCouponCodeText.getText().toString().equals(null)) {


                    // An editable field means a new code, which is sent as a voucher request. A
                    // disabled field means a voucher is locked in and the button reads "Remove".
                    if (etCouponCodeText.isEnabled()) {
                        loadCartDetails(true, "voucher", 0, etCouponCodeText.getText().toString(), paymentType);

                    } else {
                        // Removal clears the field, marks the copied voucher unused on the offers
                        // data and clears the message, then reloads with no offer and the
                        // now-empty text.
                        etCouponCodeText.setText("");

                        setVoucherUnused(Constants.copiedVoucherCode);

                        txtErrTxtVoucher.setText("");
                        loadCartDetails(false, "", 0, etCouponCodeText.getText().toString(), paymentType);
                    }


                } else {
                    ConstantMethods.ShowToastMsg(this, getString(R.string.enterCouponCode));
                }

                break;

        }

    }

    /**
     * Marks every offers-page entry whose voucher code matches the given code as not applied, and
     * clears Constants.copiedVoucherCode so the next visit to this screen does not fill it in
     * again. If the code is empty or the list is null or empty, nothing changes.
     */
    private void setVoucherUnused(String copiedVoucherCode) {

        if (Constants.offersPageArrayData != null && Constants.offersPageArrayData.size() > 0) {

            for (int i = 0; i < Constants.offersPageArrayData.size(); i++) {

                // String.matches requires the whole copied code to match the entry's voucher code.
                if (!TextUtils.isEmpty(Constants.offersPageArrayData.get(i).getVoucher_code()) &&
                        !TextUtils.isEmpty(copiedVoucherCode) &&
                        copiedVoucherCode.matches(Constants.offersPageArrayData.get(i).getVoucher_code())) {
                    Constants.offersPageArrayData.get(i).setApplied(false);
                    Constants.copiedVoucherCode = "";

                }

            }

        }


    }

    /**
     * Calls finish after the default handling so this screen is closed when the user goes back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Wraps the base context with Calligraphy so its custom fonts apply to this screen's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
