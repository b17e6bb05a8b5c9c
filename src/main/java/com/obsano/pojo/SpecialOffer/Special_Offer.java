package com.obsano.pojo.SpecialOffer;

/**
 * The dine-in special offer running now (the specials tab shows it): its title and what it
 * offers.
 */
public class Special_Offer {
    String title;
    String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
