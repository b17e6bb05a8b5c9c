/*
 * Stand-in for com.google.android.gms.location.places.Place of play-services-places, which is not
 * served. It keeps only the member the app calls (MainActivity reads a picked place's address).
 */
package com.google.android.gms.location.places;

public interface Place {
    CharSequence getAddress();
}
