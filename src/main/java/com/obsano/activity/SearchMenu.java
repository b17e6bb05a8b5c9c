/*
 * Lets the user search the restaurant menu and change item quantities in the cart from the
 * results. onCreate calls init to bind the views, then showAllMenu flattens every non-offer
 * category into one JSON array, which showUpdatedItems hands to a new adapter. Each text change
 * goes through filterMenuData, which rebuilds either the full list or a filtered one in
 * jsonArrayFilterMenu before showing it again. Adapter callbacks either open the customization
 * dialog or change the item's count in the JSON and in the SQLite cart table. The static
 * UpdateCartCount redraws the cart bar through views that init stores in static fields, so it
 * needs init to have run first.
 */
package com.obsano.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.adapters.SearchMenuAdapter;
import com.obsano.pojo.RestaurantMenuList.Items;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.CustomItemViewOrAdd;
import com.obsano.utils.PreferenceStorage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchMenu extends AppCompatActivity {

    private SearchMenuAdapter searchMenuAdapter;
    private RecyclerView recyclerViewSearchMenu;
    private EditText etSearchedMenu;
    /**
     * The array the adapter currently shows; the listener's positions index into whatever array
     * this field holds when a tap arrives.
     */
    private JSONArray jsonArrayFilterMenu;
    private Gson gson;
    /**
     * Static so that the static UpdateCartCount can reach them; they hold the views of the most
     * recently created instance.
     */
    static Button btnShowCartItems,btnTotleItemsPrice;
    private static LinearLayout showCartItemLayout;
    private static TextView txtCartItemCount;
    static Double totalPrizeOfIems;
    static int itemAddedCount;
    private static PreferenceStorage preferenceStorage;

    /**
     * Recounts the cart from the given rows: it sums each row's qty into the item count and its
     * total_price into the total, then animates the price button from its old number to the new
     * total. An empty list sets the count to "0" and hides the cart bar.
     */
    public static void UpdateCartCount(final Context mCtx, List<Sqlite_Pojo> allItemsAddedList){

        if (btnTotleItemsPrice.getText().toString().equals("0")){
            Integer previousValue=Integer.parseInt(btnTotleItemsPrice.getText().toString());
            Log.i("previousTotalPrice",btnTotleItemsPrice.getText().toString());
        }

        Log.i("allItemsAddedList",String.valueOf(allItemsAddedList.size()));
        if (allItemsAddedList.size()>0) {
            showCartItemLayout.setVisibility(View.VISIBLE);

            String getPreviousValue=btnTotleItemsPrice.getText().toString();

            if (TextUtils.isEmpty(getPreviousValue)) {
                getPreviousValue="0";
            } else {
                getPreviousValue.replace("₹","");
                getPreviousValue.replace(" ","");
                Log.i("previousBtnValu",getPreviousValue.toString());
            }

            // The start of the animation is the button text with any "₹" removed, parsed as a
            // double.
            Double previousValueToDouble=new Double(getPreviousValue.replace("₹",""));
            Log.i("previousBtnValu",previousValueToDouble.toString());

            totalPrizeOfIems = new Double(0);
            itemAddedCount=0;
            for (int i = 0; i < allItemsAddedList.size(); i++) {
                itemAddedCount=itemAddedCount + allItemsAddedList.get(i).getQty();
                totalPrizeOfIems = totalPrizeOfIems + Double.parseDouble(allItemsAddedList.get(i).getTotal_price());

            }

            // Stored truncated to an int: rows of 249.50 and 100.25 give 349.75, which is stored
            // as 349.
            Constants.priceOfCartItems=totalPrizeOfIems.intValue();

            // Animate the total price from the previous value to the new one
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(previousValueToDouble, totalPrizeOfIems);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Double value = new Double(String.valueOf(animation.getAnimatedValue()));
                    // With this pattern and US symbols, 150.0 shows as "150.00", and 0.5 shows as
                    // ".50" because the pattern requires no digit before the point.
                    DecimalFormat df=new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.US));
                    btnTotleItemsPrice.setText(Constants.rupeeSymbol+df.format(
                            value));
                }
            });
            // Interpolates linearly between the two Doubles: from 100 to 300 at fraction 0.25
            // gives 100 + 0.25 × 200 = 150.
            animator.setEvaluator(new TypeEvaluator<Double>() {
                public Double evaluate(float fraction, Double startValue, Double endValue) {
                    return startValue + (fraction * (endValue - startValue));

                }
            });
            animator.setDuration(800);

            animator.start();

            txtCartItemCount.setText(String.valueOf(itemAddedCount));
        } else {
            // No rows, so the count is reset and the bar is hidden.
            txtCartItemCount.setText("0");
            showCartItemLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_menu);
        getSupportActionBar().hide();

        gson = new GsonBuilder().create();
        // Created before init and showAllMenu, because the adapter listener reads it on every tap.
        preferenceStorage=new PreferenceStorage(this);
        // init must come first: showAllMenu sets the adapter on the RecyclerView, and
        // checkCartCount uses the cart layout, and both are bound in init.
        init();
        showAllMenu("");
        checkCartCount();
    }


    private void init() {
        recyclerViewSearchMenu = findViewById(R.id.recyclerViewSearchMenu);
        recyclerViewSearchMenu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSearchMenu.setHasFixedSize(true);

        etSearchedMenu = findViewById(R.id.etSearchedMenu);
        etSearchedMenu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke rebuilds the list and creates a new
                // adapter.
                filterMenuData(editable.toString());
            }
        });

        showCartItemLayout = findViewById(R.id.showCartItemLayout);
        btnTotleItemsPrice = findViewById(R.id.btnTotleItemsPrice);
        btnShowCartItems = findViewById(R.id.btnShowCartItems);
        txtCartItemCount = findViewById(R.id.txtCartItemCount);
    }

    /**
     * Shows the cart bar when either the normal-item table (queried with "search") or the
     * custom-item table has rows. It never hides the bar.
     */
    private void checkCartCount() {

        List<Sqlite_Pojo> itemsList = ConstantMethods.GetItemsFromTable(SearchMenu.this, "search");
        List<Sqlite_Pojo_Custom> customItemsList = ConstantMethods.GetCustomItemsFromTable(SearchMenu.this);
        if (itemsList.size() > 0 || customItemsList.size() > 0){
            showCartItemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the field restores the full list. When the search finds nothing, an empty array is
     * shown and the adapter gets "" as the search term.
     */
    private void filterMenuData(String searchedItem) {
        if (searchedItem.length() == 0) {
            showAllMenu("");
        } else if (searchedItem.length() > 0) {
            jsonArrayFilterMenu = getFilteredMenu(searchedItem);
            if (jsonArrayFilterMenu != null && jsonArrayFilterMenu.length() > 0) {
                showUpdatedItems(searchedItem);
            } else {
                jsonArrayFilterMenu = new JSONArray();
                showUpdatedItems("");
            }
        }

    }

    /**
     * Rebuilds Constants.normalMenu from Constants.allMenuOriginalData on each call and then
     * flattens only the first entry's categories. Because of this, a later getFilteredMenu works
     * on the freshly merged menu.
     */
    private void showAllMenu(String searchedItem) {

        List<Items> menu_Item = new ArrayList<Items>();
        menu_Item.clear();

        int counter=0;
        Constants.normalMenu = ConstantMethods.MergerDataTogetherly(this,Constants.allMenuOriginalData.getDetails());

        for (int i = 0; i < Constants.normalMenu.get(0).getMenu_category().length ; i++) {
            // String.matches is a whole-string regex match, so only categories whose id fully
            // matches Constants.OFFERPAGE are left out.
            if (Constants.normalMenu.get(0).getMenu_category()[i].getCat_id().matches(Constants.OFFERPAGE)) {
                continue;
            }
            for (int j = 0; j <  Constants.normalMenu.get(0).getMenu_category()[i].getItems().length ; j++) {

                // Because counter always equals the list size, this adds to the end. The setters
                // below change the shared Items objects themselves, tagging each one with its
                // category id and name.
                menu_Item.add(counter,Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j]);
                menu_Item.get(counter).setCatID(Constants.normalMenu.get(0).getMenu_category()[i].getCat_id());
                menu_Item.get(counter).setCatName(Constants.normalMenu.get(0).getMenu_category()[i].getCategory_name());
                counter=counter+1;

            }
        }

        // A round trip through Gson and then JSONArray gives the adapter JSON copies. Later count
        // changes are made to these copies and do not reach the Items objects.
        String json = gson.toJson(menu_Item);
        JSONArray jsonArrayAllMenuItems = null;
        try {
            jsonArrayAllMenuItems = new JSONArray(json);
            jsonArrayFilterMenu = jsonArrayAllMenuItems;
            Log.i("jsonArrayAllMenuItems", String.valueOf(jsonArrayAllMenuItems));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showUpdatedItems(searchedItem);
    }

    /**
     * Builds the filtered list and also stores it in jsonArrayFilterMenu before returning it.
     * Empty input returns null. Matching is case-sensitive: an item is kept only if its name
     * contains the firstLetterToCap form or the all-uppercase form of the input. For "chi", "CHI"
     * matches "CHILLI" but nothing matches the lowercase "chilli". The lowercased item name is only
     * logged.
     */
    private JSONArray getFilteredMenu(final String searchedItem) {

        List<Items> menu_Item = new ArrayList<Items>();
        menu_Item.clear();

        Log.i("menu_Item__", String.valueOf(searchedItem));

        if (searchedItem.length() > 0) {

            String firstLetrToUpperCase= ConstantMethods.firstLetterToCap(searchedItem);

            String allLetrToUpperCase=searchedItem.toUpperCase();
            int counter=0;
            for (int i = 0; i < Constants.normalMenu.get(0).getMenu_category().length; i++) {

                Log.i("toLowerCase_",Constants.normalMenu.get(0).getMenu_category()[i].getCat_id());
                // Offer categories are skipped here as well, so search results match the full
                // list's scope.
                if (Constants.normalMenu.get(0).getMenu_category()[i].getCat_id().matches(Constants.OFFERPAGE)) {
                    continue;
                }
                for (int j = 0; j < Constants.normalMenu.get(0).getMenu_category()[i].getItems().length; j++) {

                    String lowerCaseItemName = Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j].getItem_name().toLowerCase();
                    Log.i("toLowerCase_" , lowerCaseItemName+ " " + j);

                    // Because of the else-if, an item whose name matches both forms is added only
                    // once.
                    if (Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j].getItem_name().contains(firstLetrToUpperCase)) {
                        menu_Item.add(counter,Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j]);
                        menu_Item.get(counter).setCatID(Constants.normalMenu.get(0).getMenu_category()[i].getCat_id());
                        menu_Item.get(counter).setCatName(Constants.normalMenu.get(0).getMenu_category()[i].getCategory_name());
                        counter++;
                    } else if (Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j].getItem_name().contains(allLetrToUpperCase)) {
                        menu_Item.add(counter,Constants.normalMenu.get(0).getMenu_category()[i].getItems()[j]);
                        menu_Item.get(counter).setCatID(Constants.normalMenu.get(0).getMenu_category()[i].getCat_id());
                        menu_Item.get(counter).setCatName(Constants.normalMenu.get(0).getMenu_category()[i].getCategory_name());
                        counter++;
                    }
                }
            }
            String json = gson.toJson(menu_Item);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(json);
                jsonArrayFilterMenu = jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            menu_Item.clear();
            jsonArrayFilterMenu = null;
        }
        // This returns the field, so the caller gets the same array that the adapter will be
        // given.
        return jsonArrayFilterMenu;
    }

    private void showUpdatedItems(final String searchedItem) {
        Log.i("jsonArrayFilterMenu", String.valueOf(jsonArrayFilterMenu));

        // Builds a new adapter on each call. The listener reads jsonArrayFilterMenu when the tap
        // happens, not when the adapter is created.
        searchMenuAdapter = new SearchMenuAdapter(this, jsonArrayFilterMenu, searchedItem, new SearchMenuAdapter.SearchedMenuListner() {
            @Override
            public void sendPosition(int position, int plusOrMInus, boolean isCustomizedItem) {

                // Cart changes are allowed only when either ordering preference flag is true.
                // Otherwise the user sees a toast and nothing is stored.
                if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) || preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER)) {
                    try {
                        String getDishIcon = ConstantMethods.getDishIcon(jsonArrayFilterMenu.getJSONObject(position).getString("dish"));
                        if (isCustomizedItem) {
                            // The item's CategoryPosition and itemPosition fields locate it in the
                            // menu for the customization dialog.
                            showCustomizedItem(jsonArrayFilterMenu.getJSONObject(position).getString("CategoryPosition"), jsonArrayFilterMenu.getJSONObject(position).getString("itemPosition"),getDishIcon );
                        } else {
                            // A minus on an item whose count is "0" is ignored, so the count
                            // cannot go below zero. A plus, or a minus on a positive count, goes
                            // through.
                            if (!jsonArrayFilterMenu.getJSONObject(position).getString("count").equals("0") || plusOrMInus != -1){
                                updateNormalItem(position,plusOrMInus,getDishIcon,false);
                                checkCartCount();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ConstantMethods.ShowToastMsg(SearchMenu.this, "Restaurant is closed. Please try later");
                }
            }
        });
        recyclerViewSearchMenu.setAdapter(searchMenuAdapter);
        searchMenuAdapter.notifyDataSetChanged();
    }

    private void showCustomizedItem(String catPosition, String itemPosirion ,String getDishIcon) {

        // The position strings are parsed to ints here, and "search" is passed along as the source
        // tag.
        CustomItemViewOrAdd.showDialogForCustomizedItem(SearchMenu.this, Integer.parseInt(catPosition), Integer.parseInt(itemPosirion),getDishIcon,"search");
    }


    /**
     * The JSON count is changed first, and the new value decides the database action. For example,
     * count 2 with -1 gives 1, which is stored as the new quantity. Count 1 with -1 gives 0, which
     * deletes the row keyed by CatID, item_id and item_name.
     */
    private void updateNormalItem(int position,int plusOrMInus,String dishIcon,boolean isBogoItem) {
        List<Sqlite_Pojo> itemsList;
        try {
            int count=Integer.parseInt(jsonArrayFilterMenu.getJSONObject(position).getString("count"));

            jsonArrayFilterMenu.getJSONObject(position).put("count",count+plusOrMInus);

            if (Integer.parseInt(jsonArrayFilterMenu.getJSONObject(position).getString("count"))==0) {

                ConstantMethods.DeleteItem(this, Constants.itemTypeNormal, jsonArrayFilterMenu.getJSONObject(position).getString("CatID"), jsonArrayFilterMenu.getJSONObject(position).getString("item_id"), jsonArrayFilterMenu.getJSONObject(position).getString("item_name"), "CART_ITEMS");

            } else {

                String getPrice;
                // optString returns "" for a missing key, so only a non-empty discount selects the
                // single_details price. Otherwise the first entry of prices is used.
                if (!jsonArrayFilterMenu.getJSONObject(position).optString("discount").equals(null)
                        && !jsonArrayFilterMenu.getJSONObject(position).optString("discount").equals("")) {

                    getPrice=jsonArrayFilterMenu.getJSONObject(position).getJSONObject("single_details").getString("price");

                } else {
                    getPrice=jsonArrayFilterMenu.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("price");

                }

                // The same price is given for both price arguments. The size id always comes from
                // the first prices entry, even when the discounted price was chosen.
                ConstantMethods.AddItemToTable(SearchMenu.this,Constants.itemTypeNormal, isBogoItem, "", jsonArrayFilterMenu.getJSONObject(position).getString("CatID"),jsonArrayFilterMenu.getJSONObject(position).getString("CatName"), jsonArrayFilterMenu.getJSONObject(position).getString("item_id"), jsonArrayFilterMenu.getJSONObject(position).getString("item_name"),Integer.parseInt(jsonArrayFilterMenu.getJSONObject(position).getString("count")), getPrice, getPrice, jsonArrayFilterMenu.getJSONObject(position).getJSONArray("prices").getJSONObject(0).getString("size_id"), "",dishIcon);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Refreshes the rows so that the changed count in the JSON is shown.
        searchMenuAdapter.notifyDataSetChanged();
        itemsList = ConstantMethods.GetItemsFromTable(SearchMenu.this,"");


    }

    /**
     * Opens the cart screen and finishes this activity, so going back from the cart does not
     * return to the search.
     */
    public void ShowCartItems(View view) {
        startActivity(new Intent(SearchMenu.this, ShowCartItems.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that Calligraphy can apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
