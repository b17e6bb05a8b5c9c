package com.obsano.pojo.SpecialOffer;

/**
 * The dine-in special offer of a menu. The screens only pass it on, so no field is read yet.
 */
public class Special_Offer {
}
