/*
 * Control runs in one chain: onCreate asks GetGPSAddress for a fix, and waitForLocation polls the
 * shared Constants.lat / lng until both are set. fetchAddress then sends them to
 * GeocodeAddressIntentService, and AddressResultReceiver fills locationModel and locationText and
 * enables the confirm button. Only then can confirmLocation run, branching on the static
 * Constants.shouldValidate that the opening screen sets. Because lat / lng are process-wide
 * statics, a position stored by an earlier screen is used at once, and validation reads them again
 * at confirm time.
 */
package com.obsano.activity.getlocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsano.R;
import com.obsano.activity.GPSAddress.GetGPSAddress;
import com.obsano.pojo.Map.ValidateAddress;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Location screen without a map: it takes the device's position, names it through
 * GeocodeAddressIntentService and, on confirm, hands it back. Opened from MainActivity
 * (Constants.shouldValidate true) it first validates the position with the server, as the locate-me
 * path does, and returns the LocationModel with Constants.locationResultCode. Opened from
 * BrandSelection (shouldValidate false) it stores the address, which BrandSelection shows on resume.
 */
public class MarkerActivity extends AppCompatActivity {
    private TextView txtToolbarTitle, txtMarkerAddress;
    private ImageView imgBackBtn;
    private Button btnConfirmLocation;
    private LocationModel locationModel;
    /**
     * Starts empty and is set only by a successful geocode result, so it is never null when
     * stored.
     */
    private String locationText = "";
    private PreferenceStorage preferenceStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker);
        getSupportActionBar().hide();
        preferenceStorage = new PreferenceStorage(this);

        imgBackBtn = findViewById(R.id.imgBackBtn);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Delivery Location");
        imgBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtMarkerAddress = findViewById(R.id.txtMarkerAddress);
        btnConfirmLocation = findViewById(R.id.btnConfirmLocation);
        // Enabled once an address is known.
        btnConfirmLocation.setEnabled(false);
        btnConfirmLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmLocation();
            }
        });

        // Shown until the geocode result replaces it with an address or the GPS error message.
        txtMarkerAddress.setText("Locating...");
        new GetGPSAddress(this);
        // GetGPSAddress may already have set the position from a last-known fix inside its
        // constructor, so the check right after it can succeed at once.
        waitForLocation();
    }

    /**
     * Checks every 1500 ms, while this screen is open, whether the fix has arrived.
     */
    private void waitForLocation() {
        if (Constants.lat != null && Constants.lng != null) {
            fetchAddress();
        } else {
            // The Handler is made on the main thread here, so each retry runs there. Re-posting
            // stops once the screen is finishing, and there is no cap on the number of tries.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        waitForLocation();
                    }
                }
            }, 1500);
        }
    }

    private void fetchAddress() {
        Intent intent = new Intent(this, GeocodeAddressIntentService.class);
        intent.putExtra("com.markeratcenter.RECEIVER", new AddressResultReceiver(new Handler()));
        // 2 is the service's address lookup; any other value is answered with an "Unknown fetch
        // type" failure.
        intent.putExtra("com.markeratcenter.FETCH_TYPE_EXTRA", 2);
        intent.putExtra("com.markeratcenter.LOCATION_LATITUDE_DATA_EXTRA", Constants.lat);
        intent.putExtra("com.markeratcenter.LOCATION_LONGITUDE_DATA_EXTRA", Constants.lng);
        startService(intent);
    }

    private void confirmLocation() {
        if (Constants.shouldValidate) {
            validateAddress(Constants.lat, Constants.lng);
        } else {
            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
            preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, locationText);
            finish();
        }
    }

    /**
     * Same request and stored values as MainActivity's validation of a GPS position: the delivery
     * flag, minimum order and distance for this position, with the delivery type set to DELIVERY.
     */
    private void validateAddress(double lat, double lng) {
        // Disabling blocks a second request; it is not re-enabled, because every outcome ends in
        // returnLocation, which finishes the screen.
        btnConfirmLocation.setEnabled(false);
        // The arguments are the API key, the second key, the stored client token, the selected
        // merchant id and the position as "lat,lng". For example, 12.5 and 77.25 give
        // "12.5,77.25".
        Call<ValidateAddress> call = RestClient.getApiClient(Constants.baseUrl).validateAddress(Constants.API_KEY, Constants
                .Hack_api_key, preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN), preferenceStorage
                .getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID), lat + "," + lng);
        call.enqueue(new Callback<ValidateAddress>() {
            @Override
            public void onResponse(Call<ValidateAddress> call, Response<ValidateAddress> response) {
                if (response.isSuccessful()) {
                    // On a 2xx reply the minimum order and distance are stored whatever the code.
                    // The deliverable flag is true only for code "1", and the delivery type
                    // becomes DELIVERY either way.
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER, response.body().getDetails().getMin_order_amount());
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_KM, response.body().getDetails().getDistance());
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, response.body().getCode().equals("1"));
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);
                } else {
                    // A non-2xx reply only clears the deliverable flag; minimum order, distance
                    // and delivery type keep their earlier values.
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, false);
                }
                returnLocation();
            }

            @Override
            public void onFailure(Call<ValidateAddress> call, Throwable t) {
                Log.i("getMessage", String.valueOf(t.getMessage()));
                // A network failure changes no stored value but still returns the location.
                returnLocation();
            }
        });
    }

    private void returnLocation() {
        // The caller must match Constants.locationResultCode, not RESULT_OK, and read the model
        // under "location".
        setResult(Constants.locationResultCode, new Intent().putExtra("location", locationModel));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Runs on the main thread, through the handler given above.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // 0 is the service's success code.
            if (resultCode == 0) {
                locationModel = (LocationModel) resultData.getSerializable("location");
                // Empty parts still leave their separators, e.g. an unknown thoroughfare gives ",
                // Sub, City, State, Country".
                locationText = locationModel.getThrough_fair() + ", " + locationModel.getStreet() + ", "
                        + locationModel.getCity() + ", " + locationModel.getState() + ", " + locationModel.getCountry();
                txtMarkerAddress.setText(locationText);
                btnConfirmLocation.setEnabled(true);
            } else {
                Log.i("getStreet__", String.valueOf(resultData.getString("com.markeratcenter.RESULT_DATA_KEY")));
                // On failure the confirm button stays disabled, leaving only the back arrow.
                txtMarkerAddress.setText(Constants.gpsErrorMsg);
            }
        }
    }
}
