/*
 * Shows the cart stored in the local item tables and lets the user change quantities and
 * instructions, then go on to checkout. onCreate loads the simple and custom rows, turns the
 * simple rows into a JSONArray that is kept in step with the list by position, and gives both to
 * ShowCartItemsAdapter. The adapter's callbacks edit the JSON row, write it back to the table or
 * delete it, then refresh the totals bar from the table. The checkout button checks login and the
 * minimum order in preferences, then checkAndGo opens the address or final-cart screen depending
 * on delivery type.
 */
package com.obsano.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.adapters.ShowBogoMenuAdapter;
import com.obsano.adapters.ShowCartItemsAdapter;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowCartItems extends AppCompatActivity {


    private Button btnShowCartItems, btnTotleItemsPrice;
    private LinearLayout showCartItemLayout;

    private TextView txtCartItemCount;
    public ShowCartItemsAdapter showCartItemsAdapter;
    /**
     * Rows from the simple item table, paired index for index with jsonCartArray, so removals must
     * hit both at the same position.
     */
    private List<Sqlite_Pojo> itemsAddedInCart;
    private List<Sqlite_Pojo_Custom> customItemsAddedInCart;
    private RecyclerView recyclerViewShowCartItems;
    private PreferenceStorage preferenceStorage;
    /**
     * JSON copy of itemsAddedInCart that the callbacks read and edit by adapter position; it stays
     * null if the Gson output fails to parse.
     */
    private JSONArray jsonCartArray = null;

    private JSONArray jsonArrayBogoMenu;

    private LinearLayout layoutCustomToolbarLayout;
    private TextView txtToolbarTitle, txtLoginLater;
    private ImageView imgBackBtn, imgGiftIcon, imgTableNumber, imgSearchMenuIcon, imgLoginOrLogout;
    private ShowBogoMenuAdapter showBogoMenuAdapter;
    /**
     * Name of the free item picked in the dialog; the add button refuses to continue while this is
     * still empty.
     */
    private String getSelectedItem = "";
    /**
     * Price ceiling for the free-item dialog: only menu entries whose first price is at or below
     * it are listed.
     */
    private int getMaxItemPriceFrombogoSelection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cart_items);
        this.getSupportActionBar().hide();


        setCustomToolBar();

        preferenceStorage = new PreferenceStorage(ShowCartItems.this);


        recyclerViewShowCartItems = findViewById(R.id.recyclerViewShowCartItems);
        recyclerViewShowCartItems.setHasFixedSize(true);
        recyclerViewShowCartItems.setLayoutManager(new LinearLayoutManager(this));
        showCartItemLayout = findViewById(R.id.showCartItemLayout);
        txtCartItemCount = findViewById(R.id.txtCartItemCount);
        btnTotleItemsPrice = findViewById(R.id.btnTotleItemsPrice);
        btnShowCartItems = findViewById(R.id.btnShowCartItems);

        btnShowCartItems.setText(getString(R.string.proceedToPay));


        // The simple rows feed the JSON array that drives positions, while the custom rows go to
        // the adapter as a separate list.
        itemsAddedInCart = ConstantMethods.GetItemsFromTable(this, "");
        customItemsAddedInCart = ConstantMethods.GetCustomItemsFromTable(this);//Customize items get from custom sqlite

        Gson gson = new GsonBuilder().create();
        // Keys read later, such as qty, item_id, randomNum and itemSizeId, must match the names
        // Gson writes for Sqlite_Pojo.
        String json = gson.toJson(itemsAddedInCart);
        try {
            jsonCartArray = new JSONArray(json);
            Log.i("cartItems", String.valueOf(jsonCartArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fills the totals bar before the list is shown, animating from the button's empty text,
        // which counts as 0.
        UpdateCartCount();


        showCartItemsAdapter = new ShowCartItemsAdapter(ShowCartItems.this, jsonCartArray, itemsAddedInCart, customItemsAddedInCart, new ShowCartItemsAdapter.interfaceCartItemListner() {
            @Override
            public void updateAdapter(int position, int plusOrMinus, Context mCtx, String chefsInstruction) {


                try {
                    int getQty = Integer.parseInt(jsonCartArray.getJSONObject(position).getString("qty"));
                    // A row already at zero quantity is dropped without touching the table, and
                    // UpdateCartCount is not called on this path.
                    if (getQty == 0) {
                        // JSONArray.remove exists only from API 19. The list entry goes with its
                        // JSON row, so both stay indexed by the same position.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            jsonCartArray.remove(position);
                            itemsAddedInCart.remove(position);
                        }
                        showCartItemsAdapter.notifyDataSetChanged();

                    } else {

                        // For example a stored qty of 2 with plusOrMinus -1 gives 1, which is
                        // kept; a stored qty of 1 with -1 gives 0, which takes the delete branch.
                        int itemCount = Integer.parseInt(jsonCartArray.getJSONObject(position).getString("qty")) + (plusOrMinus);

                        jsonCartArray.getJSONObject(position).put("qty", itemCount);
                        itemsAddedInCart.get(position).setQty(itemsAddedInCart.get(position).getQty() + (plusOrMinus));
                        // The instruction text from the callback replaces the row's description
                        // before the row is saved, so it reaches the table with the new count.
                        jsonCartArray.getJSONObject(position).put("description", chefsInstruction);
                        Log.i("defaultPrice", jsonCartArray.getJSONObject(position).getString("description"));
                        Log.i("defaultPrice_", chefsInstruction);


                        // Reads back the value just put, so this is the new count.
                        if (Integer.parseInt(jsonCartArray.getJSONObject(position).getString("qty")) >= 1) {
                            ConstantMethods.AddItemToTable(mCtx, jsonCartArray.getJSONObject(position).getString("itemType"), false, jsonCartArray.getJSONObject(position).getString("randomNum"), jsonCartArray.getJSONObject(position).getString("catId"), "", jsonCartArray.getJSONObject(position).getString("item_id"), jsonCartArray.getJSONObject(position).getString("item_name"),
                                    itemCount, jsonCartArray.getJSONObject(position).getString("price"), jsonCartArray.getJSONObject(position).getString("defaultPrice"), jsonCartArray.getJSONObject(position).getString("itemSizeId"),
                                    jsonCartArray.getJSONObject(position).getString("description"), jsonCartArray.getJSONObject(position).getString("dishIcon"));

                            showCartItemsAdapter.notifyItemChanged(position);
                        } else {
                            // Customized rows live in the custom table keyed by randomNum, so they
                            // need their own delete; every other type goes through DeleteItem.
                            if (jsonCartArray.getJSONObject(position).getString("itemType").equals(Constants.itemTypeCustomize))//Delete item from custom modifer
                            {
                                ConstantMethods.DeleteCustomItem(ShowCartItems.this, jsonCartArray.getJSONObject(position).getString("randomNum"),
                                        jsonCartArray.getJSONObject(position).getString("catId"), jsonCartArray.getJSONObject(position).getString("item_id"),
                                        jsonCartArray.getJSONObject(position).getString("item_name"), "CART_ITEMS");
                            } else//Delete item from simple/variated item
                                ConstantMethods.DeleteItem(ShowCartItems.this, jsonCartArray.getJSONObject(position).getString("itemType"), jsonCartArray.getJSONObject(position).getString("catId"), jsonCartArray.getJSONObject(position).getString("item_id"), jsonCartArray.getJSONObject(position).getString("item_name"), "CART_ITEMS");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                jsonCartArray.remove(position);
                                itemsAddedInCart.remove(position);
                            }

                            showCartItemsAdapter.notifyDataSetChanged();

                        }

                        // Re-reads the table rather than the JSON, so the shown total and count
                        // follow what was actually stored or deleted.
                        UpdateCartCount();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a JSONException, so an emptied cart always closes the screen.
                if (jsonCartArray.length() == 0)
                    finish();
            }

            @Override
            public void updateInstructionForPosition(int position, String shefsInstruction) {
                try {
                    // Only the instructions change; the row is written back by its own key, as the
                    // quantity path does, with its quantity unchanged.
                    jsonCartArray.getJSONObject(position).put("description", shefsInstruction);
                    ConstantMethods.AddItemToTable(ShowCartItems.this, jsonCartArray.getJSONObject(position).getString("itemType"), false, jsonCartArray.getJSONObject(position).getString("randomNum"), jsonCartArray.getJSONObject(position).getString("catId"), "", jsonCartArray.getJSONObject(position).getString("item_id"), jsonCartArray.getJSONObject(position).getString("item_name"),
                            Integer.parseInt(jsonCartArray.getJSONObject(position).getString("qty")), jsonCartArray.getJSONObject(position).getString("price"), jsonCartArray.getJSONObject(position).getString("defaultPrice"), jsonCartArray.getJSONObject(position).getString("itemSizeId"),
                            String.valueOf(shefsInstruction), jsonCartArray.getJSONObject(position).getString("dishIcon"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        recyclerViewShowCartItems.setAdapter(showCartItemsAdapter);

        btnShowCartItems = findViewById(R.id.btnShowCartItems);
        btnShowCartItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored minimum is treated as "0.0", so every cart total passes the
                // check.
                String minOrderAmtReq = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_ORDER_MIN_AMOUNT);
                if (minOrderAmtReq.equals("") || minOrderAmtReq.equals(null)) {
                    minOrderAmtReq = "0.0";
                }
                // Logged-out users are sent to LoginRegister with the stored checkpoint as an
                // extra, so that flow knows where the request came from.
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN)) {
                    if (Constants.MERCHANT_ID_Major.equals("547") || Constants.MERCHANT_ID_Major.equals("330"))
                    {
                        // Both outcomes of the offer flag run the same normal check.
                        if (preferenceStorage.getStringData(PreferenceStorage.KEY_IS_BOGO_OFFER_ACTIVE).equals("1")) runNormalConditions(minOrderAmtReq);
                        else runNormalConditions(minOrderAmtReq);
                    } else {
                        runNormalConditions(minOrderAmtReq);
                    }
                } else {
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT, Constants.checkPoint);
                    startActivity(new Intent(ShowCartItems.this, LoginRegister.class).putExtra(Constants.checkPoint, preferenceStorage.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT)));
                }
            }
        });
    }

    /**
     * Sets up the shared toolbar layout for this screen: only the back arrow and the title are
     * visible, and the back arrow behaves like the system back key.
     */
    private void setCustomToolBar() {
        layoutCustomToolbarLayout = findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        imgTableNumber = findViewById(R.id.imgTableNumber);
        imgGiftIcon = findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon = findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout = findViewById(R.id.imgLoginOrLogout);
        txtLoginLater = findViewById(R.id.txtLoginLater);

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

        txtToolbarTitle.setText(getString(R.string.cartItems));
    }

    /**
     * Clears the free-item flag, then lets checkout go on only if the global cart price reaches
     * the minimum, for example 250 against "300" shows the toast and stays here.
     */
    private void runNormalConditions(String minOrderAmtReq) {
        Constants.isBogoItemSelected = false;
        if (Constants.priceOfCartItems >= Double.parseDouble(minOrderAmtReq)) checkAndGo();
        else
            ConstantMethods.ShowToastMsg(ShowCartItems.this, "Minium order is " + minOrderAmtReq);
    }

    /**
     * Two thresholds: below the normal minimum nothing proceeds; at or above the offer minimum
     * with a non-empty offer menu, the largest matching price is computed before checkAndGo; all
     * other passing cases clear the free-item flag first.
     */
    private void runChinaGateConditions(String minOrderAmtReq)
    {
        // The offer minimum must be stored as a whole number string, since it is parsed as an
        // Integer rather than a double.
        int bogoMinOrderAmtReq = new Integer(preferenceStorage.getStringData(PreferenceStorage.KEY_BOGO_OFFER_MIN_AMNT));
        if (Constants.priceOfCartItems >= Double.parseDouble(minOrderAmtReq))
        {
            if (Constants.priceOfCartItems >= bogoMinOrderAmtReq)
            {
                if (Constants.bogoMenu==null||Constants.bogoMenu.length()==0)
                {
                    Constants.isBogoItemSelected = false;
                    checkAndGo();
                }
                else {
                    getMaxItemPriceFrombogoSelection = getMaxPriceFromBogoItemSelected();
                    if (Constants.isBogoItemSelected) {
                        checkAndGo();
                    } else {
                        checkAndGo();
                    }
                }
            }
            else {
                Constants.isBogoItemSelected = false;
                checkAndGo();
            }
        }
        else
            ConstantMethods.ShowToastMsg(ShowCartItems.this, "Minimum order is " + Constants.rupeeSymbol + minOrderAmtReq);
    }


    /**
     * Shows a full-width dialog listing offer items no dearer than
     * getMaxItemPriceFrombogoSelection, lets the user mark one as the free item, then either skip
     * or add it before calling checkAndGo.
     */
    private void showBogoMenu() {

        final Dialog dialogBogoMenu = new Dialog(ShowCartItems.this);
        dialogBogoMenu.setCancelable(true);
        dialogBogoMenu.setContentView(R.layout.layout_show_bogo_menu_layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialogBogoMenu.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.DialogAnimation;
        dialogBogoMenu.getWindow().setAttributes(lp);
        // A transparent decor background lets the layout's own shape show instead of the default
        // dialog frame.
        dialogBogoMenu.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        RecyclerView recyclerViewBogoMenu = dialogBogoMenu.findViewById(R.id.recyclerViewBogoMenu);
        recyclerViewBogoMenu.setHasFixedSize(true);
        recyclerViewBogoMenu.setLayoutManager(new LinearLayoutManager(this));

        JSONArray filterdBogoMenu = new JSONArray();

        for (int i = 0; i < Constants.bogoMenu.length(); i++) {
            try {
                // Compares against the first entry of each item's prices array; for example with a
                // ceiling of 200, an item priced "150" is listed and one priced "250" is not.
                if (getMaxItemPriceFrombogoSelection >= Integer.parseInt(Constants.bogoMenu.getJSONObject(i).getJSONArray("prices").getJSONObject(0).getString("price")))
                    filterdBogoMenu.put(Constants.bogoMenu.getJSONObject(i));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        showBogoMenuAdapter = new ShowBogoMenuAdapter(ShowCartItems.this, filterdBogoMenu, new ShowBogoMenuAdapter.BogoMenuClickListner() {
            @Override
            public void sendPosition(int position) {
                try {
                    // Sets isBogoMenuSelected to "true" on the entry at position and "false" on
                    // every other entry of Constants.bogoMenu, so exactly one is marked.
                    for (int i = 0; i < Constants.bogoMenu.length(); i++) {
                        if (position == i) {
                            Constants.bogoMenu.getJSONObject(position).put("isBogoMenuSelected", "true");
                            getSelectedItem = Constants.bogoMenu.getJSONObject(position).getString("item_name");
                        } else
                            Constants.bogoMenu.getJSONObject(i).put("isBogoMenuSelected", "false");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showBogoMenuAdapter.notifyDataSetChanged();
            }
        });

        recyclerViewBogoMenu.setAdapter(showBogoMenuAdapter);

        Button btnSkipBogoItem = dialogBogoMenu.findViewById(R.id.btnSkipBogoItem);
        btnSkipBogoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping clears the flag so later screens do not treat the order as having a
                // free item.
                Constants.isBogoItemSelected = false;
                dialogBogoMenu.dismiss();
                checkAndGo();
            }
        });

        Button btnAddBogoItem = dialogBogoMenu.findViewById(R.id.btnAddBogoItem);
        btnAddBogoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedItem.equals(""))
                    Toast.makeText(ShowCartItems.this, "Select one free item", Toast.LENGTH_SHORT).show();
                else {
                    Constants.isBogoItemSelected = true;
                    dialogBogoMenu.dismiss();
                    checkAndGo();
                }
            }
        });


        dialogBogoMenu.show();
    }

    /**
     * Checks every cart row against every offer menu entry by item_id; any match sets the global
     * free-item flag, and a match whose defaultPrice is above the running maximum replaces it with
     * that row's price. Returns 0 when nothing matches.
     */
    private int getMaxPriceFromBogoItemSelected() {
        int getMaxPrice = 0;
        // Reset first so that a cart with no matching items leaves the flag false.
        Constants.isBogoItemSelected = false;
        for (int i = 0; i < jsonCartArray.length(); i++) {
            for (int j = 0; j < Constants.bogoMenu.length(); j++) {
                try {
                    if (jsonCartArray.getJSONObject(i).getString("item_id").equals(Constants.bogoMenu.getJSONObject(j).getString("item_id"))) {
                        Constants.isBogoItemSelected = true;
                        if (getMaxPrice < Integer.parseInt(jsonCartArray.getJSONObject(i).getString("defaultPrice"))) {
                            getMaxPrice = Integer.parseInt(jsonCartArray.getJSONObject(i).getString("price"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return getMaxPrice;
    }


    /**
     * Dine-in or pickup orders skip the address step and go straight to FinalCartItems.
     */
    private void checkAndGo() {
        if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(Constants.DELIVERY)) {
            startActivity(new Intent(ShowCartItems.this, ConfirmAddress.class));
        } else {
            startActivity(new Intent(ShowCartItems.this, FinalCartItems.class));
        }
    }

    /**
     * Rebuilds the totals bar from the table: the count is the sum of row quantities and the price
     * total is the sum of each row's total_price, animated from the amount currently shown on the
     * button.
     */
    private void UpdateCartCount() {
        List<Sqlite_Pojo> updatedCartItems = ConstantMethods.GetItemsFromTable(ShowCartItems.this, "showCart");
        String getPreviousValue = btnTotleItemsPrice.getText().toString();
        if (TextUtils.isEmpty(getPreviousValue))
            getPreviousValue = "0";
        else {
            getPreviousValue.replace(Constants.rupeeSymbol, "");
            getPreviousValue.replace(" ", "");
        }
        // Only the literal ₹ character is removed before parsing, so the button text must hold
        // just that symbol and a number, as set by the animator below.
        Double previousValueToDouble = new Double(getPreviousValue.replace("₹", ""));
        Log.i("previousBtnValu", previousValueToDouble.toString());

        Double totalPrizeOfIems = 0.0;
        int itemAddedCount = 0;
        // With no rows the bar is hidden and the count text is left as it was.
        if (updatedCartItems.size() > 0) {
            showCartItemLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < updatedCartItems.size(); i++) {
                itemAddedCount += updatedCartItems.get(i).getQty();
                totalPrizeOfIems = totalPrizeOfIems + Double.parseDouble(updatedCartItems.get(i).getTotal_price());
                Log.i("totalPrizeOfIems", previousValueToDouble.toString());
            }


            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(previousValueToDouble, totalPrizeOfIems);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Double value = new Double(String.valueOf(animation.getAnimatedValue()));
                    // US symbols keep the decimal point a dot on any device locale; for example
                    // 125.5 shows as 125.50 after the rupee symbol.
                    DecimalFormat df = new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.US));
                    btnTotleItemsPrice.setText(Constants.rupeeSymbol + df.format(value));
                }
            });
            //set the evaluator
            animator.setEvaluator(new TypeEvaluator<Double>() {
                @Override
                public Double evaluate(float fraction, Double startValue, Double endValue) {
                    // Straight-line interpolation, for example from 100.0 to 150.0 at fraction 0.4
                    // gives 120.0.
                    return startValue + fraction * (endValue - startValue);
                }
            });
            animator.setDuration(800);
            animator.start();

            txtCartItemCount.setText(String.valueOf(itemAddedCount));
        } else {
            showCartItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * finish after super makes sure this screen is closed even if back handling has already done
     * so.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
