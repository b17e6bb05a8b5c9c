/*
 * Lists the merchant's delivery areas from the shared Constants.deliveryAreas list, lets the user
 * search them by name, and stores the tapped area as the delivery address. setRecyclerView builds
 * a fresh adapter for whatever list it receives, full or filtered. Its tap listener saves the
 * area's name, delivery charge, average time and minimum order in PreferenceStorage before closing
 * the screen. The search icon reveals the search box, typing filters through filterAdapter, and
 * the cancel text restores the full list.
 */
package com.obsano.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.adapters.DeliveryWiseLocationsAdapter;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AreaWiseDeliveryLocations extends AppCompatActivity implements View.OnClickListener{

    private RecyclerView recyclerAreaWiseLocations;
    private DeliveryWiseLocationsAdapter deliveryWiseLocationsAdapter;
    private PreferenceStorage preferenceStorage;
    /**
     * Refers to the same list object as Constants.deliveryAreas; it is the full, unfiltered list
     * that cancel shows again.
     */
    private List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> deliveryAreasData;

    //custom toolbar
    private LinearLayout layoutCustomToolbarLayout,showCartItemLayout;
    private ImageView imgBackBtn,imgTableNumber,imgGiftIcon,imgSearchMenuIcon,imgLoginOrLogout;
    private TextView txtToolbarTitle,txtLoginLater,txtNoResultFound,txtCancleSearch;
    private EditText etSearchText;
    private LinearLayout linearLayoutSearchBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_wise_delivery_locations);
        getSupportActionBar().hide();
        preferenceStorage=new PreferenceStorage(this);
        // Read before loadViews and setRecyclerView so that the first draw shows every area.
        deliveryAreasData=Constants.deliveryAreas;
        setCustomToolBar();
        loadViews();
        setRecyclerView(deliveryAreasData);
    }

    private void setCustomToolBar() {
        layoutCustomToolbarLayout=findViewById(R.id.layoutCustomToolbarLayout);
        imgBackBtn=findViewById(R.id.imgBackBtn);
        txtToolbarTitle=findViewById(R.id.txtToolbarTitle);
        imgTableNumber=findViewById(R.id.imgTableNumber);
        imgGiftIcon=findViewById(R.id.imgGiftIcon);
        imgSearchMenuIcon=findViewById(R.id.imgSearchMenuIcon);
        imgLoginOrLogout=findViewById(R.id.imgLoginOrLogout);
        txtLoginLater=findViewById(R.id.txtLoginLater);

        imgBackBtn.setVisibility(View.VISIBLE);
        txtToolbarTitle.setVisibility(View.VISIBLE);
        imgTableNumber.setVisibility(View.GONE);
        imgGiftIcon.setVisibility(View.GONE);
        imgSearchMenuIcon.setVisibility(View.VISIBLE);
        imgLoginOrLogout.setVisibility(View.GONE);
        txtLoginLater.setVisibility(View.GONE);
        layoutCustomToolbarLayout.setVisibility(View.VISIBLE);
        // The activity's own onClick handles both the search icon and the cancel text.
        imgSearchMenuIcon.setOnClickListener(this);
        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtToolbarTitle.setText(getString(R.string.deliveryArea));
    }

    private void loadViews() {
        recyclerAreaWiseLocations=findViewById(R.id.recyclerAreaWiseLocations);
        recyclerAreaWiseLocations.setHasFixedSize(true);
        recyclerAreaWiseLocations.setLayoutManager(new LinearLayoutManager(this));

        linearLayoutSearchBox=findViewById(R.id.linearLayoutSearchBox);
        txtNoResultFound=findViewById(R.id.txtNoResultFound);
        txtCancleSearch=findViewById(R.id.txtCancleSearch);
        txtCancleSearch.setOnClickListener(this);
        etSearchText=findViewById(R.id.etSearchText);
        etSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box does not filter again, so the last filtered list stays on
                // screen until cancel is tapped.
                if (editable.length() > 0) {
                    filterAdapter(editable.toString());
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on the area name, always scanning the full
     * Constants.deliveryAreas list rather than the current results. Searching "park" keeps "North
     * Park" because "north park" contains "park". The matching entries themselves are added to the
     * new list.
     */
    private void filterAdapter(String searchedText) {
        List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> filteredDeliveryAreaData=new ArrayList<>();
        for (int i=0;i<Constants.deliveryAreas.size();i++){
            String areaNameInSmaillLetters=Constants.deliveryAreas.get(i).getArea_name().toLowerCase();
            String searchedAreaNameInSmaillLetters=searchedText.toLowerCase();
            if(areaNameInSmaillLetters.contains(searchedAreaNameInSmaillLetters)){
                Response_FindRestaurantListById.Details.Data.DeliveryAreas dArear=new Response_FindRestaurantListById.Details.Data.DeliveryAreas();
                dArear.setArea_name(Constants.deliveryAreas.get(i).getArea_name());
                dArear.setAvg_time(Constants.deliveryAreas.get(i).getAvg_time());
                dArear.setDelivery_charge(Constants.deliveryAreas.get(i).getDelivery_charge());
                dArear.setId(Constants.deliveryAreas.get(i).getId());
                dArear.setMerchant_id(Constants.deliveryAreas.get(i).getMerchant_id());
                dArear.setMin_order(Constants.deliveryAreas.get(i).getMin_order());
                dArear.setStatus(Constants.deliveryAreas.get(i).getStatus());
                filteredDeliveryAreaData.add(Constants.deliveryAreas.get(i));
            }
        }
        setRecyclerView(filteredDeliveryAreaData);
    }

    /**
     * The parameter shadows the field, so the tap listener indexes the list that was actually
     * shown, which is the filtered one during a search.
     */
    private void setRecyclerView(final List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> deliveryAreasData) {
        if (deliveryAreasData!= null && deliveryAreasData.size()>0){
            txtNoResultFound.setVisibility(View.GONE);
            deliveryWiseLocationsAdapter=new DeliveryWiseLocationsAdapter(this,deliveryAreasData, new DeliveryWiseLocationsAdapter.clickedPosition() {
                @Override
                public void sendPosition(int position) {
                    // The position comes from this adapter, so it indexes the captured list. The
                    // area name is stored as the full address, and the charge, time and minimum
                    // order are stored as strings through String.valueOf.
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED,true);
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS,deliveryAreasData.get(position).getArea_name());
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD,true);
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_AREA_WISED_DEL_CHARGE,String.valueOf(deliveryAreasData.get(position).getDelivery_charge()));
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_IS_AREA_WISE_AVG_TIME,String.valueOf(deliveryAreasData.get(position).getAvg_time()));
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_IS_AREA_WISE_MIN_ORDER,String.valueOf(deliveryAreasData.get(position).getMin_order()));
                    // The screen closes right after saving; nothing is passed back as an activity
                    // result.
                    finish();
                }
            });
            recyclerAreaWiseLocations.setAdapter(deliveryWiseLocationsAdapter);
            deliveryWiseLocationsAdapter.notifyDataSetChanged();
        }else {
            // An empty list still gets an adapter with a listener that does nothing, so the old
            // rows disappear behind the no-result text. A null list leaves the previous adapter in
            // place.
            txtNoResultFound.setVisibility(View.VISIBLE);
            if(deliveryAreasData!=null){
                deliveryWiseLocationsAdapter=new DeliveryWiseLocationsAdapter(this,deliveryAreasData, new DeliveryWiseLocationsAdapter.clickedPosition() {
                    @Override
                    public void sendPosition(int position) {

                    }
                });
                recyclerAreaWiseLocations.setAdapter(deliveryWiseLocationsAdapter);
                deliveryWiseLocationsAdapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgSearchMenuIcon:
                linearLayoutSearchBox.setVisibility(View.VISIBLE);
                break;
            case R.id.txtCancleSearch:
                // Clearing the text fires afterTextChanged with length 0, which skips filtering,
                // so the full list from the field is redrawn here.
                etSearchText.setText("");
                setRecyclerView(deliveryAreasData);
                break;
            default:
                break;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
