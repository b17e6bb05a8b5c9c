/*
 * Shows the signed-in client's past orders for the selected merchant, each with a popup holding
 * its full details. onCreate sets the layout, creates the loading dialog, sets up the toolbar and
 * binds the empty-state and list layouts. It then asks an OrderHistoryPresenter for the history,
 * using the client token and merchant id read from PreferenceStorage. The presenter answers
 * through onSuccessFetchHistory or onError, and both dismiss the loading dialog. On success the
 * orders fill a list; tapping a row calls showFullInfo, which builds a detail dialog and uses
 * getAllCalculations for the price breakdown rows.
 */
package com.obsano.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.adapters.OrderHistoryCalculationsAdpt;
import com.obsano.adapters.OrderHistoryFullInfoAdapter;
import com.obsano.adapters.ShowOrderHistoryAdapter;
import com.obsano.model.OrderHistoryPresenterImpl;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;
import com.obsano.presenter.OrderHistoryPresenter;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.OrderHistoryView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OrderHistoryView so the presenter created in fetchOrderHistory can report results
 * back to this screen.
 */
public class OrderHistory extends AppCompatActivity implements OrderHistoryView {

    private LinearLayout layoutCustomToolbarLayout, layoutOrderHistoryFound, layoutNoOrderHistoryFound;
    private ImageView imgBackBtn, imgTableNumber, imgGiftIcon, imgSearchMenuIcon, imgLoginOrLogout;
    private TextView txtToolbarTitle, txtLoginLater, txtNoOrdersFound;
    private PreferenceStorage preferenceStorage;
    /**
     * Created in onCreate before the fetch starts; both presenter callbacks dismiss it, so each
     * result path must reach one of them.
     */
    private ProgressDialog progressDialog;
    /**
     * The two dialog recyclers are reassigned every time showFullInfo opens a dialog, so they
     * always refer to the views of the most recently opened dialog.
     */
    private RecyclerView recyclerViewOrderHistory, recyclerViewHistoryFullInfo, recyclerHistoryCalculations;
    private SwipeRefreshLayout refreshLayoutOrderHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setCustomToolBar and init, because their findViewById calls look up
        // views in this layout.
        setContentView(R.layout.activity_order_history);

        getSupportActionBar().hide();
        // Built before fetchOrderHistory so that either presenter callback finds a non-null dialog
        // to dismiss.
        progressDialog = ConstantMethods.ShowLoading(OrderHistory.this, getString(R.string.fetchingDetails));
        // Must exist before fetchOrderHistory, which reads the token and merchant id from it.
        preferenceStorage = new PreferenceStorage(OrderHistory.this);

        setCustomToolBar();

        init();

        // Runs last because the success callback changes the layouts and text view bound by init.
        fetchOrderHistory();

    }

    private void init() {

        layoutNoOrderHistoryFound = (LinearLayout) findViewById(R.id.layoutNoOrderHistoryFound);
        layoutOrderHistoryFound = (LinearLayout) findViewById(R.id.layoutOrderHistoryFound);
        txtNoOrdersFound = (TextView) findViewById(R.id.txtNoOrdersFound);

    }

    private void setCustomToolBar() {
        layoutCustomToolbarLayout = (LinearLayout) findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = (ImageView) findViewById(R.id.imgBackBtn);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        imgTableNumber = (ImageView) findViewById(R.id.imgTableNumber);
        imgGiftIcon = (ImageView) findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = (ImageView) findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = (ImageView) findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = (TextView) findViewById(R.id.txtLoginLater);

        // The toolbar layout has more controls than this screen uses; only the back button and
        // title stay visible.
        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(View.GONE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);

        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);

        // The back icon goes through onBackPressed, so it behaves the same as the system back key.
        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtToolbarTitle.setText(getString(R.string.orderHistory));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void fetchOrderHistory() {
        OrderHistoryPresenter orderHistoryPresenter = new OrderHistoryPresenterImpl(this, this);
        // The token and merchant id are passed as stored; the result comes back through
        // onSuccessFetchHistory or onError.
        orderHistoryPresenter.getAllOrderHistory(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN), preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
    }

    @Override
    public void onSuccessFetchHistory(final Response<OrderHistoryRespons> response) {
        // Dismissed before branching, so the loading dialog closes whatever code the server
        // returns.
        progressDialog.dismiss();

        // Response code 1 means success; any other code shows the returned message

        if (response.body().getCode() == 1) {

            Gson gson = new GsonBuilder().create();
            // Logs the details object as JSON under the tag OrderHistoryData.
            Log.i("OrderHistoryData", gson.toJson(response.body().getDetails()));

            // Shows the list layout first; the else branch below swaps back to the empty state
            // when there are no orders.
            layoutNoOrderHistoryFound.setVisibility(View.GONE);
            layoutOrderHistoryFound.setVisibility(View.VISIBLE);
            // The recycler is looked up and configured here on each successful fetch, not in init.
            recyclerViewOrderHistory = (RecyclerView) findViewById(R.id.recyclerViewOrderHistory);
            recyclerViewOrderHistory.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewOrderHistory.setHasFixedSize(true);

            // The null check comes before size(), so a missing orders list shows the empty state
            // instead of throwing.
            if (response.body().getDetails().getOrders() != null && response.body().getDetails().getOrders().size() > 0) {
                ShowOrderHistoryAdapter showOrderHistoryAdapter = new ShowOrderHistoryAdapter(OrderHistory.this, response.body().getDetails().getOrders(), new ShowOrderHistoryAdapter.ShowOrderHistoryListner() {
                    @Override
                    public void sendData(int position) {
                        // The listener keeps the whole response, and the tapped adapter position
                        // indexes straight back into getOrders(), so the adapter must keep the
                        // same order as that list.
                        showFullInfo(position, response);
                    }
                });
                recyclerViewOrderHistory.setAdapter(showOrderHistoryAdapter);
            } else {
                layoutNoOrderHistoryFound.setVisibility(View.VISIBLE);
                layoutOrderHistoryFound.setVisibility(View.GONE);
                txtNoOrdersFound.setText("No orders found");
            }

        } else if (response.body().getCode() == 2) {
            // Code 2 is handled the same way as any other non-1 code: the server message is shown
            // as a toast and also as the empty-state text.
            ConstantMethods.ShowToastMsg(OrderHistory.this, response.body().getMsg());
            layoutNoOrderHistoryFound.setVisibility(View.VISIBLE);
            layoutOrderHistoryFound.setVisibility(View.GONE);
            txtNoOrdersFound.setText(response.body().getMsg());
        } else {
            ConstantMethods.ShowToastMsg(OrderHistory.this, response.body().getMsg());
            layoutNoOrderHistoryFound.setVisibility(View.VISIBLE);
            layoutOrderHistoryFound.setVisibility(View.GONE);
            txtNoOrdersFound.setText(response.body().getMsg());
        }

    }

    @Override
    public void onError() {
        // Only the loading dialog is closed; the list and empty-state layouts keep the visibility
        // they already had.
        progressDialog.dismiss();
    }

    private void showFullInfo(int position, Response<OrderHistoryRespons> response) {
        // A new dialog is built on every row tap, so no views carry over from an earlier order.
        final Dialog dialogOrderInfo = new Dialog(OrderHistory.this);
        dialogOrderInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOrderInfo.setCancelable(true);
        dialogOrderInfo.setContentView(R.layout.layoutorder_full_info);

        // Copies the window's current attributes and overrides only size and gravity, which gives
        // a full-width, content-height dialog centred on screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogOrderInfo.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogOrderInfo.getWindow().setAttributes(lp);
        // A transparent decor background lets the layout's own background show at the edges.
        dialogOrderInfo.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogOrderInfo.setCancelable(true);

        LinearLayout layoutDeliveryAddres = (LinearLayout) dialogOrderInfo.findViewById(R.id.layoutDeliveryAddres);

        TextView txtOrderId = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderId);
        TextView txtOrderDate = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderDate);
        TextView txtOrderNAme = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderNAme);
        TextView txtOrderMobile = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderMobile);
        TextView txtOrderType = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderType);
        TextView txtOrderTransType = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderTransType);
        TextView txtOrderTransStatus = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderTransStatus);
        TextView txtOrderAddress = (TextView) dialogOrderInfo.findViewById(R.id.txtOrderAddress);

        recyclerViewHistoryFullInfo = (RecyclerView) dialogOrderInfo.findViewById(R.id.recyclerViewHistoryFullInfo);
        recyclerViewHistoryFullInfo.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHistoryFullInfo.setHasFixedSize(true);

        // The item list comes from the cart contents of the order at the tapped position.
        OrderHistoryFullInfoAdapter orderHistoryFullInfoAdapter = new OrderHistoryFullInfoAdapter(OrderHistory.this, response.body().getDetails().getOrders().get(position).getCart().getCart_content());
        recyclerViewHistoryFullInfo.setAdapter(orderHistoryFullInfoAdapter);

        recyclerHistoryCalculations = (RecyclerView) dialogOrderInfo.findViewById(R.id.recyclerHistoryCalculations);
        recyclerHistoryCalculations.setLayoutManager(new LinearLayoutManager(this));
        recyclerHistoryCalculations.setHasFixedSize(true);

        // getAllCalculations always adds at least a subtotal and a total row, so whenever it
        // returns, the check below passes and the adapter is set.
        List<OrderHistoryRespons.Details.Orders.Cart.Extra> showAllCalculations = getAllCalculations(response.body().getDetails().getOrders().get(position).getCart());
        if (showAllCalculations != null && showAllCalculations.size() > 0) {
            OrderHistoryCalculationsAdpt orderHistoryCalculationsAdpt = new OrderHistoryCalculationsAdpt(OrderHistory.this, showAllCalculations);
            recyclerHistoryCalculations.setAdapter(orderHistoryCalculationsAdpt);
        }

        // Each value is prefixed with ": " before it is placed in its field.
        txtOrderId.setText(": " + response.body().getDetails().getOrders().get(position).getOrder_info().getOrder_id());
        txtOrderDate.setText(": " + response.body().getDetails().getOrders().get(position).getOrder_info().getTransaction_date());
        txtOrderNAme.setText(": " + response.body().getDetails().getOrders().get(position).getCustomer().getName());
        txtOrderMobile.setText(": " + response.body().getDetails().getOrders().get(position).getCustomer().getMobile());
        txtOrderType.setText(": " + response.body().getDetails().getOrders().get(position).getOrder_info().getTrans_type());
        txtOrderTransType.setText(": " + response.body().getDetails().getOrders().get(position).getOrder_info().getPayment_type());
        txtOrderTransStatus.setText(": " + response.body().getDetails().getOrders().get(position).getOrder_info().getStatus());

        // The comparison is case-sensitive, so the address row is shown only when trans_type is
        // exactly "delivery".
        if (response.body().getDetails().getOrders().get(position).getOrder_info().getTrans_type().equals("delivery")) {
            layoutDeliveryAddres.setVisibility(View.VISIBLE);
            // Joins the delivery instruction, location and street with single spaces; for example
            // "Ring bell", "Sector 5" and "Main Road" become ": Ring bell Sector 5 Main Road".
            txtOrderAddress.setText(": " + response.body().getDetails().getOrders().get(position).getCustomer().getDelivery_instruction() + " " +
                    response.body().getDetails().getOrders().get(position).getCustomer().getLocation() + " " +
                    response.body().getDetails().getOrders().get(position).getCustomer().getStreet());
        } else {
            layoutDeliveryAddres.setVisibility(View.GONE);
        }

        // Shown only after every view in the dialog has been filled.
        dialogOrderInfo.show();

    }

    /**
     * Reuses the Extra type as a generic display row holding a label, an amount and a pretty
     * amount. Rows are added in order: subtotal, each discount, each extra, then total. For
     * example, one discount and one tax extra give four rows. Every amount is prefixed with
     * Constants.rupeeSymbol.
     */
    private List<OrderHistoryRespons.Details.Orders.Cart.Extra> getAllCalculations(OrderHistoryRespons.Details.Orders.Cart cart) {
        List<OrderHistoryRespons.Details.Orders.Cart.Extra> showAllCalculations = new ArrayList<>();
        OrderHistoryRespons.Details.Orders.Cart.Extra addSubTotal = new OrderHistoryRespons.Details.Orders.Cart.Extra();
        addSubTotal.setType("Sub Total");
        // The raw subtotal amount is turned into text with String.valueOf and prefixed with the
        // rupee symbol; the pretty form gets the same prefix.
        addSubTotal.setAmount(Constants.rupeeSymbol + String.valueOf(cart.getSubtotal().getAmount()));
        addSubTotal.setAmount_pretty(Constants.rupeeSymbol + cart.getSubtotal().getAmount_pretty());
        showAllCalculations.add(addSubTotal);

        // A null or empty discount list adds no rows, so the row count is 2 plus the number of
        // discounts plus the number of extras.
        if (cart.getDiscount() != null && cart.getDiscount().size() > 0) {
            for (int i = 0; i < cart.getDiscount().size(); i++) {
                OrderHistoryRespons.Details.Orders.Cart.Extra addDiscounts = new OrderHistoryRespons.Details.Orders.Cart.Extra();
                // Each discount row is labelled with its discount_type.
                addDiscounts.setType(cart.getDiscount().get(i).getDiscount_type());
                addDiscounts.setAmount(Constants.rupeeSymbol + String.valueOf(cart.getDiscount().get(i).getAmount()));
                addDiscounts.setAmount_pretty(Constants.rupeeSymbol + cart.getDiscount().get(i).getAmount_pretty());
                showAllCalculations.add(addDiscounts);
            }
        }

        if (cart.getExtra() != null && cart.getExtra().size() > 0) {
            for (int i = 0; i < cart.getExtra().size(); i++) {
                OrderHistoryRespons.Details.Orders.Cart.Extra addTax = new OrderHistoryRespons.Details.Orders.Cart.Extra();
                addTax.setType(cart.getExtra().get(i).getType());
                // The extra's amount is joined straight onto the symbol by string concatenation,
                // without String.valueOf.
                addTax.setAmount(Constants.rupeeSymbol + cart.getExtra().get(i).getAmount());
                addTax.setAmount_pretty(Constants.rupeeSymbol + cart.getExtra().get(i).getAmount_pretty());
                showAllCalculations.add(addTax);
            }
        }

        // The grand total is appended last, so it is always the final row in the breakdown.
        OrderHistoryRespons.Details.Orders.Cart.Extra addTotal = new OrderHistoryRespons.Details.Orders.Cart.Extra();
        addTotal.setType("Total");
        addTotal.setAmount(Constants.rupeeSymbol + String.valueOf(cart.getGrand_total().getAmount()));
        addTotal.setAmount_pretty(Constants.rupeeSymbol + cart.getGrand_total().getAmount_pretty());
        showAllCalculations.add(addTotal);

        return showAllCalculations;

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
