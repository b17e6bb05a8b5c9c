package com.obsano.activity.getlocation;

import java.io.Serializable;

/**
 * The parts of a reverse-geocoded address that the screens join into one line. It travels in
 * Bundles and Intents as a Serializable.
 */
public class LocationModel implements Serializable {
    private String through_fair;
    private String street;
    private String city;
    private String state;
    private String country;

    public LocationModel(String through_fair, String street, String city, String state, String country) {
        this.through_fair = through_fair;
        this.street = street;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    public String getThrough_fair() {
        return through_fair;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }
}
