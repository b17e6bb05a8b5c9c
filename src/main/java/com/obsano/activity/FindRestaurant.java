/*
 * Loads the outlets for the configured merchant through a presenter and, when the result reaches
 * SuccessFindRastaurant, either opens a lone outlet directly or computes distances and then picks
 * an outlet or shows a list. Choosing an outlet ends in saveMerchantData. It writes the outlet's
 * banners, areas, offers, payment options, timings and details into static fields of Constants and
 * into stored preferences, then starts the next screen and finishes this one. The layout is
 * inflated only on the multi-outlet path. With no connection, a dialog offers retry or exit.
 */
package com.obsano.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obsano.R;
import com.obsano.adapters.FindRestaurantListAdapter;
import com.obsano.model.FindRastaurantPresenterImpl;
import com.obsano.pojo.RegisterMobileRes.RegisterMobileRes;
import com.obsano.pojo.restarurantlist.V1.Param_FindRestaurantListById;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.presenter.FindRastaurantPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.FindRastaurantView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the view callback so the presenter can hand the outlet list response back to this
 * activity.
 */
public class FindRestaurant extends AppCompatActivity implements FindRastaurantView
{
    private RecyclerView recyclerViewFindRastaurant;
    private FindRestaurantListAdapter findRestaurantListAdapter;
    /**
     * Holds the multi-outlet response so the list and the nearest-outlet choice index into the
     * same data.
     */
    private Response_FindRestaurantListById restaurantList;
    private PreferenceStorage preferenceStorage;
    /**
     * Index of the closest outlet, set in RunMultipleTemplate; it stays 0 when no location is
     * known.
     */
    private int nearestPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // Created before the request because checkBannerClick and saveMerchantData read stored
        // tokens and the saved address from it.
        preferenceStorage=new PreferenceStorage(this);

        // No content view is set here, so a single-outlet result moves to the next screen without
        // this activity ever showing a layout.
        getRestaurantList();
    }

    /**
     * Inflates the list layout. It is called only from RunMultipleTemplate, so
     * recyclerViewFindRastaurant stays null on every other path.
     */
    private void init()
    {
        setTitle(getString(R.string.selectRastaurant));
        setContentView(R.layout.activity_find_restaurant);

        recyclerViewFindRastaurant = findViewById(R.id.recyclerViewFindRastaurant);

    }

    /**
     * When online, it requests the outlets for Constants.MERCHANT_ID and the result arrives
     * asynchronously in SuccessFindRastaurant. Offline, it shows a non-cancelable dialog whose
     * Retry calls this method again, so the check repeats until a connection exists or the user
     * exits.
     */
    private void getRestaurantList()
    {
        if(ConstantMethods.isInternetAvailable(this))
        {
            Param_FindRestaurantListById params = new Param_FindRestaurantListById();
            params.setMerchant_id(Constants.MERCHANT_ID);
            // The activity is passed both as the context and as the view that receives the result.
            FindRastaurantPresenter findRastaurantPresenter = new FindRastaurantPresenterImpl(FindRestaurant.this, this);
            findRastaurantPresenter.FindRastaurantList(params);
        }else
        {
            AlertDialog.Builder aBuilder = new  AlertDialog.Builder(FindRestaurant.this);
            aBuilder.setMessage(getString(R.string.noInternet))
                    .setCancelable(false)
                    .setNeutralButton("Exit", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            // finishAffinity closes this task's activities before System.exit ends
                            // the process.
                            finishAffinity();
                            System.exit(0);
                        }
                    })
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            getRestaurantList();
                        }
                    });
            aBuilder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Branches on the server code. Code 1 with one outlet opens it, code 1 with several goes to
     * the distance and list logic, and code 1 with none shows a toast. Code 2 asks the user to
     * contact the admin, and any other code shows the server's own message.
     */
    @Override
    public void SuccessFindRastaurant(Response_FindRestaurantListById body)
    {
        if(body.getCode()==1)
        {
         if(body.getDetails().getData().size()==1)
         {
             RunSingleTemplate(body);

         } else if(body.getDetails().getData().size()>1)
         {
             RunMultipleTemplate(body);
         } else
            {
                Toast.makeText(FindRestaurant.this, Constants.errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
        else if(body.getCode() == 2) {
            Dialogs.showSimpleAlertWithDisMissBtn(FindRestaurant.this, "Alert ",getString(R.string.contact_admin), "OK");
        }
        else
        {
            Dialogs.showSimpleAlertWithDisMissBtn(FindRestaurant.this, "Alert ",body.getMsg(), "OK");
        }
    }

    /**
     * Puts cash on delivery first, followed by the outlet's own entries in server order, so two
     * server entries give three options. The result replaces Constants.paymentOptionsAvailable for
     * later screens.
     */
    private void addPaymentMerchantLists(List<Response_FindRestaurantListById.Details.Data.PaymentList> paymentList)
    {
        List<Response_FindRestaurantListById.Details.Data.PaymentList> paymentOptionsAvailable=new ArrayList<>();

        Response_FindRestaurantListById.Details.Data.PaymentList payment_list=new Response_FindRestaurantListById.Details.Data.PaymentList();
        payment_list.setLabel("Cash On Delivery");
        payment_list.setValue("cod");

        paymentOptionsAvailable.add(payment_list);


        for (Response_FindRestaurantListById.Details.Data.PaymentList list:paymentList)
        {
            paymentOptionsAvailable.add(list);
        }

        Constants.paymentOptionsAvailable=paymentOptionsAvailable;

        // The logged count is the server list only, without the added cash-on-delivery entry.
        Log.i("paymentOptionsAvailable",String.valueOf(paymentList.size())+" ");

    }

    /**
     * Opens the only outlet, at index 0, without inflating a layout or computing distances.
     */
    private void RunSingleTemplate(Response_FindRestaurantListById body)
    {
        saveMerchantData(0, body);
    }

    /**
     * Inflates the list layout and computes distances when a location is known, then routes the
     * result. A launch with any extras goes through banner handling, merchant 802 opens outlet
     * 803, and everything else shows the list.
     */
    private void RunMultipleTemplate(Response_FindRestaurantListById body)
    {
        init();
        restaurantList = body;
        double nearDistance = 0;
        nearestPosition = 0;

        // Store each outlet's distance from the user and remember the nearest one
        if (Constants.lat != null || Constants.lng != null) {
            for (int i = 0; i < restaurantList.getDetails().getData().size(); i++) {
                Double dist = ConstantMethods.calculateDistance(Constants.lat, Constants.lng, Double.parseDouble(restaurantList.getDetails().getData().get(i).getMap_coordinates().getLatitude()),
                        Double.parseDouble(restaurantList.getDetails().getData().get(i).getMap_coordinates().getLontitude()));
                // Seeding from the first outlet matters, because a start of 0 would never be
                // beaten. The strict > keeps the earliest outlet on ties: distances 3.0, 1.5, 1.5
                // give position 1.
                if (i == 0) {
                    nearDistance = dist;
                } else {
                    if (nearDistance > dist) {
                        nearDistance = dist;
                        nearestPosition = i;
                    }
                }

                // Rounds to at most two decimals, e.g. 2.34567 becomes 2.35 (with a decimal point in
                // every locale, so Double.valueOf can read it back).
                restaurantList.getDetails().getData().get(i).setRestDistanceFromYou(Double.valueOf(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(dist)));
            }
        }

        // Any extras take this branch, even without image_click. A missing extra arrives as null,
        // which checkBannerClick treats like any other non-matching value and answers by showing
        // the list.
        if (getIntent().getExtras() != null) {
            checkBannerClick(getIntent().getStringExtra("image_click"), restaurantList);
        } else if (Constants.MERCHANT_ID_Major.matches("802")) {
            for (int i = 0; i < restaurantList.getDetails().getData().size(); i++) {
                if (restaurantList.getDetails().getData().get(i).getMerchant_id() == 803) {
                    saveMerchantData(i, restaurantList);
                    break;
                }
            }
        } else {
            checkBannerClick("", restaurantList);
        }


    }

    private void checkBannerClick(String image_click, Response_FindRestaurantListById restaurantList) {
        // A banner click opens the nearest outlet directly, and only when a saved map address
        // exists (the location-failure text is none); without one it shows the list. Every other
        // value (none included) shows the list.
        if ("image_click".equals(image_click)) {
            // Re-reads the intent extra instead of using the parameter.
            if (getIntent().getStringExtra("image_click").equals("image_click")) {
                if (!preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS).equals("") && !preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS).contains(Constants.strCouldNotGetLocation)) {
                    saveMerchantData(nearestPosition, restaurantList);
                } else {
                    // Calling again with an empty string reaches the else branch below, which
                    // builds the list.
                    checkBannerClick("", restaurantList);
                }
            }
        } else {
            // Each tap saves the tapped outlet, and the index lines up because the adapter gets
            // this same data list.
            findRestaurantListAdapter = new FindRestaurantListAdapter(this, restaurantList.getDetails().getData(), new FindRestaurantListAdapter.FindRestClickListner() {
                @Override
                public void sendClickedPositon(int position) {
                    saveMerchantData(position, restaurantList);
                }
            });
            recyclerViewFindRastaurant.setHasFixedSize(true);
            recyclerViewFindRastaurant.setLayoutManager(new LinearLayoutManager(this));
            recyclerViewFindRastaurant.setAdapter(findRestaurantListAdapter);
        }
    }

    /**
     * Sends the push token through hitServer first, then copies the chosen outlet into Constants
     * and preferences and navigates. A saved dine-in flag leads to the category menu with delivery
     * type set to dine-in, the digital-menu flag also leads to the category menu, and anything
     * else leads to the main screen.
     */
    private void saveMerchantData(int position,Response_FindRestaurantListById body)
    {

        hitServer(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN),preferenceStorage.getStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID));

        boolean isMultipleTemplate;
        // Cleared first so an earlier outlet's offers don't carry over when this outlet has none.
        Constants.SHOW_OFFERS = null;
        Constants.homePageSliders = body.getDetails().getData().get(position).getBanner_images();

        // Each outlet's own areas, none when it has none.
        Constants.deliveryAreas = body.getDetails().getData().get(position).getDeliveryAreas();

        if (body.getDetails().getData().get(position).getOffers() != null) {
            Constants.SHOW_OFFERS = body.getDetails().getData().get(position).getOffers();
        }

        addPaymentMerchantLists(body.getDetails().getData().get(position).getPayment_list());

        ConstantMethods.AddMapCordinatorsForOutlate(FindRestaurant.this, false, Double.parseDouble(body.getDetails().getData().get(position).getMap_coordinates().getLatitude()), Double.parseDouble(body.getDetails().getData().get(position).getMap_coordinates().getLontitude()));

        // This flag follows the list size, not how the outlet was chosen, so an automatic pick of
        // outlet 803 still counts as multiple.
        if (body.getDetails().getData().size() == 1) {
            isMultipleTemplate = false;
        } else isMultipleTemplate = true;

        ConstantMethods.SaveMerchantDetails(

                FindRestaurant.this, isMultipleTemplate,
                String.valueOf(body.getDetails().getData().get(position).getMerchant_id()),
                body.getDetails().getData().get(position).getRestaurant_name(),
                body.getDetails().getData().get(position).getAddress(),
                body.getDetails().getData().get(position).getCuisine(),
                body.getDetails().getData().get(position).getDelivery_fee(),
                body.getDetails().getData().get(position).getMinimum_order(),
                body.getDetails().getData().get(position).getPhone_number(),
                body.getDetails().getData().get(position).getDelivery_est(), "", body.getDetails().getData().get(position).isDine_in(),
                body.getDetails().getData().get(position).isOrder_now(),
                body.getDetails().getData().get(position).isOrder_for_later(),
                body.getDetails().getData().get(position).getMenu_screen(),
                body.getDetails().getData().get(position).getCategory_screen(),
                body.getDetails().getData().get(position).getDelivery_distance(), ""
                , "", "", body.getDetails().getData().get(position).isShow_category_image_menuscreen(), "", "");

        // Timings are derived from the full list plus the index, not from the chosen entry alone.
        Constants.listRestTimings = ConstantMethods.getRestTimings(body.getDetails().getData(), position);
        saveLoyaltyTextAndOffers(body.getDetails().getData(), position);

        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
            preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DINEIN);
            startActivity(new Intent(FindRestaurant.this, RestaurentCategoryMenu.class));
        } else if (Constants.IS_DIGITAL_MENU) {
            startActivity(new Intent(FindRestaurant.this, RestaurentCategoryMenu.class));
        } else {
            startActivity(new Intent(FindRestaurant.this, MainActivity.class));
        }

        // Finishing here means back from the next screen does not return to this picker.
        finish();
    }

    /**
     * Sends a token only when a client token exists. If a stored token exists and matches the
     * current Firebase token, or there is no current token, the stored one is sent. If they
     * differ, the current one is sent. With no stored token, the current one is sent even when it
     * is null.
     */
    public void hitServer(String clientToken, String firebaseTokenId) {
        String fbTokenId = FirebaseInstanceId.getInstance().getToken();
        if(!TextUtils.isEmpty(clientToken) && !TextUtils.isEmpty(firebaseTokenId)){
            // matches() treats the stored token as a regular expression, not a literal. No current
            // token yet (null) counts as unchanged.
            if(fbTokenId == null || firebaseTokenId.matches(fbTokenId)){
                Log.i("FirebaseTokenIdUpdate","Same Token ID. No need to update");
                    ConstantMethods.upDateFirebaseTokenIdToServer(this, clientToken, firebaseTokenId);
            }else {
                Log.i("FirebaseTokenIdUpdate","Token ID is changed. Update to server");
                ConstantMethods.upDateFirebaseTokenIdToServer(FindRestaurant.this, clientToken, fbTokenId);
            }
        }else if(!TextUtils.isEmpty(clientToken) && TextUtils.isEmpty(firebaseTokenId)){
            ConstantMethods.upDateFirebaseTokenIdToServer(FindRestaurant.this, clientToken, fbTokenId);
        }
}

/**
 * Registers the token as Android under Constants.MERCHANT_ID_Major asynchronously. Any HTTP
 * response, error codes included, stores the token as the device token, while a network failure
 * leaves the stored token as it was.
 */
private void upDateFirebaseTokenIdToServer(String clientToken,String firebaseTokenId){

    Call<RegisterMobileRes> call =  RestClient.getApiClient(Constants.baseUrl).getRegisterMobileResponse(firebaseTokenId,"Android",Constants.MERCHANT_ID_Major,clientToken);
    call.enqueue(new Callback<RegisterMobileRes>() {
        @Override
        public void onResponse(Call<RegisterMobileRes> call, Response<RegisterMobileRes> response) {
            Log.i("code", String.valueOf(response.code()));
            preferenceStorage.saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, firebaseTokenId);

        }

        @Override
        public void onFailure(Call<RegisterMobileRes> call, Throwable t) {

        }
    });
}

    /**
     * Stores the loyalty text only when it has a non-empty heading, and the new offers only when
     * the list is non-empty. Otherwise each field is set to null, so it holds either usable data
     * or null.
     */
    private void saveLoyaltyTextAndOffers(List<Response_FindRestaurantListById.Details.Data> data, int position)
    {
        if(data.get(position).getLoyality_text()==null || TextUtils.isEmpty(data.get(position).getLoyality_text().getHeading())){
            Constants.loyaltyTextData=null;
        }else {
            Constants.loyaltyTextData =data.get(position).getLoyality_text();
        }
        if(data.get(position).getNew_offers().size()!=0){
            Constants.offersPageArrayData =data.get(position).getNew_offers();
        }else {
            Constants.offersPageArrayData =null;
        }
    }

    /**
     * Under Constants.IS_CHINA_GATE, back opens brand selection and leaves this activity in the
     * stack. Otherwise it closes the task, shows the home screen and ends the process.
     */
    @Override
    public void onBackPressed() {
        if(Constants.IS_CHINA_GATE){
            Intent intent=new Intent(FindRestaurant.this,BrandSelection.class);
            startActivity(intent);
        }else {
            finishAffinity();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        }
    }

    /**
     * Wraps the base context so Calligraphy can apply its fonts to the views inflated here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
