package com.obsano.utils;

import com.obsano.pojo.PreorderTiming.PreorderTiming;
import com.obsano.pojo.RestaurantMenuList.Details;
import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.pojo.SpecialOffer.Special_Offer;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.pojo.versioncode.V1.VersionCode;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of this build and the state the screens share while the app runs.
 */
public class Constants {

    /* Settings of this build */

    /** The merchant this build belongs to. */
    public static String MERCHANT_ID_Major = "1";
    /** The merchant (or the brand's merchant list) whose outlets are listed. */
    public static String MERCHANT_ID = "1";
    public static final String API_KEY = "app-api-key";
    public static final String Hack_api_key = "app-hack-api-key";
    /** The backend: the form calls and the JSON calls. Tests point them elsewhere. */
    public static String baseUrl = "http://127.0.0.1:8080/api/";
    public static String baseUrlNewV1 = "http://127.0.0.1:8080/v1/";
    /** A brand-group build starts at the brands. */
    public static boolean IS_CHINA_GATE = false;
    /** A digital-menu build starts at the digital-menu page and only shows the menu. */
    public static boolean IS_DIGITAL_MENU = false;
    public static final String PACKAGE_NAME = "com.obsano";
    public static final String CHANNEL_NAME = "Order updates";

    /* Fixed values */

    public static final String DELIVERY = "delivery";
    public static final String PICKUP = "pickup";
    public static final String DINEIN = "dinein";
    public static final String itemTypeNormal = "normal";
    public static final String itemTypeCustomize = "customize";
    public static final String rupeeSymbol = "₹";
    /** Stored as the login checkpoint when login starts from the cart. */
    public static final String checkPoint = "cartCheckPoint";
    public static final int REQUEST_PERMISSION_SETTING = 101;
    /** Result code of the map picker; neither RESULT_OK nor RESULT_CANCELED. */
    public static final int locationResultCode = 2;

    /* Messages */

    public static final String errorMessage = "Something went wrong. Please try again";
    public static final String noEmptyFieldMsg = "Please fill all the fields";
    public static final String inCorrectOtp = "The OTP you entered is incorrect";
    /** Starts every text that tells a location could not be found. */
    public static final String strCouldNotGetLocation = "Couldn't get the location";
    public static final String gpsErrorMsg = "Couldn't get the location. Make sure location is enable on the device";

    /* Brands (from the version check) */

    public static List<VersionCode.Details.BrandsBean> BRANDs_DETAIL;
    public static List<VersionCode.Details.BannersBean> BRAND_BANNER_IMAGE;

    /* The selected outlet */

    public static List<String> SHOW_OFFERS;
    public static List<String> homePageSliders;
    public static List<Response_FindRestaurantListById.Details.Data.DeliveryAreas> deliveryAreas;
    public static List<Response_FindRestaurantListById.Details.Data.PaymentList> paymentOptionsAvailable;
    public static List<PreorderTiming> listRestTimings = new ArrayList<>();
    public static Response_FindRestaurantListById.Details.Data.LoyalityText loyaltyTextData;
    public static List<Response_FindRestaurantListById.Details.Data.NewOffers> offersPageArrayData;

    /* Location and order setup */

    public static Double lat;
    public static Double lng;
    /** Whether the map picker validates the picked address with the backend. */
    public static boolean shouldValidate;
    public static String mapAddress = "";
    public static String mapApartment = "";
    public static String mapLandmark = "";
    public static String mapStreet = "";
    public static String mapCity = "";
    public static String mapState = "";
    public static String mapPincode = "";
    public static String yyyyMMDD = "";
    /** The chosen time as shown. */
    public static String hhMM = "";
    /** The start of the chosen pre-order slot, e.g. "10:00". */
    public static String preOrderSlotStart = "";
    /** 0 while no dining table is chosen. */
    public static int TABLE_NUM_SELECTED = 0;

    /* Menu and cart */

    /** cat_id of the Offers page put in front of the categories. */
    public static String OFFERPAGE = "";
    public static boolean isMenuLoadedFirstTime;
    public static RestaurantMenuList allMenuOriginalData;
    public static ArrayList<Details> normalMenu;
    public static ArrayList<Special_Offer> specialOfferMenu;
    public static boolean isSpecialMenuAvailable;
    /** Tab shown by BoraBora: 0 the specials, 1 the menu. */
    public static int number;
    /** true while the first (specials) tab was the last one tapped. */
    public static boolean tabLastClicked;
    /** The cart total, without decimals. */
    public static int priceOfCartItems;
    public static String copiedVoucherCode = "";
    public static JSONArray bogoMenu;
    public static boolean isBogoItemSelected;
}
