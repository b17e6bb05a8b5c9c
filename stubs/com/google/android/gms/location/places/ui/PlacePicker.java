/*
 * Stand-in for com.google.android.gms.location.places.ui.PlacePicker of play-services-places,
 * which is not served. It keeps only the member the app calls. There is no place picker on this
 * host, so no result intent ever carries a picked place, and getPlace answers null as the library
 * does for an intent without one.
 */
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static Place getPlace(Intent intent, Context context) {
        return null;
    }
}
