/*
 * Runs the home screen where the user chooses delivery or pickup, sees the address, delivery time,
 * minimum order and distance, picks a pre-order slot, locates themselves by GPS or a map, and then
 * moves on to the category menu. Almost all state lives in PreferenceStorage and in static
 * Constants fields. onCreate resets the delivery type and the map-address flag, and
 * setSwitchToggle re-reads those preferences and pushes them through setData into the views
 * whenever something changes. Location results arrive asynchronously from the address-validation
 * call, from GeocodeAddressIntentService through AddressResultReceiver, and from MarkerActivity
 * through onActivityResult; each stores preferences and then calls setSwitchToggle to redraw. The
 * checkAndGo methods check delivery type, address text, deliverability and the shown time before
 * the menu opens.
 */
package com.obsano.activity;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.obsano.R;
import com.obsano.activity.GPSAddress.GetGPSAddress;
import com.obsano.activity.getlocation.GeocodeAddressIntentService;
import com.obsano.activity.getlocation.LocationModel;
import com.obsano.activity.getlocation.MarkerActivity;
import com.obsano.adapters.ShowPreOrderTimeAdapter;
import com.obsano.pojo.Map.ValidateAddress;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.MainActivityView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        MainActivityView, View.OnClickListener {
    /**
     * Assigned first in onCreate. Every later method reads and writes address, delivery type,
     * timing and login state through it, so it must exist before any view method runs.
     */
    PreferenceStorage preferenceStorage;
    /**
     * Holds the last location returned either by the map screen in onActivityResult or by
     * AddressResultReceiver. Its parts are joined with commas into KEY_MAP_FULL_ADDRESS.
     */
    private LocationModel locationModel;

    private NavigationView navigationView;
    private Button btnShowMultipleTemplates, btnNow, btnPreOrder, btnGoForMenu;
    private TextView txtAreaWiseName, txt_cuisine, txtIsOrderDeliverdToAddress, txtDelTime, txtMinAmount, txtDist,
            txtTime, txtSwitchOn, txtSwitchOff, txtRestStatus, txtLocateMeText, txtShowAddress;
    private LinearLayout layoutGotoAddressbook;
    private ImageView imgIcon, imgIcon_2, imgIcon_3;
    private LinearLayout layoutShowAddress, layoutShowPreOrder, layoutDontShowAddress, layoutPickupLocation;
    private LinearLayout layoutShowMapIcons;

    /**
     * Checked means pickup and unchecked means delivery. setData sets it from its toggleStatus
     * argument, and the listener in setSwitchToggle stores the matching delivery type.
     */
    private Switch switchToggle;

    /**
     * Assigned each time the pre-order dialog is built. The tap listener refreshes it after
     * changing the checked flags in Constants.listRestTimings.
     */
    private ShowPreOrderTimeAdapter showPreOrderTimeAdapter;

    /**
     * selectedPreOrderTime stays empty until a slot is tapped in the pre-order dialog, and it
     * keeps its value across later openings of that dialog. gpsOrMap becomes "gps" or "map" once
     * an icon is tapped. It tells checkPermissions and the permission result which location path
     * to continue with.
     */
    private String selectedPreOrderTime = "", gpsOrMap = "";
    private boolean isPreOrderChecked = false;

    private SliderLayout sliderLayout;

    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult. The two must match
     * for the GPS lookup to resume after the permission prompt.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 999;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 7172;

    /**
     * Refreshed on every slot tap and on confirm, so the day and month prefix in the pre-order
     * string reflects the moment of selection.
     */
    private Calendar calendar;
    /**
     * Stays zero until setData first runs in area-wise mode. That first call always shows the
     * select-address prompt, and later calls show the real address. It is never reset for this
     * activity instance.
     */
    private int count = 0;

    /**
     * Sets up the screen once. The three preference writes clear any earlier map address and
     * delivery type and record the current time as the selected delivery time, so setSwitchToggle
     * in onResume starts from its empty delivery-type branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        preferenceStorage = new PreferenceStorage(this);
        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, false);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, "");
        preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME, ConstantMethods.getCurrentTime());
        TextView txtToolbarName = (TextView) toolbar.findViewById(R.id.txtToolbarName);
        // When Constants.MERCHANT_ID_Major is "802", the words Takeaway and Delivery are removed
        // from the stored restaurant name. For example, "Spice Takeaway" is shown as "Spice " with
        // its trailing space kept. Other merchants show the stored name unchanged.
        if (Constants.MERCHANT_ID_Major.matches("802")) {

            String restName = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_NAME);

            if (restName.trim().contains("Takeaway")) {
                restName = restName.replaceAll("Takeaway", "");
            }
            if (restName.trim().contains("Delivery")) {
                restName = restName.replace("Delivery", "");
            }

            txtToolbarName.setText(restName);
        } else {
            txtToolbarName.setText(preferenceStorage.getStringData(PreferenceStorage.KEY_REST_NAME));
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The offers dialog appears on every creation of this activity while Constants.SHOW_OFFERS
        // holds any entry.
        if (Constants.SHOW_OFFERS.size() > 0) {
            Dialogs.ShowOffersDialog(this, Constants.SHOW_OFFERS);
        }
        // init must run before isAreaWise. For a new login, init makes the map icons visible, and
        // isAreaWise then hides them and shows the area layout when KEY_IS_AREA_WISE is 1.
        // Swapping the two calls would leave the icons visible in area-wise mode.
        hideNavigationMenu();
        init();
        isAreaWise();

        Log.i("KEY_FIREBASE_DEVICE_", preferenceStorage.getStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID));
    }

    /**
     * loadViews must come first because every later step writes into the view fields it assigns.
     * The map-location icons appear only when KEY_IS_NEW_LOGIN_AVAILABLE is set, and only then
     * does newLoginParametersUpdate run.
     */
    private void init() {
        loadViews();
        loadSliderImages();
        isRestOpen();
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)) {
            layoutShowMapIcons.setVisibility(View.VISIBLE);
            newLoginParametersUpdate();
        } else {
            layoutShowMapIcons.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field and registers this activity as the click listener for the three
     * icons, the address-book row, the pickup-location row, the templates button and the menu
     * button. onClick then dispatches on the view id. btnNow and btnPreOrder get no listener here.
     */
    private void loadViews() {
        switchToggle = (Switch) findViewById(R.id.switchToggle);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        imgIcon.setOnClickListener(this);

        imgIcon_2 = (ImageView) findViewById(R.id.imgIcon_2);
        imgIcon_2.setOnClickListener(this);

        imgIcon_3 = (ImageView) findViewById(R.id.imgIcon_3);
        imgIcon_3.setOnClickListener(this);

        txtAreaWiseName = (TextView) findViewById(R.id.txtAreaWiseName);

        txt_cuisine = (TextView) findViewById(R.id.txt_cuisine);
        // The cuisine label is filled once from KEY_REST_TYPE and is not refreshed in onResume.
        txt_cuisine.setText("Cuisine : " + preferenceStorage.getStringData(PreferenceStorage.KEY_REST_TYPE));

        txtDelTime = (TextView) findViewById(R.id.txtDelTime);
        txtMinAmount = (TextView) findViewById(R.id.txtMinAmount);
        txtDist = (TextView) findViewById(R.id.txtDist);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtRestStatus = (TextView) findViewById(R.id.txtRestStatus);
        txtSwitchOff = (TextView) findViewById(R.id.txtSwitchOff);
        txtSwitchOn = (TextView) findViewById(R.id.txtSwitchOn);
        txtIsOrderDeliverdToAddress = (TextView) findViewById(R.id.txtIsOrderDeliverdToAddress);
        txtLocateMeText = (TextView) findViewById(R.id.txtLocateMeText);

        btnNow = (Button) findViewById(R.id.btnNow);
        btnPreOrder = (Button) findViewById(R.id.btnPreOrder);
        btnShowMultipleTemplates = (Button) findViewById(R.id.btnShowMultipleTemplates);
        btnGoForMenu = (Button) findViewById(R.id.btnGoForMenu);
        btnShowMultipleTemplates.setOnClickListener(this);
        btnGoForMenu.setOnClickListener(this);

        layoutGotoAddressbook = (LinearLayout) findViewById(R.id.layoutGotoAddressbook);
        layoutGotoAddressbook.setOnClickListener(this);

        layoutShowAddress = (LinearLayout) findViewById(R.id.layoutShowAddress);

        layoutDontShowAddress = (LinearLayout) findViewById(R.id.layoutDontShowAddress);

        txtShowAddress = (TextView) findViewById(R.id.txtShowAddress);

        layoutShowPreOrder = (LinearLayout) findViewById(R.id.layoutShowPreOrder);

        layoutShowMapIcons = (LinearLayout) findViewById(R.id.layoutShowMapIcons);

        layoutPickupLocation = (LinearLayout) findViewById(R.id.layoutPickupLocation);
        layoutPickupLocation.setOnClickListener(this);
    }

    /**
     * Builds the header image slider from Constants.homePageSliders, or from the single bundled
     * drawable i1 when that list is null or empty. Auto-cycling is stopped while slides are added
     * and restarted afterwards. Each slide stays 5000 ms unless the duration is raised below.
     */
    private void loadSliderImages() {
        sliderLayout = (SliderLayout) findViewById(R.id.sliderLayout);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(5000);
        sliderLayout.stopAutoCycle();

        if (Constants.homePageSliders != null && Constants.homePageSliders.size() > 0) {
            HashMap<String, String> file_maps = new HashMap<String, String>();
            // Keys of a growing number of dots keep every slider entry unique
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < Constants.homePageSliders.size(); i++) {
                stringBuilder.append(".");
                file_maps.put(stringBuilder.toString(), Constants.homePageSliders.get(i));
            }

            // Each slide loads its image from the map value, is scaled to fit, and carries its dot
            // key in the "extra" bundle entry.
            for (String name : file_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                sliderLayout.addSlider(textSliderView);
            }
            // With one slide, cycling is set to 300000 ms and started at once, so the single image
            // rarely turns. With several slides, cycling starts 5000 ms later through a Handler on
            // the main thread, which gives the first slide a full interval before the first
            // change.
            if (Constants.homePageSliders.size() == 1) {
                sliderLayout.setDuration(300000);
                sliderLayout.startAutoCycle();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sliderLayout.startAutoCycle();
                    }
                }, 5000);
            }

        } else {
            // Fallback with the one bundled image, keyed "." like the first remote entry, cycling
            // at the slow 300000 ms rate.
            HashMap<String, Integer> file_maps = new HashMap<String, Integer>();

            file_maps.put(".", R.drawable.i1);
            for (String name : file_maps.keySet()) {
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(file_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", name);

                sliderLayout.addSlider(textSliderView);
            }
            sliderLayout.setDuration(300000);
            sliderLayout.startAutoCycle();
        }
    }

    /**
     * Maps the two stored flags KEY_ORDER_NOW and KEY_ORDER_FOR_LATER onto the Now and Pre-order
     * buttons and the status and time texts. For example, now=false and later=true disables Now at
     * alpha 0.3, enables Pre-order, and writes "Select Pre-order time" into txtTime. The
     * checkAndGo methods refuse to continue while txtTime contains "Select". When
     * Constants.MERCHANT_ID_Major is "547", the status messages are shortened or cleared.
     */
    private void isRestOpen() {
        String restStatusMessage;

        if (!preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && !preferenceStorage.getBooleanData
                (PreferenceStorage.KEY_ORDER_FOR_LATER)) {
            restStatusMessage = "Restaurant closed.\nPre-ordering is not available at this time";
            if (Constants.MERCHANT_ID_Major.equals("547")) {
                restStatusMessage = "Restaurant closed.";
            }
            setButtonStatusForOrder(false, 0.3f, false, 0.3f, restStatusMessage, "");
        } else if (!preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && preferenceStorage.getBooleanData
                (PreferenceStorage.KEY_ORDER_FOR_LATER)) {
            restStatusMessage = "Restaurant closed.\nYou can select  Pre-Order";
            if (Constants.MERCHANT_ID_Major.equals("547")) {
                restStatusMessage = "Restaurant closed.";
            }
            setButtonStatusForOrder(false, 0.3f, true, 1.0f, restStatusMessage, "Select Pre-order time");
        } else if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && preferenceStorage.getBooleanData
                (PreferenceStorage.KEY_ORDER_FOR_LATER)) {
            restStatusMessage = "";
            // Whenever ordering now is possible, txtTime starts with the current time, which
            // passes the "Select" check in the checkAndGo methods without a pre-order choice.
            setButtonStatusForOrder(true, 1.0f, true, 1.0f, restStatusMessage, ConstantMethods.getCurrentTime());
        } else if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && !preferenceStorage
                .getBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER)) {
            restStatusMessage = "Pre-Order is not available at this moment";
            if (Constants.MERCHANT_ID_Major.equals("547")) {
                restStatusMessage = "";
            }
            setButtonStatusForOrder(true, 1.0f, false, 0.3f, restStatusMessage, ConstantMethods.getCurrentTime());
        }
    }

    /**
     * In area-wise mode (KEY_IS_AREA_WISE equal to 1), the map icons and the map-address layout
     * are hidden and the area layout shows the select-address prompt. The map-address flag is
     * cleared, so setSwitchToggle does not take its map branch on resume.
     */
    private void isAreaWise() {
        if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
            txtIsOrderDeliverdToAddress.setVisibility(View.GONE);
            txtIsOrderDeliverdToAddress.setText("");
            layoutShowMapIcons.setVisibility(View.GONE);
            layoutDontShowAddress.setVisibility(View.VISIBLE);
            layoutShowAddress.setVisibility(View.GONE);
            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, false);
            txtAreaWiseName.setText(getString(R.string.selectAddress));
        }
    }

    /**
     * For merchant "547", the pre-order row is hidden and txtTime is cleared, overwriting the text
     * isRestOpen just set; an empty txtTime passes the later "Select" checks. Outside area-wise
     * mode, permissions are checked if either static coordinate is non-null. gpsOrMap is still
     * empty at this point, so with permission granted nothing further runs, and without it only
     * the permission prompt appears.
     */
    private void newLoginParametersUpdate() {
        if (Constants.MERCHANT_ID_Major.equals("547")) {
            layoutShowPreOrder.setVisibility(View.GONE);
            txtTime.setText("");
        }

        if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
            txtAreaWiseName.setText(getString(R.string.selectAddress));
        } else {
            if (Constants.lat != null || Constants.lng != null) {
                checkPermissions();
            }
        }
    }

    /**
     * Runs after onCreate and after returning from any started screen. setSwitchToggle redraws the
     * address block from preferences that other screens may have changed.
     * checkButtonsAsperAvailability then re-applies button enablement, using alpha 0.4 for
     * disabled buttons where isRestOpen used 0.3.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setSwitchToggle();
        checkButtonsAsperAvailability();
    }

    /**
     * Central redraw that picks values from preferences and passes them to setData. If
     * KEY_IS_MAP_ADDRESS_SELECTED is set, the map or area-wise figures are used. Otherwise the
     * stored delivery type decides. An empty type falls back to restaurant-level figures. PICKUP
     * shows the restaurant address with "--" for amount and distance. DELIVERY uses the map or
     * area figures again. The location and validation callbacks in this class end by calling it.
     */
    private void setSwitchToggle() {
        boolean layoutShowAdd_, layoutDontShowAdd_;
        String delTime_, minOrder_, minDist_, address_;
        // Replaces the "Locating..." text set when the GPS icon is tapped, now that a located
        // address has been stored.
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED)) {
            txtLocateMeText.setText("Locate Me  ");
            boolean canBeDelToAdd = false;
            // In area-wise mode the third figure is the area's delivery charge rather than a
            // distance, and setData prints it with the rupee symbol. The average time gets "
            // Minutes" appended, so a stored "35" is shown as "35 Minutes".
            if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {

                txtIsOrderDeliverdToAddress.setText("Area wise");
                txtIsOrderDeliverdToAddress.setVisibility(View.GONE);
                layoutShowAdd_ = false;
                layoutDontShowAdd_ = true;
                delTime_ = preferenceStorage.getStringData(PreferenceStorage.KEY_IS_AREA_WISE_AVG_TIME) + " Minutes";
                minOrder_ = preferenceStorage.getStringData(PreferenceStorage.KEY_IS_AREA_WISE_MIN_ORDER);
                minDist_ = preferenceStorage.getStringData(PreferenceStorage.KEY_AREA_WISED_DEL_CHARGE);
                canBeDelToAdd = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
            } else {
                layoutShowAdd_ = true;
                layoutDontShowAdd_ = false;
                delTime_ = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED);
                minOrder_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER);
                minDist_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_KM);
                canBeDelToAdd = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
            }
            setData(false, Constants.DELIVERY, preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS),
                    layoutShowAdd_, layoutDontShowAdd_, delTime_, minOrder_, minDist_, canBeDelToAdd);
        } else {
            // Reached when there is no map address and no delivery type, as right after onCreate
            // or a back press. An old login (no new-login flag and not area-wise) treats the
            // address as deliverable without asking the server.
            if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(null) ||
                    preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals("")) {
                boolean canBeDelToAdd_;
                if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {

                    layoutShowAdd_ = false;
                    layoutDontShowAdd_ = true;
                    address_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                    canBeDelToAdd_ = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
                } else {
                    if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)) {
                        layoutShowAdd_ = true;
                        layoutDontShowAdd_ = false;
                        address_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                        canBeDelToAdd_ = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
                    } else {
                        layoutShowAdd_ = false;
                        layoutDontShowAdd_ = true;
                        address_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                        canBeDelToAdd_ = true;
                    }
                }

                setData(false, Constants.DELIVERY, address_, layoutShowAdd_, layoutDontShowAdd_,
                        preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED),
                        preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MIN_ORDER),
                        preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DELIVERY_DIST),
                        canBeDelToAdd_);
            } else {
                // PICKUP passes "--" for minimum order and distance. setData sees the "--", prints
                // both without a unit or currency, and stores an empty minimum order amount.
                if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(Constants.PICKUP)) {
                    setData(true, Constants.PICKUP, preferenceStorage.getStringData(PreferenceStorage.KEY_REST_ADDRESS), true, false,
                            preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED), "--", "--", true);
                } else if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(Constants.DELIVERY)) {
                    switchToggle.setChecked(false);
                    preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);
                    boolean canBeDelToAdd = false;
                    txtShowAddress.setText(preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
                    if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                        txtIsOrderDeliverdToAddress.setText("Area wise");
                        txtIsOrderDeliverdToAddress.setVisibility(View.GONE);
                        layoutShowAdd_ = false;
                        layoutDontShowAdd_ = true;
                        address_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                        delTime_ = preferenceStorage.getStringData(PreferenceStorage.KEY_IS_AREA_WISE_AVG_TIME) + " Minutes";
                        minOrder_ = preferenceStorage.getStringData(PreferenceStorage.KEY_IS_AREA_WISE_MIN_ORDER);
                        minDist_ = preferenceStorage.getStringData(PreferenceStorage.KEY_AREA_WISED_DEL_CHARGE);
                        canBeDelToAdd = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
                    } else {
                        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)) {
                            layoutShowAdd_ = true;
                            layoutDontShowAdd_ = false;
                            address_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                            delTime_ = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED);
                            minOrder_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER);
                            minDist_ = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_KM);
                            canBeDelToAdd = preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD);
                        } else {
                            layoutShowAdd_ = false;
                            layoutDontShowAdd_ = true;
                            // For an old login, the literal "old login" is passed as the address.
                            // It is not empty and contains neither "null" nor the location-error
                            // text, and checkAndGoOldLoginFlow, which old logins use, does not
                            // examine the address text.
                            address_ = "old login";
                            delTime_ = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DEL_ESTIMATED);
                            minOrder_ = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_MIN_ORDER);
                            minDist_ = preferenceStorage.getStringData(PreferenceStorage.KEY_REST_DELIVERY_DIST);
                            canBeDelToAdd = true;
                        }
                    }
                    setData(false, Constants.DELIVERY, address_, layoutShowAdd_, layoutDontShowAdd_, delTime_, minOrder_,
                            minDist_, canBeDelToAdd);
                }
            }
        }
        // The listener is registered again on every call, replacing the previous one. It is
        // attached only after setData has run, so the setChecked inside setData is seen by the
        // listener left from the previous call. When that setChecked flips the switch, the old
        // listener stores the matching delivery type, clears KEY_IS_MAP_ADDRESS_SELECTED and
        // redraws once more.
        switchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each pair of setTextColor calls leaves the second colour in effect. Setting the
                // switch to the value it already has does not call the listener again, so the only
                // recursion is the explicit setSwitchToggle call. Because the map flag was just
                // cleared, that call takes the PICKUP or DELIVERY branch.
                if (isChecked) {
                    switchToggle.setChecked(true);
                    switchToggle.setTextColor(getResources().getColor(R.color.red));
                    switchToggle.setTextColor(getResources().getColor(R.color.white));
                    txtSwitchOn.setTextColor(getResources().getColor(R.color.red));
                    txtSwitchOff.setTextColor(getResources().getColor(R.color.white));

                    preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.PICKUP);
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, false);
                    Log.i("setSwitchToggle", "isChecked");
                    setSwitchToggle();
                } else {
                    switchToggle.setChecked(false);
                    switchToggle.setTextColor(getResources().getColor(R.color.white));
                    switchToggle.setTextColor(getResources().getColor(R.color.red));

                    txtSwitchOn.setTextColor(getResources().getColor(R.color.white));
                    txtSwitchOff.setTextColor(getResources().getColor(R.color.red));

                    preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, false);
                    Log.i("setSwitchToggle", "isUnChecked");
                    setSwitchToggle();
                }
            }
        });
    }

    /**
     * Reverse-geocodes the coordinates into a one-line address, stores it with the map-address
     * flag set, and then asks the server whether the point is deliverable. Nothing happens without
     * internet. The text is built from the second address line, then city with postal code, then
     * state and country. For example, line L, city C, postal P, state S and country N give "L, C -
     * P, S, N".
     */
    private void getGPSLocation(double lat_, double lng_) {
        if (ConstantMethods.isInternetAvailable(this)) {
            Address locationAddress = getAddress(lat_, lng_);
            String currentLocation = null;
            if (locationAddress != null) {
                String address = locationAddress.getAddressLine(0);
                String address1 = locationAddress.getAddressLine(1);
                String city = locationAddress.getLocality();
                String state = locationAddress.getAdminArea();
                String country = locationAddress.getCountryName();
                String postalCode = locationAddress.getPostalCode();

                if (!TextUtils.isEmpty(address)) {
                    if (!TextUtils.isEmpty(address1))
                        currentLocation = address1;

                    if (!TextUtils.isEmpty(city)) {
                        currentLocation += ", " + city;

                        if (!TextUtils.isEmpty(postalCode))
                            currentLocation += " - " + postalCode;
                    } else {
                        if (!TextUtils.isEmpty(postalCode))
                            currentLocation += ", " + postalCode;
                    }

                    if (!TextUtils.isEmpty(state))
                        currentLocation += ", " + state;

                    if (!TextUtils.isEmpty(country))
                        currentLocation += ", " + country;
                }

                preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, currentLocation);
            } else {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, "Couldn't get the location. Make sure location is enable on the device");
            }
            // Validation runs in both cases, so deliverability, minimum order and distance are
            // fetched even when no readable address was found.
            validateNewLoginAddress(lat_, lng_);
        }
    }

    /**
     * Asks the platform Geocoder for at most one address for the point and returns it. The call
     * blocks the calling thread while the lookup runs. An IOException is logged and gives null.
     */
    public Address getAddress(double lat, double lng) {
        Address address = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            Log.i("addresses", String.valueOf(addresses.size()));
            address = addresses.get(0);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return address;
    }

    /**
     * Asks the server whether the point can be served. The coordinates are sent as one "lat,lng"
     * string, such as "1.5,2.25", together with the API keys, client token and selected merchant
     * id. The Retrofit callback fills KEY_MAP_ADD_MINORDER, KEY_MAP_ADD_KM and
     * KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, and setSwitchToggle reads them in the redraw that ends each
     * branch.
     */
    private void validateNewLoginAddress(final double lat, final double lng) {
        Call<ValidateAddress> call = RestClient.getApiClient(Constants.baseUrl).validateAddress(Constants.API_KEY, Constants
                .Hack_api_key, preferenceStorage.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN), preferenceStorage
                .getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID), lat + "," + lng);

        call.enqueue(new Callback<ValidateAddress>() {
            @Override
            public void onResponse(Call<ValidateAddress> call, Response<ValidateAddress> response) {

                if (response.isSuccessful()) {
                    // Code "1" marks the point as deliverable. Any other code still stores the
                    // returned minimum order and distance so they can be shown, but marks the
                    // point as not deliverable. Both branches set the delivery type to DELIVERY.
                    if (response.body().getCode().equals("1")) {
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER, response.body()
                                .getDetails().getMin_order_amount());
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_KM, response.body()
                                .getDetails().getDistance());
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, true);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);

                    } else {
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_MINORDER, response.body().getDetails
                                ().getMin_order_amount());
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_ADD_KM, response.body().getDetails
                                ().getDistance());
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, false);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, Constants.DELIVERY);
                    }
                    Log.i("setSwitchToggle", preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_ADD_KM));
                    setSwitchToggle();
                } else {
                    preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, false);
                    int statusCode = response.code();
                    ResponseBody errorBody = response.errorBody();
                    setSwitchToggle();
                }
            }

            // A network failure, like a non-2xx reply, marks the new address as not deliverable.
            @Override
            public void onFailure(Call<ValidateAddress> call, Throwable t) {
                Log.i("getMessage", String.valueOf(t.getMessage()));
                preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD, false);
                setSwitchToggle();
            }
        });
    }

    /**
     * Opens MarkerActivity with request code 1 after setting Constants.shouldValidate.
     * onActivityResult handles its answer by the result code Constants.locationResultCode. When
     * offline, a non-cancelable dialog offers Retry, which calls this method again, so the user
     * can keep retrying until a connection exists.
     */
    private void goToMapForLocationPickup() {
        if (ConstantMethods.isInternetAvailable(MainActivity.this)) {
            Constants.shouldValidate = true;

            Intent intent = new Intent(this, MarkerActivity.class);
            startActivityForResult(intent, 1);
        } else {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(MainActivity.this);
            aBuilder.setMessage(getString(R.string.noInternet))
                    .setCancelable(false)
                    .setNeutralButton("Stay Here", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    goToMapForLocationPickup();
                }
            });
            aBuilder.show();
        }
    }

    /**
     * Used only by isRestOpen. Unlike setUpButtonStatus, it also writes the status and time texts,
     * and the checkAndGo methods test txtTime's text for "Select".
     */
    private void setButtonStatusForOrder(boolean b_now, float f_now, boolean b_preOrder, float f_preOrder,
                                         String restStatusMessage, String txtTimingsMessage) {
        btnNow.setEnabled(b_now);
        btnNow.setAlpha(f_now);
        btnPreOrder.setEnabled(b_preOrder);
        btnPreOrder.setAlpha(f_preOrder);
        txtTime.setText(txtTimingsMessage);
        txtRestStatus.setText(restStatusMessage);
    }

    /**
     * Writes one consistent set of values into the address block and saves the delivery type and
     * minimum order. Callers pass "--" for figures that do not apply. An empty address is replaced
     * with Constants.gpsErrorMsg before it is shown.
     */
    private void setData(boolean toggleStatus, String deliveryType, String address, boolean layoutShowAdd,
                         boolean layoutDontShowAdd, String delTime, String minOrder, String min_dist, boolean
                                 canBeDelToAdd) {
        switchToggle.setChecked(toggleStatus);
        preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, deliveryType);
        if (address.equals("")) {
            address = Constants.gpsErrorMsg;
        }
        txtShowAddress.setText(address);
        // In area-wise mode, the first call shows the select-address prompt whatever the address
        // is, since no area has been picked yet in this activity. Later calls show the address
        // unless it is the location-error text.
        if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
            if (count == 0) {
                txtAreaWiseName.setText(getString(R.string.selectAddress));
                count = 1;
            } else {
                if (address.contains("Couldn't get the location")) {
                    txtAreaWiseName.setText(getString(R.string.selectAddress));
                } else
                    txtAreaWiseName.setText(address);
            }
        } else {
            txtAreaWiseName.setText(address);
        }
        if (layoutShowAdd) {
            layoutShowAddress.setVisibility(View.VISIBLE);
        } else {
            layoutShowAddress.setVisibility(View.GONE);
        }
        if (layoutDontShowAdd) {
            layoutDontShowAddress.setVisibility(View.VISIBLE);
        } else {
            layoutDontShowAddress.setVisibility(View.GONE);
        }
        txtDelTime.setText(("Delivery Time \n ") + delTime);

        // The figures are formatted by mode. A "--" is printed bare. In area-wise mode the third
        // figure is shown as a rupee delivery charge, and otherwise in kilometres. For example,
        // min_dist "3.2" outside area-wise mode shows "Distance \n 3.2 KM", and minOrder "150" is
        // shown with the rupee symbol in front.
        if (min_dist.contains("--")) {
            txtDist.setText(("Distance \n ") + min_dist);
            txtMinAmount.setText("Minimum Amount  \n " + minOrder);
        } else {
            if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                txtDist.setText(("Delivery Charge \n ") + Constants.rupeeSymbol + min_dist);
            } else {
                txtDist.setText(("Distance \n ") + min_dist + " KM");
            }
            txtMinAmount.setText("Minimum Amount  \n " + Constants.rupeeSymbol + minOrder);
        }
        // The stored minimum amount is emptied for "" or "--", so pickup and missing figures save
        // an empty KEY_REST_ORDER_MIN_AMOUNT rather than the dashes.
        if (minOrder.equals("") || minOrder.equals("--")) {
            minOrder = "";
        }

        // INVISIBLE keeps the warning's space in the layout while hiding it. The not-deliverable
        // case shows weDoNotDeliverHere in the same place.
        if (canBeDelToAdd) {
            txtIsOrderDeliverdToAddress.setVisibility(View.INVISIBLE);
            txtIsOrderDeliverdToAddress.setText("");
        } else {
            txtIsOrderDeliverdToAddress.setVisibility(View.VISIBLE);
            txtIsOrderDeliverdToAddress.setText(getString(R.string.weDoNotDeliverHere));
        }
        preferenceStorage.saveStringData(PreferenceStorage.KEY_REST_ORDER_MIN_AMOUNT, minOrder);
        Log.i("setData", "setToggleStatus = " + toggleStatus + " " + "\n setDelType = " + deliveryType + "" +
                " \n addressTxt = " + address + "" + " \n layoutShowAdd = " + layoutShowAdd + "" +
                " \n layoutDontShowAdd = " + layoutDontShowAdd + "" + " \n delTime = " + delTime + "" +
                " \n minOrder = " + minOrder + "" + " \n minDist = " + min_dist + "" + " \n canBeDelToAdd = " +
                canBeDelToAdd);
    }

    /**
     * The location branch tests only the result code, not the request code. Any screen that
     * returns Constants.locationResultCode with a "location" LocationModel extra therefore sets
     * the map address. The address joins getThrough_fair, street, city, state and country with
     * commas and a line break before the city, as in "A,B,\nC,D,E". No server validation is
     * started on this path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Constants.locationResultCode) {
            locationModel = (LocationModel) data.getSerializableExtra("location");
            String fullAddress = locationModel.getThrough_fair() + "," + locationModel.getStreet() + ",\n" + locationModel.getCity() + "," +
                    locationModel.getState() + "," + locationModel.getCountry();

            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
            preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, fullAddress);
            setSwitchToggle();
        }
        // Request code 1 with RESULT_OK is read as a place-picker result and only logged; it
        // changes no stored state.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);
            String address = String.format("Place : %s", place.getAddress());
            Log.i("address", address);
        }
        if (requestCode == Constants.REQUEST_PERMISSION_SETTING) {

        }
    }

    /**
     * Handles the answer to the prompt raised by checkPermissions. showRationale stays true unless
     * a permission was denied at API level M or later, and it is then taken from the last denied
     * entry in the arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            }
            case MY_PERMISSION_REQUEST_CODE:
                boolean showRationale = true;
                for (int i = 0; i < permissions.length; i++) {
                    String perm = permissions[i];
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showRationale = shouldShowRequestPermissionRationale(perm);
                        if (!showRationale || !permission.WRITE_CONTACTS.equals(perm)) {
                        }
                    }
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    }
                }
                // The settings dialog appears when a denied permission may not be asked for again
                // (showRationale false for the last denied one); nothing denied shows none. The GPS
                // lookup after it runs only when a location permission was granted.
                if (!showRationale)
                    dialogForLocationPermission();
                // gpsOrMap is set before checkPermissions is called, so a "gps" request continues
                // into the lookup once the permission prompt returns with a grant. A "map" request
                // does not continue from here.
                if (gpsOrMap.equals("gps") && ConstantMethods.checkLocationPermission(this))
                    checkGpsAddress();
                break;
        }
    }

    /**
     * Offers to open this app's system details page, identified by its package name, where
     * location can be granted by hand. The page is started for result with
     * Constants.REQUEST_PERMISSION_SETTING, and onActivityResult takes no action for that code, so
     * a new grant is used on the next icon tap.
     */
    private void dialogForLocationPermission() {
        android.app.AlertDialog.Builder aBuilder = new android.app.AlertDialog.Builder(this);
        aBuilder.setMessage("App requires location permission for map").setCancelable(false)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("Grant Permission", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, Constants.REQUEST_PERMISSION_SETTING);
            }
        });
        aBuilder.show();
    }

    /**
     * The templates button is shown only when KEY_IS_MULTIPLE_TEMPLATE is set and the merchant is
     * not "802", and it leads to ShouldAppExit. Button enablement repeats isRestOpen's four-way
     * check of the two order flags without touching the texts. For example, both flags false
     * disables both buttons at alpha 0.4.
     */
    private void checkButtonsAsperAvailability() {
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_MULTIPLE_TEMPLATE)) {
            if (Constants.MERCHANT_ID_Major.matches("802")) {
                btnShowMultipleTemplates.setVisibility(View.GONE);
            } else {
                btnShowMultipleTemplates.setVisibility(View.VISIBLE);
            }

        } else {
            btnShowMultipleTemplates.setVisibility(View.GONE);
        }

        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && preferenceStorage.getBooleanData
                (PreferenceStorage.KEY_ORDER_FOR_LATER)) {
            setUpButtonStatus(true, 1.0f, true, 1.0f);
        } else {
            if (!(preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW)) && !(preferenceStorage
                    .getBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER))) {
                setUpButtonStatus(false, 0.4f, false, 0.4f);
            } else if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && !preferenceStorage
                    .getBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER)) {
                setUpButtonStatus(true, 1.0f, false, 0.4f);
            } else if (!preferenceStorage.getBooleanData(PreferenceStorage.KEY_ORDER_NOW) && preferenceStorage.getBooleanData
                    (PreferenceStorage.KEY_ORDER_FOR_LATER)) {
                setUpButtonStatus(false, 0.4f, true, 1.0f);
            }
        }
    }

    /**
     * Sets enablement and alpha only, leaving txtTime and the status text as isRestOpen or a time
     * choice left them.
     */
    private void setUpButtonStatus(boolean order_now, float nowAlpha, boolean preOrder, float preOrderAlpha) {
        btnNow.setEnabled(order_now);
        btnNow.setAlpha(nowAlpha);
        btnPreOrder.setEnabled(preOrder);
        btnPreOrder.setAlpha(preOrderAlpha);
    }

    /**
     * Choosing Now stores and shows the current time and copies it to Constants.hhMM, replacing
     * any pre-order slot chosen earlier. txtTime then holds no "Select" text.
     */
    public void btnNowSetCurrentTime(View v) {
        preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME, ConstantMethods.getCurrentTime());
        txtTime.setText(preferenceStorage.getStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME));

        Constants.hhMM = ConstantMethods.getCurrentTime();
    }

    /**
     * With no slots in Constants.listRestTimings, pre-ordering is switched off both on screen and
     * in KEY_ORDER_FOR_LATER, so later calls to isRestOpen and checkButtonsAsperAvailability also
     * disable it. Otherwise a dialog lists the slots for selection.
     */
    public void BtnSelectPreOrder(View v) {
        Log.i("listRestTimings", String.valueOf(Constants.listRestTimings.size()));
        if (Constants.listRestTimings.size() == 0) {
            btnPreOrder.setEnabled(false);
            btnPreOrder.setAlpha(0.4f);
            txtTime.setText("No pre-order time available now");
            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_ORDER_FOR_LATER, false);
            ConstantMethods.ShowToastMsg(this, "No pre-order time available now");
        } else {
            final Dialog dialogSelectPreOrderTime = new Dialog(this);
            dialogSelectPreOrderTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSelectPreOrderTime.setContentView(R.layout.layout_dialog_show_preorder_timings);

            // The window attributes are copied, widened to full width, anchored at the bottom and
            // given R.style.DialogAnimation. The decor background is made transparent so only the
            // layout's own background shows.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialogSelectPreOrderTime.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.DialogAnimation;
            lp.gravity = Gravity.BOTTOM;
            dialogSelectPreOrderTime.getWindow().setAttributes(lp);
            dialogSelectPreOrderTime.getWindow().getDecorView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            RecyclerView recyclerView = (RecyclerView) dialogSelectPreOrderTime.findViewById(R.id.recyclerViewShowOption);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            showPreOrderTimeAdapter = new ShowPreOrderTimeAdapter(this, Constants.listRestTimings, new
                    ShowPreOrderTimeAdapter.PreOrderTimeListner() {
                // A tap records "<day of month> <short month name> | <slot>" for the current date.
                // It checks only the tapped row and clears the rest, so at most one slot is
                // checked at a time.
                @Override
                public void clickonItem(int position, String time) {
                    calendar = Calendar.getInstance();
                    selectedPreOrderTime = calendar.get(Calendar.DATE) + " " + new SimpleDateFormat("MMM")
                            .format(calendar.getTime()) + " " + "|" + " " + time;

                    for (int i = 0; i < Constants.listRestTimings.size(); i++) {
                        if (position == i) {
                            Constants.listRestTimings.get(i).setChecked(true);
                            isPreOrderChecked = true;
                        } else {
                            Constants.listRestTimings.get(i).setChecked(false);
                        }
                    }
                    showPreOrderTimeAdapter.notifyDataSetChanged();
                }
            });

            Button btnTimeSelected = (Button) dialogSelectPreOrderTime.findViewById(R.id.btnTimeSelected);
            btnTimeSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm requires that a slot was tapped at some point (selectedPreOrderTime
                    // non-empty). It then walks the list and saves the checked slot, with a
                    // freshly built date prefix, to KEY_SELECTED_DELIVERY_TIME, txtTime and
                    // Constants.hhMM before dismissing. Because selectedPreOrderTime survives
                    // between openings, a reopened dialog can be confirmed without a new tap,
                    // using whichever row is still checked.
                    if (!selectedPreOrderTime.equals(null) && !selectedPreOrderTime.equals("")) {
                        for (int i = 0; i < Constants.listRestTimings.size(); i++) {
                            if (Constants.listRestTimings.get(i).isChecked()) {
                                calendar = Calendar.getInstance();
                                selectedPreOrderTime = calendar.get(Calendar.DATE) + " " + new SimpleDateFormat("MMM")
                                        .format(calendar.getTime()) + " " + "|" + " " + Constants.listRestTimings.get
                                        (i).getTime();
                                preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_DELIVERY_TIME,
                                        selectedPreOrderTime);
                                txtTime.setText(preferenceStorage.getStringData(PreferenceStorage
                                        .KEY_SELECTED_DELIVERY_TIME));
                                Constants.hhMM = selectedPreOrderTime;

                                // preOrderSlotStart keeps the slot start before the first "-",
                                // trimmed. For example, "10:00 - 10:30" becomes "10:00". A slot
                                // without "-" is kept whole.
                                String[] slotBounds = Constants.listRestTimings.get(i).getTime().split("-");
                                Constants.preOrderSlotStart = slotBounds[0].trim();
                                dialogSelectPreOrderTime.dismiss();
                            } else {
                                Constants.listRestTimings.get(i).setChecked(false);
                            }
                        }
                    } else {
                        ConstantMethods.ShowToastMsg(MainActivity.this, "Please select time");
                    }
                }
            });

            Button btnCancleTime = (Button) dialogSelectPreOrderTime.findViewById(R.id.btnCancleTime);
            btnCancleTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSelectPreOrderTime.dismiss();
                }
            });
            recyclerView.setAdapter(showPreOrderTimeAdapter);

            dialogSelectPreOrderTime.show();
        }
    }

    /**
     * Returns true only when internet is available and the GPS provider is on. With GPS off, it
     * shows a dialog linking to location settings and returns false at once, so the caller stops.
     * The user taps the icon again after turning location on.
     */
    private boolean checkGpsSettings() {
        boolean isGpsSettingsOn = false;
        if (ConstantMethods.isInternetAvailable(this)) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                isGpsSettingsOn = true;
            } else {
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
                aBuilder.setMessage("Your device location is off!! \nPlease turn on..")
                        .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                aBuilder.show();
            }
        } else {
            Toast.makeText(this, "No internet available...Unable to get your location", Toast.LENGTH_SHORT).show();
        }
        return isGpsSettingsOn;
    }

    /**
     * The GPS icon continues only when checkGpsSettings passes. It sets gpsOrMap before
     * checkPermissions, so a permission prompt that ends in a grant resumes the GPS path.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnShowMultipleTemplates:
                ShouldAppExit();
                break;

            case R.id.imgIcon:
                if (checkGpsSettings()) {
                    txtLocateMeText.setText("Locating...");
                    gpsOrMap = "gps";
                    checkPermissions();
                }
                break;

            // With KEY_IS_AREA_WISE 0, this opens the map picker, except that checkPermissions is
            // called instead when ConstantMethods.checkSDKVersion is true and
            // checkLocationPermission is false. With 1, it opens the area list, or shows an alert
            // when Constants.deliveryAreas is null or empty. Any other value does nothing.
            case R.id.layoutPickupLocation:
            case R.id.imgIcon_2:
                if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 0) {
                    gpsOrMap = "map";
                    if (ConstantMethods.checkSDKVersion(this)) {
                        if (ConstantMethods.checkLocationPermission(this)) {
                            goToMapForLocationPickup();
                        } else {
                            checkPermissions();
                        }
                    } else {
                        goToMapForLocationPickup();
                    }
                } else if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                    if (Constants.deliveryAreas != null && Constants.deliveryAreas.size() > 0) {
                        startActivity(new Intent(this, AreaWiseDeliveryLocations.class));
                    } else {
                        Dialogs.showSimpleAlertWithDisMissBtn(this, getString(R.string.missingAreas),
                                getString(R.string.noAreawiseLocationsFound), "OK");
                    }
                }
                break;

            // Area-wise mode always opens the area list. Otherwise the address book needs both the
            // logged-in flag and a non-empty client token, and the login screen opens instead when
            // either is missing.
            case R.id.imgIcon_3:
            case R.id.layoutGotoAddressbook:
                if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                    startActivity(new Intent(this, AreaWiseDeliveryLocations.class));
                } else {
                    if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage
                            .getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                        startActivity(new Intent(this, AddressBook.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginRegister.class));
                    }
                }
                break;

            // Both branches first copy the stored full address to Constants.mapAddress. The
            // new-login flag then decides which set of checks applies before the menu opens.
            case R.id.btnGoForMenu:
                if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE)) {
                    Constants.mapAddress = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                    checkAndGoNewLoginFlow();
                } else {
                    Constants.mapAddress = preferenceStorage.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
                    checkAndGoOldLoginFlow();
                }
                break;
        }
    }

    /**
     * The prompt is raised only when neither fine nor coarse location is granted. Holding either
     * one is enough to continue at once with the path named by gpsOrMap, and an empty gpsOrMap
     * continues with nothing.
     */
    private void checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            permission.ACCESS_FINE_LOCATION,
                            permission.ACCESS_COARSE_LOCATION
                    }, MY_PERMISSION_REQUEST_CODE);
        } else {
            if (gpsOrMap.equals("gps")) {
                checkGpsAddress();
            } else if (gpsOrMap.equals("map")) {
                goToMapForLocationPickup();
            }
        }
    }

    /**
     * Creates a GetGPSAddress for this activity and calls checkLatLong 1500 ms later. checkLatLong
     * calls back here while either static coordinate is null. The two therefore repeat every 1.5
     * seconds, creating a new GetGPSAddress each time, until both Constants.lat and Constants.lng
     * are set.
     */
    private void checkGpsAddress() {
        GetGPSAddress getGPSAddress = new GetGPSAddress(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkLatLong();
                Log.i("setSwitchToggle", "checkGpsAddress");
            }
        }, 1500);
    }

    /**
     * With both coordinates present, two lookups start together: server validation for
     * deliverability, and GeocodeAddressIntentService for a readable address, answered through
     * AddressResultReceiver. Both end in setSwitchToggle, and the order in which they arrive is
     * not fixed.
     */
    private void checkLatLong() {
        Log.i("Constantslat ", Constants.lat + " = " + Constants.lng);

        if (Constants.lat != null && Constants.lng != null) {
            validateNewLoginAddress(Constants.lat, Constants.lng);
            // The receiver is built without a Handler, so onReceiveResult runs on whichever thread
            // sends the result. For that reason it moves its preference writes and redraw onto the
            // UI thread.
            AddressResultReceiver mResultReceiver = new AddressResultReceiver(null);
            Intent intent = new Intent(this, GeocodeAddressIntentService.class);
            intent.putExtra("com.markeratcenter.RECEIVER", mResultReceiver);
            intent.putExtra("com.markeratcenter.FETCH_TYPE_EXTRA", 2);
            intent.putExtra("com.markeratcenter.LOCATION_LATITUDE_DATA_EXTRA", Constants.lat);
            intent.putExtra("com.markeratcenter.LOCATION_LONGITUDE_DATA_EXTRA", Constants.lng);
            Log.e("StartingService", "Starting Service");
            startService(intent);
        } else {
            checkGpsAddress();
        }
    }

    /**
     * Checks run before the menu opens for new-login users, and internet is required first. Pickup
     * needs only a chosen time, except merchant "547", which goes straight through. For merchant
     * "802", pickup sets the selected merchant id to "803" and non-area delivery sets it to "802"
     * before RestaurentCategoryMenu opens.
     */
    private void checkAndGoNewLoginFlow() {
        if (ConstantMethods.isInternetAvailable(this)) {
            if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(Constants.PICKUP)) {
                if (Constants.MERCHANT_ID_Major.equals("547")) {
                    startActivity(new Intent(this, RestaurentCategoryMenu.class));
                } else {
                    // txtTime still containing "Select" means only the pre-order option is open
                    // and no slot has been chosen.
                    if (txtTime.getText().toString().contains("Select") || txtTime.getText().toString().trim()
                            .equals("Select Pre-order time")) {
                        ConstantMethods.ShowToastMsg(MainActivity.this, (getString(R.string.selectPreOrderTime)));
                    } else {
                        if (Constants.MERCHANT_ID_Major.matches("802")) {
                            preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID, "803");
                        }
                        startActivity(new Intent(MainActivity.this, RestaurentCategoryMenu.class));
                    }
                }

            } else if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals(Constants.DELIVERY)) {
                // A delivery address is rejected when it is empty, holds
                // Constants.strCouldNotGetLocation, or contains the text "null". A location string
                // built by concatenating onto a null value starts with "null" and is caught here.
                if (txtShowAddress.getText().toString().equals("") || txtShowAddress.getText().toString().contains
                        (Constants.strCouldNotGetLocation) || txtShowAddress.getText().toString().contains("null")) {
                    Toast.makeText(this, getString(R.string.correctAddress), Toast.LENGTH_SHORT).show();
                } else {
                    // Delivery then checks, in order, the server's deliverable flag, merchant
                    // "547", a chosen time, and, in area-wise mode, that an area has replaced the
                    // select-address prompt. If the delivery type is neither PICKUP nor DELIVERY,
                    // nothing happens.
                    if (!preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_ORDER_CAN_BE_DEL_TO_ADD)) {
                        Toast.makeText(this, getString(R.string.weDoNotDeliverHere), Toast.LENGTH_SHORT).show();
                    } else if (Constants.MERCHANT_ID_Major.equals("547")) {
                        startActivity(new Intent(this, RestaurentCategoryMenu.class));
                    } else {
                        if (txtTime.getText().toString().contains("Select") || txtTime.getText().toString().trim()
                                .equals("Select Pre-order time")) {
                            ConstantMethods.ShowToastMsg(MainActivity.this, (getString(R.string.selectPreOrderTime)));
                        } else {
                            if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                                if (txtAreaWiseName.getText().toString().matches(getString(R.string.selectAddress))) {
                                    Toast.makeText(this, getString(R.string.selectAddress), Toast.LENGTH_SHORT).show();
                                } else {
                                    startActivity(new Intent(MainActivity.this, RestaurentCategoryMenu.class));
                                }
                            } else {
                                if (Constants.MERCHANT_ID_Major.matches("802")) {
                                    preferenceStorage.saveStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID, "802");
                                }
                                startActivity(new Intent(MainActivity.this, RestaurentCategoryMenu.class));
                            }
                        }
                    }
                }
            }
        } else {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(MainActivity.this);
            aBuilder.setMessage("No Internet connection!!").setCancelable(false)
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            aBuilder.show();
        }
    }

    /**
     * Checks for old-login users require only a non-empty delivery type and a chosen time, with no
     * address or deliverability check. Internet is tested last, just before RestaurentCategoryMenu
     * opens.
     */
    private void checkAndGoOldLoginFlow() {
        if (preferenceStorage.getStringData(PreferenceStorage.KEY_DELIVERY_TYPE).equals("")) {
            Toast.makeText(this, getResources().getString(R.string.correctAddress), Toast.LENGTH_SHORT).show();
        } else {
            if (txtTime.getText().toString().contains("Select") || txtTime.getText().toString().trim().equals
                    ("Select Pre-order time")) {
                ConstantMethods.ShowToastMsg(MainActivity.this, ("Please " + "select Pre Order time"));
            } else {
                if (ConstantMethods.isInternetAvailable(MainActivity.this)) {
                    startActivity(new Intent(MainActivity.this, RestaurentCategoryMenu.class));
                } else {
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(MainActivity.this);
                    aBuilder.setMessage("No Internet connection!!").setCancelable(false)
                            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    aBuilder.show();
                }
            }
        }
    }

    /**
     * Exactly one of Log In and Log Out is visible, chosen by KEY_ISLOGGEDIN at the time the menu
     * is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN)) {
            menu.findItem(R.id.actionLogOut).setVisible(true);
            menu.findItem(R.id.actionLogIn).setVisible(false);
        } else {
            menu.findItem(R.id.actionLogOut).setVisible(false);
            menu.findItem(R.id.actionLogIn).setVisible(true);
        }

        if (Constants.SHOW_OFFERS.size() > 0) {
            menu.findItem(R.id.actionOffer).setVisible(false);
        } else {
            menu.findItem(R.id.actionOffer).setVisible(false);
        }
        return true;
    }

    /**
     * Items not handled here are passed to the superclass, and its answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.actionLogIn) {
            startActivity(new Intent(this, LoginRegister.class));
        } else if (id == R.id.actionLogOut) {
            logOutConfirmation();
        } else if (id == R.id.actionOffer) {
            if (Constants.SHOW_OFFERS.size() == 0 || Constants.SHOW_OFFERS == null) {
                ConstantMethods.ShowToastMsg(MainActivity.this, "Currently No offers available");
            } else {
                Dialogs.ShowOffersDialog(this, Constants.SHOW_OFFERS);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Hides drawer entries that lack their backing data. Loyalty and invite need KEY_LOYALTY.
     * About, privacy and contact each need a non-empty link. Dine-in needs both KEY_IS_REST_DINEIN
     * and a table-booking link. The address book is hidden in area-wise mode. This runs only from
     * onCreate, so later preference changes appear once the activity is created again.
     */
    private void hideNavigationMenu() {
        Menu nav_Menu = navigationView.getMenu();
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_LOYALTY)) {
            nav_Menu.findItem(R.id.nav_loyalty_points).setVisible(true);
            nav_Menu.findItem(R.id.nav_invite_and_earn).setVisible(true);
        } else {
            nav_Menu.findItem(R.id.nav_loyalty_points).setVisible(false);
            nav_Menu.findItem(R.id.nav_invite_and_earn).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_ABOUT_US_LINK))) {
            nav_Menu.findItem(R.id.nav_about_us).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_PRIVARCY_POLICY_LINK))) {
            nav_Menu.findItem(R.id.nav_privarcy_policy).setVisible(false);
        }

        if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_CONTACT_US_LINK))) {
            nav_Menu.findItem(R.id.nav_contact_us).setVisible(false);
        }
        MenuItem target = nav_Menu.findItem(R.id.nav_dine_in);
        if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_REST_DINEIN)) {
            if (TextUtils.isEmpty(preferenceStorage.getStringData(PreferenceStorage.KEY_TABLE_BOOKING_LINK))) {
                target.setVisible(false);
            } else {
                target.setVisible(true);
            }
        } else {
            target.setVisible(false);
        }

        if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
            MenuItem addressBookItem = nav_Menu.findItem(R.id.nav_addressBook);
            addressBookItem.setVisible(false);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_about_us:
                // The resource id is passed as its decimal text, not as the resource's string
                // value. startWebView compares against the same String.valueOf form, so the two
                // must stay in step.
                startWebView(String.valueOf(R.string.aboutUS));
                break;

            case R.id.nav_dine_in:
                startActivity(new Intent(MainActivity.this, WebViewActivity.class).putExtra("url", preferenceStorage
                        .getStringData(PreferenceStorage.KEY_TABLE_BOOKING_LINK)).putExtra("toolbarTitle",
                        getString(R.string.dineInActivity)));
                break;

            case R.id.nav_orderHistory:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN)) {
                    startActivity(new Intent(this, OrderHistory.class));
                } else {
                    startActivity(new Intent(this, LoginRegister.class));
                }
                break;
            case R.id.nav_addressBook:
                // Same routing as the address-book icon in onClick.
                if (preferenceStorage.getIntData(PreferenceStorage.KEY_IS_AREA_WISE) == 1) {
                    startActivity(new Intent(this, AreaWiseDeliveryLocations.class));
                } else {
                    if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage
                            .getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                        startActivity(new Intent(MainActivity.this, AddressBook.class));
                    } else {
                        startActivity(new Intent(MainActivity.this, LoginRegister.class));
                    }
                }
                break;
            // Loyalty points, like notifications, need the logged-in flag and a non-empty client
            // token; otherwise the login screen opens. Invite opens without any login check.
            case R.id.nav_loyalty_points:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage
                        .getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                    startActivity(new Intent(this, LoyaltyPoints.class));
                } else {
                    startActivity(new Intent(this, LoginRegister.class));
                }
                break;

            case R.id.nav_invite_and_earn:
                startActivity(new Intent(MainActivity.this, InviteAndEarn.class));
                break;

            case R.id.nav_notifications:
                if (preferenceStorage.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN) && !preferenceStorage
                        .getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).equals("")) {
                    startActivity(new Intent(MainActivity.this, NotificationAcivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginRegister.class));
                }
                break;

            case R.id.nav_contact_us:
                startWebView(String.valueOf(R.string.contactUs));
                break;

            case R.id.nav_privarcy_policy:
                startWebView(String.valueOf(R.string.privacyPolicy));
                break;

            case R.id.nav_rate_us:
                Dialogs.GoToPlayStore(this);
                break;

            case R.id.nav_share_app:
                Dialogs.shareApp(this, "");
                break;
        }

        // The drawer closes after every selection, and returning true marks each item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps the id text to its stored link and title. An unmatched name or an empty link leads to
     * the contact-admin alert instead of WebViewActivity.
     */
    private void startWebView(String name) {
        String url = "";
        String toolBarTitle = "";
        if (name.matches(String.valueOf(R.string.aboutUS))) {
            url = preferenceStorage.getStringData(PreferenceStorage.KEY_ABOUT_US_LINK);
            toolBarTitle = getString(R.string.aboutUS);
        } else if (name.matches(String.valueOf(R.string.privacyPolicy))) {
            url = preferenceStorage.getStringData(PreferenceStorage.KEY_PRIVARCY_POLICY_LINK);
            toolBarTitle = getString(R.string.privacyPolicy);
        } else if (name.matches(String.valueOf(R.string.contactUs))) {
            url = preferenceStorage.getStringData(PreferenceStorage.KEY_CONTACT_US_LINK);
            toolBarTitle = getString(R.string.contactUs);
        }

        if (!TextUtils.isEmpty(url)) {
            startActivity(new Intent(MainActivity.this, WebViewActivity.class)
                    .putExtra("url", url)
                    .putExtra("toolbarTitle", toolBarTitle));
        } else {
            Dialogs.showSimpleAlertWithDisMissBtn(MainActivity.this, "Alert", "Please contact your admin", "OK");
        }
    }

    /**
     * Log Out clears the stored session, resets Constants.MERCHANT_ID to MERCHANT_ID_Major,
     * deletes local table data and opens Splash; this activity is not finished here. The
     * keep-signed-in button only dismisses the dialog, and the dialog can also be cancelled.
     */
    private void logOutConfirmation() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setMessage(getString(R.string.logOut)).setCancelable(true)
                .setNegativeButton(getString(R.string.keepMeSignIn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                ConstantMethods.ShowToastMsg(MainActivity.this, "Please wait..");
                preferenceStorage.logOut();
                Constants.MERCHANT_ID = Constants.MERCHANT_ID_Major;
                ConstantMethods.DeleteDataFromTables(MainActivity.this);
                startActivity(new Intent(MainActivity.this, Splash.class));
            }
        });
        aBuilder.show();
    }

    /**
     * An open drawer consumes the back press. Otherwise the delivery type and map flag are
     * cleared, as in onCreate, before ShouldAppExit decides where to go.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            preferenceStorage.saveStringData(PreferenceStorage.KEY_DELIVERY_TYPE, "");
            preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, false);
            ShouldAppExit();
        }
    }

    /**
     * Merchant "547" always goes to BrandSelection. For other merchants with multiple templates,
     * the app closes for "802" and FindRestaurant opens for the rest. Without multiple templates,
     * the task is finished, the home screen is brought up and the process ends; System.exit ends
     * the process, so nothing after it runs.
     */
    private void ShouldAppExit() {
        if (Constants.MERCHANT_ID_Major.equals("547")) {
            if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_MULTIPLE_TEMPLATE)) {
                startActivity(new Intent(MainActivity.this, BrandSelection.class));
            } else {
                startActivity(new Intent(MainActivity.this, BrandSelection.class));
            }
        } else {
            if (preferenceStorage.getBooleanData(PreferenceStorage.KEY_IS_MULTIPLE_TEMPLATE)) {
                if (Constants.MERCHANT_ID_Major.matches("802")) {
                    finishAffinity();
                    System.exit(0);
                } else {
                    startActivity(new Intent(MainActivity.this, FindRestaurant.class).putExtra("image_click", ""));
                }
            } else {
                finishAffinity();
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                finish();
                System.exit(0);
            }
        }
    }

    /**
     * Wraps the base context with CalligraphyContextWrapper so the Calligraphy library can apply
     * its fonts to the views this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Receives results from GeocodeAddressIntentService. Result code 0 carries a "location"
     * LocationModel, whose parts are joined with commas, without the line break the map path uses,
     * and stored as the map address. Any other code stores the fixed location-error text instead.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, final Bundle resultData) {
            if (resultCode == 0) {
                final Address resultAddress = resultData.getParcelable("com.markeratcenter.RESULT_ADDRESS");
                locationModel = (LocationModel) resultData.getSerializable("location");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String fullAddress = locationModel.getThrough_fair() + "," + locationModel.getStreet() + "," + locationModel
                                .getCity() + "," + locationModel.getState() + "," + locationModel.getCountry();
                        Log.i("getStreet", fullAddress);
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, fullAddress);
                        Log.i("setSwitchToggle", "AddressResultReceiver");
                        setSwitchToggle();
                    }
                });

            } else {
                // The map flag is set even on failure, so setSwitchToggle takes its map branch.
                // setData then finds the "Couldn't get the location" text and, in area-wise mode,
                // keeps the select-address prompt.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String errorMessage = resultData.getString("com.markeratcenter.RESULT_DATA_KEY");
                        Log.i("getStreet__", errorMessage);
                        preferenceStorage.saveBooleanData(PreferenceStorage.KEY_IS_MAP_ADDRESS_SELECTED, true);
                        preferenceStorage.saveStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS, "Couldn't get the location. Make sure location is enable on the device");
                        Log.i("setSwitchToggle", "AddressResultReceiver");
                        setSwitchToggle();
                    }
                });

            }
        }
    }
}
