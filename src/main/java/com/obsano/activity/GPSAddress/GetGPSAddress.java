package com.obsano.activity.GPSAddress;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;

/**
 * Takes one position fix from the device's LocationManager into Constants.lat / Constants.lng.
 * The newest last-known fix of the enabled providers is used at once; without one, each enabled
 * provider is asked for a single update. Without a location permission nothing is asked, and
 * Constants.lat / lng keep their values.
 */
public class GetGPSAddress implements LocationListener {

    public GetGPSAddress(Context context) {
        if (!ConstantMethods.checkLocationPermission(context)) {
            Log.i("GetGPSAddress", "no location permission");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Location lastLocation = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                lastLocation = location;
            }
        }

        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        } else {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Constants.lat = location.getLatitude();
        Constants.lng = location.getLongitude();
        Log.i("GetGPSAddress", Constants.lat + "," + Constants.lng);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
