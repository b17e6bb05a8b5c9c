/*
 * Handles each request on the IntentService's worker thread, so the blocking Geocoder call stays
 * off the main thread. It reads the receiver, a fetch type and two coordinates from extras whose
 * keys MarkerActivity spells out literally, and only fetch type 2 leads to a lookup. Each handled
 * outcome ends in a single send: code 0 with the address or code 1 with an error message.
 */
package com.obsano.activity.getlocation;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes the coordinates in the intent with android.location.Geocoder and answers
 * through the ResultReceiver in the intent: SUCCESS_RESULT with the Address and its LocationModel,
 * or FAILURE_RESULT with a message.
 */
public class GeocodeAddressIntentService extends IntentService {
    /**
     * MarkerActivity tests for 0 as success and sends 2 as its fetch type, so these values must
     * stay in step with it.
     */
    private static final int SUCCESS_RESULT = 0;
    private static final int FAILURE_RESULT = 1;
    private static final int USE_ADDRESS_LOCATION = 2;

    /**
     * The caller writes these same key strings inline, so renaming one here breaks the exchange.
     */
    private static final String RECEIVER = "com.markeratcenter.RECEIVER";
    private static final String FETCH_TYPE_EXTRA = "com.markeratcenter.FETCH_TYPE_EXTRA";
    private static final String LOCATION_LATITUDE_DATA_EXTRA = "com.markeratcenter.LOCATION_LATITUDE_DATA_EXTRA";
    private static final String LOCATION_LONGITUDE_DATA_EXTRA = "com.markeratcenter.LOCATION_LONGITUDE_DATA_EXTRA";
    private static final String RESULT_ADDRESS = "com.markeratcenter.RESULT_ADDRESS";
    private static final String RESULT_DATA_KEY = "com.markeratcenter.RESULT_DATA_KEY";

    public GeocodeAddressIntentService() {
        super("GeocodeAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra(RECEIVER);
        // A missing fetch type reads as 0 and is answered as an unknown type.
        int fetchType = intent.getIntExtra(FETCH_TYPE_EXTRA, 0);
        String errorMessage = "";
        List<Address> addresses = null;

        if (fetchType == USE_ADDRESS_LOCATION) {
            // The callers put the coordinates as Double objects; a null one reads back as NaN.
            double latitude = intent.getDoubleExtra(LOCATION_LATITUDE_DATA_EXTRA, Double.NaN);
            double longitude = intent.getDoubleExtra(LOCATION_LONGITUDE_DATA_EXTRA, Double.NaN);
            if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                errorMessage = "No location available";
            } else {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // At most one address is asked for; only the first is used below.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException ioException) {
                    errorMessage = "Service not available";
                } catch (IllegalArgumentException illegalArgumentException) {
                    errorMessage = "Invalid latitude or longitude used";
                }
            }
        } else {
            errorMessage = "Unknown fetch type";
        }

        // A null list follows any error, while an empty one comes from a valid point with no known
        // address, such as open sea. Only the empty case gets the generic message, because its
        // errorMessage is still empty.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = "No address found";
            }
            Log.e("GeocodeAddress", errorMessage);
            Bundle bundle = new Bundle();
            bundle.putString(RESULT_DATA_KEY, errorMessage);
            resultReceiver.send(FAILURE_RESULT, bundle);
        } else {
            Address address = addresses.get(0);
            // The geocoder's thoroughfare, sub-locality, locality, admin area and country name
            // fill the model's five fields in that order.
            LocationModel locationModel = new LocationModel(textOf(address.getThoroughfare()), textOf(address.getSubLocality()),
                    textOf(address.getLocality()), textOf(address.getAdminArea()), textOf(address.getCountryName()));
            Bundle bundle = new Bundle();
            bundle.putParcelable(RESULT_ADDRESS, address);
            // The model travels under the plain key "location", which the receiving screen reads.
            bundle.putSerializable("location", locationModel);
            resultReceiver.send(SUCCESS_RESULT, bundle);
        }
    }

    /**
     * An address part the geocoder does not know is left empty rather than "null".
     */
    private String textOf(String part) {
        return part == null ? "" : part;
    }
}
