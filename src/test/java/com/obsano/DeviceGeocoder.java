package com.obsano;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, as the host answers it: the address of the device's position, for any
 * Geocoder the app creates. A test clears {@link #addresses} to make it find nothing.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    public static final double LATITUDE = 12.9784;
    public static final double LONGITUDE = 77.6408;
    public static final List<Address> addresses = new ArrayList<>();

    static {
        reset();
    }

    public static void reset() {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        address.setThoroughfare("100 Feet Road");
        address.setSubLocality("HAL 2nd Stage");
        address.setLocality("Bengaluru");
        address.setAdminArea("Karnataka");
        address.setCountryName("India");
        address.setAddressLine(0, "100 Feet Road, HAL 2nd Stage, Bengaluru, Karnataka, India");
        addresses.clear();
        addresses.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses);
    }
}
