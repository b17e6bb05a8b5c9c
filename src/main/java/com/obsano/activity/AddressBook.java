/*
 * Shows the user's saved delivery addresses, lets them pick one, and checks it with the server
 * before it becomes the delivery address. onCreate sets up the toolbar and list, then asks an
 * AddressBookPresenter for the list using the stored client token. The presenter is given this
 * activity as its AddressBookView, and successGetAddressbook fills the list. Taps in the list move
 * getSelectedAddressPosition, which the button hands to validateSelectedAddress. A result code of
 * "1" stores the address, its minimum order, distance and id in PreferenceStorage and closes the
 * screen; any other outcome leaves the user here.
 */
package com.obsano.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.R;
import com.obsano.adapters.AddressBookAdapter;
import com.obsano.model.AddressBookPresenterIml;
import com.obsano.pojo.Map.ValidateAddress;
import com.obsano.pojo.addressBookResponse.AddressBookDialog;
import com.obsano.presenter.AddressBookPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.AddressBookView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddressBook extends AppCompatActivity implements AddressBookView{

    private Button btnSetDeliveryAddress;

    //custom toolbar
    private LinearLayout layoutCustomToolbarLayout;
    /**
     * Views of the shared toolbar layout; setCustomToolBar leaves only the back button and the
     * title visible on this screen.
     */
    private ImageView imgBackBtn,imgTableNumber,imgGiftIcon,imgSearchMenuIcon,imgLoginOrLogout;
    private TextView txtToolbarTitle,txtLoginLater;

    //views
    private PreferenceStorage preferenceStorage;
    private RecyclerView recyclerViewAddressBook;
    private AddressBookAdapter addressBookAdapter;
    /**
     * Latest list from the presenter, null until successGetAddressbook runs. The button handler,
     * the selection listener and the success branch of validateSelectedAddress all index its
     * details array.
     */
    private AddressBookDialog addressBookDialog;
    /**
     * Loading dialog of the current address check; it stays null until the first check starts,
     * which is why error() tests it before dismissing.
     */
    private ProgressDialog progressDialog;
    private LinearLayout layoutAddressFound;
    private LinearLayout layoutNoAddressFound;
    /**
     * Index into addressBookDialog.getDetails() of the row the adapter last reported. Until a row is
     * tapped it is the stored default address the adapter checks, else the first entry.
     */
    private int getSelectedAddressPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        getSupportActionBar().hide();
        preferenceStorage=new PreferenceStorage(this);
        setCustomToolBar();
        loadViews();
        // The fetch comes last because its callback writes to the button, layouts and recycler
        // bound in loadViews, and it reads the client token through preferenceStorage created
        // above.
        fetchAddressbook();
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
        txtToolbarTitle.setText(getString(R.string.addressBook));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void loadViews(){
        layoutAddressFound=findViewById(R.id.layoutAddressFound);
        layoutNoAddressFound=findViewById(R.id.layoutNoAddressFound);
        recyclerViewAddressBook=findViewById(R.id.recyclerViewAddressBook);
        recyclerViewAddressBook.setHasFixedSize(true);
        recyclerViewAddressBook.setLayoutManager(new LinearLayoutManager(this));
        btnSetDeliveryAddress=findViewById(R.id.btnSetDeliveryAddress);
        // Stays disabled until successGetAddressbook enables it for a list with entries, because the
        // click handler reads an entry of addressBookDialog, which is null before the list arrives.
        btnSetDeliveryAddress.setEnabled(false);
       btnSetDeliveryAddress.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Sends only the address text. The id of the chosen entry is saved later, when the
               // response arrives, by reading getSelectedAddressPosition again at that moment.
               validateSelectedAddress(addressBookDialog.getDetails()[getSelectedAddressPosition].getAddress());
           }
       });
    }
    @Override
    public void successGetAddressbook(AddressBookDialog body) {
        // Turns the response back into JSON only to log it; a JSONException is printed and
        // ignored, so logging never stops the list from being shown.
        Gson gson = new GsonBuilder().create();
        String responseString= gson.toJson(body);
        try {
            JSONObject jsonObject=new JSONObject(responseString);
            Log.i("jsonObject",String.valueOf(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addressBookDialog=body;
        // A list whose first entry has an empty id is handled the same way as a list with no
        // entries.
        if(addressBookDialog.getDetails().length>0 && !addressBookDialog.getDetails()[0].getId().equals("")){
            btnSetDeliveryAddress.setEnabled(true);
            btnSetDeliveryAddress.setVisibility(View.VISIBLE);
            layoutNoAddressFound.setVisibility(View.GONE);
            layoutAddressFound.setVisibility(View.VISIBLE);
            // Preselects the stored default address. With ids [a, b, c] and default b, the
            // position becomes 1. If several ids match, the last one wins; if none matches, the
            // position keeps its previous value, which is 0 on the first load.
            for (int i=0;i<addressBookDialog.getDetails().length;i++){
                if(addressBookDialog.getDetails()[i].getId().equals(preferenceStorage.getStringData(PreferenceStorage.KEY_DEFAULT_ADDRESS))){
                    getSelectedAddressPosition=i;
                }
            }
            // The adapter also receives the default id so it can mark that row itself; the
            // listener below then keeps the positionSelected flags in step with later taps.
            addressBookAdapter=new AddressBookAdapter(this,addressBookDialog.getDetails(),preferenceStorage.getStringData(PreferenceStorage.KEY_DEFAULT_ADDRESS), new AddressBookAdapter.AddressbookSelectionListner() {
                @Override
                public void getSelectedData(int position) {
                    getSelectedAddressPosition=position;
                    // Sets the flag on the tapped entry and clears it on all others, so only one
                    // row is marked, then redraws the whole list.
                    for (int i=0;i<addressBookDialog.getDetails().length;i++){
                        if(position==i){
                            addressBookDialog.getDetails()[i].setPositionSelected(true);
                        }else {
                            addressBookDialog.getDetails()[i].setPositionSelected(false);
                        }
                    }
                    addressBookAdapter.notifyDataSetChanged();
                }
            });
            recyclerViewAddressBook.setAdapter(addressBookAdapter);
        }else {
            // Nothing in this branch enables the button, so the click handler never runs against
            // an empty details array.
            layoutNoAddressFound.setVisibility(View.VISIBLE);
            layoutAddressFound.setVisibility(View.GONE);
            Toast.makeText(this, "No saved address", Toast.LENGTH_SHORT).show();
        }
    }



  //method to fetch addresses
    private void fetchAddressbook(){
        // Connectivity is checked before each attempt. When offline, a dialog that cannot be
        // cancelled offers to leave the screen or to try again.
        if (ConstantMethods.isInternetAvailable(this)){
            AddressBookPresenter addressBookPresenter=new AddressBookPresenterIml(this,this);
            addressBookPresenter.checkForSavedAddressBook(preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));
        }else {
            AlertDialog.Builder aBuilder=new AlertDialog.Builder(this);
            aBuilder.setMessage(getString(R.string.noInternet)).setCancelable(false).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    dialogInterface.dismiss();
                }
            }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Retry re-runs the whole method, so the same dialog appears again while the
                    // device is still offline.
                    fetchAddressbook();
                }
            });
            aBuilder.show();
        }
    }
    /**
     * Asks the server whether the given address can be served for the merchant stored under
     * KEY_SELECTED_MERCHANTID. It sends the API keys from Constants and the client token, and
     * shows a loading dialog until Retrofit calls back.
     */
    private void validateSelectedAddress(final String address){
        progressDialog= ConstantMethods.ShowLoading(this,"Validating Address...");
        Call<ValidateAddress>call= RestClient.getApiClient(Constants.baseUrl).validateAddress(Constants.API_KEY, Constants.Hack_api_key, preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN),preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID),address);
        call.enqueue(new Callback<ValidateAddress>() {
            @Override
            public void onResponse(Call<ValidateAddress> call, Response<ValidateAddress> response) {
                // The loading dialog is dismissed first on every response, successful or not.
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    Log.i("KEY_MAP_ADD_MINORDER",String.valueOf(Integer.parseInt(response.body().getCode())));
                    // Only the code "1" counts as deliverable. Any other code clears
                    // KEY_IS_ORDER_CAN_BE_DEL_TO_ADD and shows the server's message, keeping the
                    // user on the list.
                    if (response.body().getCode().equals("1")){
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD,true);
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED,true);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, address);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER,response.body().getDetails().getMin_order_amount());
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_KM, response.body().getDetails().getDistance());
                        Log.i("KEY_MAP_ADD_MINORDER", preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER));
                        Log.i("KEY_MAP_ADD_MINORDER", preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
                        // Saving the entry's id makes it the preselected row the next time this
                        // screen loads, through the matching loop in successGetAddressbook.
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_DEFAULT_ADDRESS, addressBookDialog.getDetails()[getSelectedAddressPosition].getId());
                        finish();
                    }else {
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD,false);
                        ConstantMethods.ShowToastMsg(AddressBook.this,response.body().getMsg());

                    }
                }else {
                    // An unsuccessful HTTP response is only logged; the user stays on the screen
                    // with no message.
                    Log.i("KEY_MAP_ADD_MINORDER",String.valueOf(response.errorBody()));

                }

            }
            @Override
            public void onFailure(Call<ValidateAddress> call, Throwable t) {
                // A network failure is likewise only logged after the dialog closes, and the user
                // can tap the button again.
                progressDialog.dismiss();
                Log.i("getMessage",String.valueOf(t.getMessage()));
            }
        });
    }

    @Override
    public void error() {
        // Presenter failure path. It only closes the validation's loading dialog, when one was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
