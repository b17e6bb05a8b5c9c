/*
 * Shows a restaurant's menu in an activity with a navigation drawer. The first time, a presenter
 * fetches the menu; later openings reuse the copy held in Constants. A successful fetch stores the
 * reply and may add an Offers category at the front. It then stamps every item with its category
 * and item position, binds the views and calls setUpTab. setUpTab merges the menus, chooses
 * between the special-offer menu and a countdown to the next offer, and places a BoraBora
 * fragment. Stored preferences for dine-in mode, login state and links decide how the toolbar,
 * drawer and navigation behave. Cart views are kept in static fields so the static UpdateCartCount
 * can animate the running total; these views exist only after init has run.
 */
package com.obsano.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.fragments.BoraBora;
import com.obsano.model.RestaurentCategoryMenuPresenterImpl;
import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.presenter.RestaurentCategoryMenuPresenter;
import com.obsano.sqlite_database.Sqlite_Pojo;
import com.obsano.sqlite_database.Sqlite_Pojo_Custom;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.RestaurentCategoryMenuView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RestaurentCategoryMenu extends AppCompatActivity implements RestaurentCategoryMenuView,
        NavigationView.OnNavigationItemSelectedListener{

    /**
     * The cart and price views are static so the static UpdateCartCount can reach them without an
     * activity reference. They are assigned in init, so calling UpdateCartCount before init has
     * run throws a NullPointerException.
     */
    private static Button btnTotleItemsPrice,btnShowCartItems;
    private static CardView cardView_1,cardView_2,cardView_3;
    private TextView txtTab1,txtTab2;
    private LinearLayout layoutTab_1,layoutTab_2;
    private View viewForTab1,viewForTab2;
    private static LinearLayout showCartItemLayout;
    /**
     * The cart total and unit count are recomputed from scratch on each UpdateCartCount call that
     * has items, not added to the previous values.
     */
    private static Double totalPrizeOfIems;
    private static TextView txtCartItemCount;
    private static int itemAddedCount;
    private static int whichMenuFirst;
    private LinearLayout layoutTabHolder,layoutContainer;
    private static LinearLayout layoutCountDown;
    private static int resume = 0;
    private FragmentTransaction fragmentTransaction;
    private static TextView txtCountDown;
    /**
     * Milliseconds from now until the next offer starts. startCountDownForSpecialMenu sets it and
     * uses it as the timer's full length.
     */
    private long duration;
    /**
     * Hours, minutes and seconds left, as shown in the countdown. They start from duration and go
     * down by one second on each onTick.
     */
    private static int hrs,min,sec;
    /**
     * Only one timer runs at a time, because startCountDownForSpecialMenu cancels the old one
     * before creating a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Becomes true in onFinish. Only then does a tap on the countdown text offer a refresh.
     */
    private boolean isCounterFinished = false;
    private LinearLayout layoutCustomToolbarLayout;
    private ImageView imgBackBtn,imgTableNumber,imgGiftIcon,imgSearchMenuIcon;
    private TextView txtToolbarTitle;
    private ImageView imgLoginOrLogout;
    private static TextView txtLoginLater;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Static and assigned in onCreate. The drawer, toolbar, back handling and navigation all read
     * the dine-in flag and the links from it.
     */
    private static PreferenceStorage preferenceStorage;
    private static TextView txtTableNumber;
    private ImageView imgVegNonVegFilter;


    /**
     * Only logs Constants.TABLE_NUM_SELECTED, under one tag when it is zero and another otherwise;
     * it changes no state.
     */
    public static void isTableSelected(){
        if(Constants.TABLE_NUM_SELECTED==0){
            Log.i("TABLE_NUM_SELECTED",String.valueOf(Constants.TABLE_NUM_SELECTED));
        }else {
            Log.i("TABLE_NUM_SELECTED_",String.valueOf(Constants.TABLE_NUM_SELECTED));
        }
    }

    /**
     * Recomputes the cart's unit count and total from the given rows, then animates the price
     * button from its current figure to the new total. An empty list hides the cart bar and shows
     * a count of 0; it leaves the price text and Constants.priceOfCartItems unchanged.
     */
    public static void UpdateCartCount(Context mCtx,List<Sqlite_Pojo> allItemsAddedList) {
        String getPreviousValue = btnTotleItemsPrice.getText().toString();
        if(TextUtils.isEmpty(getPreviousValue)){
            getPreviousValue="0";
        }else {
            getPreviousValue.replace("₹","");
            getPreviousValue.replace(" ","");
            Log.i("previousBtnValu",getPreviousValue.toString());
        }
        // Only '₹' characters are removed before parsing, so the rest of the label must be a plain
        // number or the Double constructor throws NumberFormatException. An empty label makes the
        // animation start from 0.
        Double previousValueToDouble = new Double(getPreviousValue.replace("₹",""));
        Log.i("previousBtnValu",previousValueToDouble.toString());
        if (allItemsAddedList.size() > 0) {
            showCartItemLayout.setVisibility(View.VISIBLE);
            totalPrizeOfIems = new Double(0);

            itemAddedCount = 0;
            // Units add up each row's qty; the total adds each row's total_price string parsed as
            // a double. Two rows, qty 2 at "120.50" and qty 1 at "80", give a count of 3 and a
            // total of 200.5.
            for (int i = 0;i <allItemsAddedList.size();i++){
                itemAddedCount = itemAddedCount + allItemsAddedList.get(i).getQty();
                totalPrizeOfIems = totalPrizeOfIems + Double.parseDouble(allItemsAddedList.get(i).getTotal_price());
            }

            // intValue drops the fraction, so a total of 249.99 is stored as 249.
            Constants.priceOfCartItems = totalPrizeOfIems.intValue();

            // The animation starts from the figure the button already shows, so a change from 100
            // to 250 passes through the values in between over 800 ms instead of jumping.
            ValueAnimator animator = new ValueAnimator();
            animator.setObjectValues(previousValueToDouble, totalPrizeOfIems);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Double value = new Double(String.valueOf(animation.getAnimatedValue()));
                    // Each frame is formatted with a US-locale pattern that has two decimal
                    // places, so the decimal separator is a point whatever the device locale.
                    // 175.5 shows as 175.50 after the rupee symbol.
                    DecimalFormat df = new DecimalFormat("####.00", DecimalFormatSymbols.getInstance(Locale.US));
                    btnTotleItemsPrice.setText(Constants.rupeeSymbol + df.format(value));
                }
            });
            // setObjectValues needs an evaluator to move between Double objects. This linear one
            // returns 175 for start 100, end 250 and fraction 0.5.
            animator.setEvaluator(new TypeEvaluator<Double>() {
                public Double evaluate(float fraction, Double startValue, Double endValue) {
                    return startValue + (endValue - startValue) * fraction;
                }
            });
            animator.setDuration(800);
            animator.start();
            // The unit count is set at once; it is not animated like the price.
            txtCartItemCount.setText(String.valueOf(itemAddedCount));
        }else {
            txtCartItemCount.setText("0");
            showCartItemLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurent_category_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        preferenceStorage = new PreferenceStorage(this);

        // Only dine-in restaurants get a usable drawer. Otherwise the drawer is locked closed; in
        // dine-in mode its items are shown or hidden from the stored flags and links.
        if(!preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
            //hide menu
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else {
            //show
            hideNavigationMenu();
        }

        // OFFERPAGE is reset before any menu work. addFirstCategoryForOffers uses it as the Offers
        // entry's cat_id, and setEachItemPostions skips categories that match it.
        Constants.OFFERPAGE = "";

        // If a menu is already held in Constants, it is rebuilt at once. Otherwise the presenter
        // fetches it for the stored merchant id and replies through onSuccessFetchMenu or
        // onErrorFetchMenu. On the cached path onResume calls setUpTab again right after, so the
        // fragment is placed twice.
        if(Constants.isMenuLoadedFirstTime){
            init();
            setUpTab();
        }else {
            RestaurentCategoryMenuPresenter restaurentCategoryMenuPresenter = new RestaurentCategoryMenuPresenterImpl(this);
            restaurentCategoryMenuPresenter.checkForCategoryMenu(preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
        }
        // onSuccessFetchMenu uses imgSearchMenuIcon, which is only bound here, so the fetch reply
        // must arrive after onCreate returns.
        setCustomToolBar();
    }

    /**
     * Binds the shared custom toolbar views and sets them up for this screen. The back button and
     * title are shown, the other icons are hidden, and search appears only once a menu is loaded.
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
        imgVegNonVegFilter = (ImageView) findViewById(R.id.imgVegNonVegFilter);
        //Make these views visible
        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        //make these views invisible
        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(Constants.isMenuLoadedFirstTime ? View.VISIBLE : View.GONE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);
        imgVegNonVegFilter.setVisibility(View.GONE);

        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);

        // In dine-in mode the back button becomes a hamburger that opens the drawer, and the
        // table-number icon appears. For a digital menu outside dine-in, the icon changes and its
        // click does nothing. In any other case it stays a back button.
        if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
            imgBackBtn.setImageResource(R.drawable.icon_hamburger);
            imgTableNumber.setVisibility(View.VISIBLE);
        }else {
            if(Constants.IS_DIGITAL_MENU){
                imgBackBtn.setImageResource(R.drawable.icon);
            }
        }

        txtToolbarTitle.setText(getString(R.string.menuPage));

        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
                    drawer.openDrawer(GravityCompat.START);
                }else {
                    if(!Constants.IS_DIGITAL_MENU){
                        onBackPressed();
                    }
                }

            }
        });

        imgTableNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantMethods.DiningTableSelection(RestaurentCategoryMenu.this,getString(R.string.selectTableNum));
            }
        });

        imgSearchMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RestaurentCategoryMenu.this, SearchMenu.class));
            }
        });

        imgVegNonVegFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForVegNonvegFilter();
            }
        });
    }

    /**
     * Offers Veg, Non Veg or Both, and passes the chosen label text, not its index, to
     * BoraBora.filterVegNonVegItems.
     */
    private void showDialogForVegNonvegFilter() {
        //create alert dialog
        final String[] selectionType = new String[]{"Veg","Non Veg","Both"};
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setTitle(("Select Menu Type"))
                .setItems(selectionType
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BoraBora.filterVegNonVegItems(selectionType[i]);
                            }
                        });

        aBuilder.show();

    }

    /**
     * Binds the tab, countdown, container and cart views; this must happen before setUpTab or
     * UpdateCartCount use them. It then shows the cart bar if either cart table has rows.
     */
    private void init() {
        layoutTab_1 = (LinearLayout) findViewById(R.id.layoutTab_1);
        layoutTab_2 = (LinearLayout) findViewById(R.id.layoutTab_2);
        txtTab1 = (TextView) findViewById(R.id.txtTab1);
        txtTab2 = (TextView) findViewById(R.id.txtTab2);
        viewForTab1 = (View) findViewById(R.id.viewForTab1);
        viewForTab2 = (View) findViewById(R.id.viewForTab2);
        txtCountDown = (TextView) findViewById(R.id.txtCountDown);
        layoutTabHolder = (LinearLayout) findViewById(R.id.layoutTabHolder);
        layoutCountDown = (LinearLayout) findViewById(R.id.layoutCountDown);
        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        showCartItemLayout = (LinearLayout) findViewById(R.id.showCartItemLayout);
        txtCartItemCount = (TextView) findViewById(R.id.txtCartItemCount);
        btnTotleItemsPrice = (Button) findViewById(R.id.btnTotleItemsPrice);
        btnShowCartItems = (Button) findViewById(R.id.btnShowCartItems);

        checkCartCount();

        txtCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The countdown text works as a refresh button only after the timer has run
                    // out; earlier taps are ignored.
                    if(isCounterFinished){
                        refreshForNewOffersLoading();
                    }
            }
        });




    }

    /**
     * Takes the offer start as seconds since the epoch. It sets the countdown text to the time
     * left as hours:minutes:seconds and runs a one-second timer that counts it down.
     */
    public void startCountDownForSpecialMenu(long next_offer_starting_at) {
        long epochMillis = next_offer_starting_at*1000;

        // Both instants are formatted and parsed back with the same millisecond pattern in the
        // device's time zone, so duration is the offer time minus now. A start time already in the
        // past gives a negative duration.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        String startDate = sdf.format(date);

        String endDate = sdf.format(new Date(epochMillis));
        Date offerStart = null, now = null;
        try {
            offerStart = sdf.parse(endDate);
            now = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        duration = offerStart.getTime() - now.getTime();
        // Splits duration into parts. For example, 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes
        // and 3725 − 3720 = 5 seconds, shown as 1:2:5 without zero padding.
        hrs = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toHours(duration)));
        min = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))));
        sec = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));

        txtCountDown.setText("Next offer starts in "+ hrs +":"+min+":"+sec);

        Log.i("duration",String.valueOf(duration)+"== "+hrs+":"+min+":"+sec);
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Each tick borrows like a clock. At 0 seconds it takes a minute and resets
                // seconds to 59; at 0 minutes as well it takes an hour and resets minutes to 59.
                // So 1:0:0 becomes 0:59:59.
                if(sec!=0) {
                    sec = sec - 1;
                }else {
                    if(min!=0){
                        min = min-1;
                    }else {
                        if(hrs!=0){
                            hrs = hrs-1;
                            min = 59;
                        }else {
                            txtCountDown.setText("Next offer starts in "+ hrs +":"+min+":"+sec);
                        }
                    }
                    sec = 59;
                }
                txtCountDown.setText("Next offer starts in "+ hrs +":"+min+":"+sec);
                Log.i("duration",hrs+":"+min+":"+sec);
            }

            @Override
            public void onFinish() {
                // Marks the countdown as done, so the next tap on it offers to reload.
                isCounterFinished = true;
                txtCountDown.setText("Next offer starts in "+ hrs +":"+min+":"+sec);
            }
        }.start();
    }

    private void refreshForNewOffersLoading() {
        // Asks before reloading. The dialog can't be cancelled by back or by touching outside, so
        // the user must pick Refresh or Stay here.
        final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false)
                .setMessage("New offers available")
                .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes and relaunches this screen so the menu is fetched and built again.
                Constants.isMenuLoadedFirstTime = false;
                finish();
                startActivity(new Intent(RestaurentCategoryMenu.this,RestaurentCategoryMenu.class));
            }
        }).setNegativeButton("Stay here", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        aBuilder.show();
    }

    /**
     * Shows the cart bar when either the plain or the custom item table has rows. It never hides
     * the bar here.
     */
    private void checkCartCount() {
        List<Sqlite_Pojo> ItemsList = ConstantMethods.GetItemsFromTable(this, "");

        List<Sqlite_Pojo_Custom> customItemsList = ConstantMethods.GetCustomItemsFromTable(this);

        if(ItemsList.size()>0 || customItemsList.size()>0 ){
            showCartItemLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessFetchMenu(RestaurantMenuList body) {
        // A missing or empty category list, or an empty cat_id in its first category, means there
        // is no usable menu. Pressing OK clears the loaded flag, so the next opening of this
        // screen fetches again.
        if(body.getDetails().getMenu_category()==null || body.getDetails().getMenu_category().length==0
                || TextUtils.isEmpty(body.getDetails().getMenu_category()[0].getCat_id())){

            final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage(getString(R.string.noFoodCategoryFound))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Constants.isMenuLoadedFirstTime = false;
                            dialog.dismiss();
                            finish();
                        }
                    });
            aBuilder.show();
        }else {
            // On success, the loaded flag lets later openings and onResume reuse the stored reply
            // instead of fetching again.
            imgSearchMenuIcon.setVisibility(View.VISIBLE);
            Constants.isMenuLoadedFirstTime = true;
            Constants.allMenuOriginalData = body;
            // Must run before init and setUpTab, because it may add the Offers category and
            // replace the Constants.allMenuOriginalData that setUpTab reads.
            setEachItemPostions();
            if(Constants.allMenuOriginalData.getDetails().getMenu_category()!=null){
                if(Constants.allMenuOriginalData.getDetails().getMenu_category().length>=0){
                    init();
                    // In dine-in mode the first tab is made active. Number 0 and tabLastClicked
                    // true make setUpTab underline tab 1 and give the fragment the first menu.
                    if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
                        layoutTabHolder.setVisibility(View.VISIBLE);
                        Constants.number = 0;
                        Constants.tabLastClicked = true;
                    }
                    setUpTab();
                }else {

                    final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
                    aBuilder.setMessage("No food category found").
                            setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Constants.isMenuLoadedFirstTime = false;
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    aBuilder.show();
                }
            }else {

                final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
                aBuilder.setMessage("No food category found").
                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Constants.isMenuLoadedFirstTime = false;
                                dialog.dismiss();
                                finish();
                            }
                        });
                aBuilder.show();
            }
        }
    }

    @Override
    public void onErrorFetchMenu(final String errorMsg) {
        // The error text is only shown in a toast; the screen stays open without a menu, and
        // nothing retries the fetch.
        Toast.makeText(this, ""+errorMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * When offer data exists, an Offers category is added at the front first. Then each item in
     * the other categories records its category index and its index within that category. After
     * the Offers entry is added, the third item of the first real category gets categoryPosition 1
     * and itemPosition 2.
     */
    private void setEachItemPostions(){
        if(Constants.offersPageArrayData!=null){
            if(Constants.offersPageArrayData.size()>0){
                addFirstCategoryForOffers();
            }
        }

        for(int i=0; i<Constants.allMenuOriginalData.getDetails().getMenu_category().length; i++){
            // The added Offers entry has a cat_id equal to OFFERPAGE and no items array, so it is
            // skipped. String.matches treats OFFERPAGE as a regular expression over the whole
            // cat_id.
            if(!Constants.allMenuOriginalData.getDetails().getMenu_category()[i].getCat_id().matches(Constants.OFFERPAGE)){
                for(int j = 0; j<Constants.allMenuOriginalData.getDetails().getMenu_category()[i].getItems().length; j++){
                    Constants.allMenuOriginalData.getDetails().getMenu_category()[i].getItems()[j].setCategoryPosition(i);
                    Constants.allMenuOriginalData.getDetails().getMenu_category()[i].getItems()[j].setItemPosition(j);
                }
            }
        }
        ConstantMethods.printResponse("allMenu_jsonObject Length :",String.valueOf(Constants.allMenuOriginalData.getDetails().getMenu_category().length));
    }

    /**
     * Rebuilds the menu reply with an Offers category first by passing it through JSON. Gson
     * writes out the current object, org.json builds a new details object, and Gson reads it back
     * into Constants.allMenuOriginalData.
     */
    private void addFirstCategoryForOffers() {

        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(Constants.allMenuOriginalData);
        JSONObject allMenu_jsonObject_ = null,jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            ConstantMethods.printResponse("allMenu_jsonObject__ :",String.valueOf(jsonObject));
            allMenu_jsonObject_ = new JSONObject();
            JSONObject jsonObject_Insidedetails = new JSONObject();
            JSONArray jsonArray_New = new JSONArray();
            // Pass 0 puts the Offers entry at index 0. Pass 1 copies each original category to the
            // next index, so three categories become four, with the originals at 1 to 3.
            for(int i = 0;i<=1;i++){

                if(i==0){
                    JSONObject jInnerObject = new JSONObject();
                    jInnerObject.put("cat_id",Constants.OFFERPAGE);
                    jInnerObject.put("category_name","Offers");
                    jsonArray_New.put(i,jInnerObject);
                }else {
                    for (int j = 0; j<jsonObject.getJSONObject("details").getJSONArray("menu_category").length();j++){
                        jsonArray_New.put(j+1,jsonObject.getJSONObject("details").getJSONArray("menu_category").getJSONObject(j));
                    }
                }

            }
            // Only the details fields copied here survive the rebuild, so a field needed later,
            // such as the special offer or the next offer time that setUpTab reads, must be copied
            // here too. A field the reply left out (null) stays out.
            jsonObject_Insidedetails.put("address",jsonObject.getJSONObject("details").opt("address"));
            jsonObject_Insidedetails.put("contact_phone",jsonObject.getJSONObject("details").opt("contact_phone"));
            jsonObject_Insidedetails.put("country",jsonObject.getJSONObject("details").opt("country"));
            jsonObject_Insidedetails.put("cuisine",jsonObject.getJSONObject("details").opt("cuisine"));
            jsonObject_Insidedetails.put("delivery_fee",jsonObject.getJSONObject("details").opt("delivery_fee"));
            jsonObject_Insidedetails.put("delivery_fee_raw",jsonObject.getJSONObject("details").opt("delivery_fee_raw"));
            jsonObject_Insidedetails.put("free_delivery",jsonObject.getJSONObject("details").opt("free_delivery"));
            jsonObject_Insidedetails.put("has_menu_category",jsonObject.getJSONObject("details").opt("has_menu_category"));
            jsonObject_Insidedetails.put("logo",jsonObject.getJSONObject("details").opt("logo"));
            jsonObject_Insidedetails.put("special_offer",jsonObject.getJSONObject("details").opt("special_offer"));
            jsonObject_Insidedetails.put("next_offer_starting_at",jsonObject.getJSONObject("details").opt("next_offer_starting_at"));

            jsonObject_Insidedetails.put("menu_category",jsonArray_New);
            allMenu_jsonObject_.put("details",jsonObject_Insidedetails);

            ConstantMethods.printResponse("allMenu_jsonObject :",String.valueOf(allMenu_jsonObject_));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The rebuilt object replaces the shared menu. Only details is put into the new root, so
        // fields of the reply outside details are not kept.
        Constants.allMenuOriginalData = gson.fromJson(String.valueOf(allMenu_jsonObject_),RestaurantMenuList.class);

        ConstantMethods.printResponse("allMenu_jsonObject length :",String.valueOf(Constants.allMenuOriginalData.getDetails().getMenu_category().length));

    }



    /**
     * Builds the merged normal menu from the stored details. In dine-in mode it then either merges
     * the special-offer menu or starts the countdown to the next offer. Outside dine-in the tabs
     * are hidden and the fragment gets menu number 1.
     */
    public void setUpTab(){
        Constants.normalMenu = ConstantMethods.MergerDataTogetherly(this,Constants.allMenuOriginalData.getDetails());
        if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
            layoutTabHolder.setVisibility(View.VISIBLE);
            if(Constants.allMenuOriginalData.getDetails().getSpecial_offer()!=null){
                txtCountDown.setVisibility(View.GONE);
                layoutCountDown.setVisibility(View.GONE);
                Constants.isSpecialMenuAvailable = true;
                Constants.specialOfferMenu = ConstantMethods.MergeSpecialMenu(this,Constants.allMenuOriginalData.getDetails().getSpecial_offer());
            }else {
                txtCountDown.setVisibility(View.VISIBLE);
                layoutCountDown.setVisibility(View.VISIBLE);
                startCountDownForSpecialMenu(Constants.allMenuOriginalData.getDetails().getNext_offer_starting_at());
                Constants.isSpecialMenuAvailable = false;
            }
        }else {
            Constants.number = 1;
            layoutTabHolder.setVisibility(View.GONE);
        }

        // The underline follows tabLastClicked: true marks tab 1, false marks tab 2.
        if(Constants.tabLastClicked){
            viewForTab1.setVisibility(View.VISIBLE);
            viewForTab2.setVisibility(View.GONE);
        }else {
            viewForTab1.setVisibility(View.GONE);
            viewForTab2.setVisibility(View.VISIBLE);
        }

        goAhead();
    }

    /**
     * Replaces what is in the container with a new BoraBora for the current menu number and both
     * merged menus. commit schedules the change; it is not applied at once.
     */
    public void goAhead(){
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layoutContainer,BoraBora.newInstance(Constants.number,Constants.normalMenu,Constants.specialOfferMenu));
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("OnlineRes",String.valueOf(Constants.isMenuLoadedFirstTime));
        // Each time the screen returns with a loaded menu, the menus are merged again and the
        // fragment is replaced.
        if(Constants.isMenuLoadedFirstTime){
            setUpTab();
        }
    }

    /**
     * Opens the cart only when GetItemsFromTable returns at least one row, otherwise it shows a
     * toast. Custom items are not counted here, unlike in checkCartCount.
     */
    public void ViewCartItems(View view){

        List<Sqlite_Pojo> list_itemsAddedInCart = ConstantMethods.GetItemsFromTable(this,"");
        if(list_itemsAddedInCart.size()>0){
            Intent intentToItems =  new Intent(this, ShowCartItems.class);
            startActivity(intentToItems);
        }else {
            ConstantMethods.ShowToastMsg(this,"No items added in cart");
        }
    }

    /**
     * Opens the cart screen without checking what is in it.
     */
    public void ShowCartItems(View view){
        startActivity(new Intent(this, ShowCartItems.class));
    }

    /**
     * Each tab acts only when switching from the other one, so tapping the active tab neither
     * rebuilds the fragment nor toggles the countdown. Tab 1 shows menu 0 with the countdown; tab
     * 2 shows menu 1 without it.
     */
    public void GetTabClicked(View view){
        switch (view.getId()){
            case R.id.txtTab1:
                if(!Constants.tabLastClicked) {
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.layoutContainer, BoraBora.newInstance(0,Constants.normalMenu,Constants.specialOfferMenu));
                    fragmentTransaction.commit();
                    layoutCountDown.setVisibility(View.VISIBLE);
                    Constants.tabLastClicked = true;
                    Constants.number = 0;
                    viewForTab1.setVisibility(View.VISIBLE);
                    viewForTab2.setVisibility(View.GONE);
                }
                break;
            case R.id.txtTab2:
                if(Constants.tabLastClicked){
                    layoutCountDown.setVisibility(View.GONE);
                    Constants.tabLastClicked = false;
                    Constants.number = 1;
                    viewForTab1.setVisibility(View.GONE);
                    viewForTab2.setVisibility(View.VISIBLE);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.layoutContainer,BoraBora.newInstance(1,Constants.normalMenu,Constants.specialOfferMenu));
                    fragmentTransaction.commit();
                }
                break;
            default:break;

        }
    }

    @Override
    public void onBackPressed() {
        // The shared flags are cleared before the dialog. Even if the user cancels, onResume will
        // not rebuild the menu, and the next opening fetches it again.
        Constants.tabLastClicked = false;
        Constants.isMenuLoadedFirstTime = false;
        Constants.isSpecialMenuAvailable = false;
        txtCartItemCount = (TextView) findViewById(R.id.txtCartItemCount);
        // The item count that UpdateCartCount shows decides whether to warn, so its text must
        // parse as an integer.
        if(Integer.parseInt(txtCartItemCount.getText().toString())>0){
            final AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
            aBuilder.setMessage("All items added in cart will be cleared!")
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Clear", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clear deletes the cart tables. In dine-in mode finishAffinity then
                            // closes this activity and those below it in the task that share its
                            // affinity; other modes finish only this screen.
                            ConstantMethods.DeleteDataFromTables(RestaurentCategoryMenu.this);

                            if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
                                if(Constants.isSpecialMenuAvailable){
                                    countDownTimer.cancel();
                                }
                                finishAffinity();
                            }else {
                                finish();
                            }

                        }
                    });
            aBuilder.show();
        }else {

            // With an empty cart the screen exits the same way, without asking.
            if(preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)){
                finishAffinity();
            }else {
                finish();
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its configured font applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }



    /**
     * Called only in dine-in mode. Loyalty and invite items follow the loyalty flag, and about,
     * privacy and contact are hidden when their link is empty. The dine-in booking item needs both
     * the dine-in flag and a stored booking link.
     */
    private void hideNavigationMenu() {
        Menu nav_Menu = navigationView.getMenu();

        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_LOYALTY)) {
            nav_Menu.findItem(R.id.nav_loyalty_points).setVisible(true);
            nav_Menu.findItem(R.id.nav_invite_and_earn).setVisible(true);
        } else {
            nav_Menu.findItem(R.id.nav_loyalty_points).setVisible(false);
            nav_Menu.findItem(R.id.nav_invite_and_earn).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_ABOUT_US_LINK))) {
            nav_Menu.findItem(R.id.nav_about_us).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_PRIVARCY_POLICY_LINK))) {
            nav_Menu.findItem(R.id.nav_privarcy_policy).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_CONTACT_US_LINK))) {
            nav_Menu.findItem(R.id.nav_contact_us).setVisible(false);
        }


        MenuItem target = nav_Menu.findItem(R.id.nav_dine_in);
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
            if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_TABLE_BOOKING_LINK))) {
                target.setVisible(false);
            } else {
                target.setVisible(true);
            }
        } else {
            target.setVisible(false);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {

            // Order history needs only the logged-in flag. Loyalty points and the address book
            // also need a non-empty client token. Any failed check opens the login screen instead.
            case R.id.nav_orderHistory:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN)) {
                    startActivity(new Intent(this, OrderHistory.class));
                } else {
                    startActivity(new Intent(this, LoginRegister.class));
                }
                break;
            case R.id.nav_loyalty_points:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                    startActivity(new Intent(this, LoyaltyPoints.class));
                } else {
                    startActivity(new Intent(this, LoginRegister.class));
                }
                break;
            case R.id.nav_addressBook:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                    startActivity(new Intent(this, AddressBook.class));
                } else {
                    startActivity(new Intent(this, LoginRegister.class));
                }
                break;
            case R.id.nav_invite_and_earn:
                startActivity(new Intent(this, InviteAndEarn.class));
                break;
            case R.id.nav_dine_in:
                // hideNavigationMenu hides this item unless a booking link is stored, so the web
                // view gets that link.
                startActivity(new Intent(this, WebViewActivity.class)
                        .putExtra("url", preferenceStorage.getStringData(PreferenceStorage.KEY_TABLE_BOOKING_LINK))
                        .putExtra("toolbarTitle", getString(R.string.dineInActivity)));

                break;

            case R.id.nav_about_us:
                // The web-page items pass their string resource id as decimal text, which
                // startWebView compares to pick the stored link.
                startWebView(String.valueOf(R.string.aboutUS));
                break;
            case R.id.nav_share_app:
                Dialogs.shareApp(this, "");
                break;
            case R.id.nav_privarcy_policy:
                startWebView(String.valueOf(R.string.privacyPolicy));
                break;
            case R.id.nav_contact_us:
                startWebView(String.valueOf(R.string.contactUs));
                break;
            case R.id.nav_rate_us:
                Dialogs.GoToPlayStore(this);

                break;

        }
        // The drawer is closed after every selection, and true reports the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * activityName arrives as a resource id in text form. A match swaps in the link from
     * preferences and uses the resource's text as the title. An unmatched id or an empty link
     * shows an alert instead of opening the web view.
     */
    private void startWebView(String activityName) {

        String URL = "";

        if (activityName.matches(String.valueOf(R.string.aboutUS))) {

            URL = preferenceStorage.getStringData(PreferenceStorage.KEY_ABOUT_US_LINK);
            activityName = getString(R.string.aboutUS);
        } else if (activityName.matches(String.valueOf(R.string.privacyPolicy))) {
            URL = preferenceStorage.getStringData(PreferenceStorage.KEY_PRIVARCY_POLICY_LINK);
            activityName = getString(R.string.privacyPolicy);
        } else if (activityName.matches(String.valueOf(R.string.contactUs))) {
            URL = preferenceStorage.getStringData(PreferenceStorage.KEY_CONTACT_US_LINK);
            activityName = getString(R.string.contactUs);
        }
        if (!TextUtils.isEmpty(URL)) {
            startActivity(new Intent(this, WebViewActivity.class)
                    .putExtra("url", URL)
                    .putExtra("toolbarTitle", activityName));
        } else {

            Dialogs.showSimpleAlertWithDisMissBtn(this, "Alert", "Please contact your admin", "OK");
        }
    }

}
