package com.obsano;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.obsano.activity.BrandSelection;
import com.obsano.activity.DigitalMenuHomePage;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.MainActivity;
import com.obsano.activity.Splash;
import com.obsano.activity.getlocation.GeocodeAddressIntentService;
import com.obsano.activity.getlocation.MarkerActivity;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 5: the brands screen of a brand-group build and the digital-menu landing. */
@Config(shadows = DeviceGeocoder.class)
public class BrandsTest extends AppTestCase {

    /** From the start of a brand-group build on a device at DeviceGeocoder's position. */
    private BrandSelection brands() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(DeviceGeocoder.LATITUDE);
        here.setLongitude(DeviceGeocoder.LONGITUDE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Constants.IS_CHINA_GATE = true;
        final Splash splash = launch(Splash.class);
        waitFor(() -> splash.isFinishing());
        BrandSelection screen = follow(splash, BrandSelection.class);
        // The system runs the services the screen starts.
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(GeocodeAddressIntentService.class, service).create().startCommand(0, 1);
        }
        return screen;
    }

    private String address(BrandSelection screen) {
        return ((TextView) screen.findViewById(R.id.txtShowAddress)).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("image_click") ? ":" + next.getStringExtra("image_click") : "");
    }

    @Test
    public void brandsShowTheAddressAndOpenTheirOutlets() throws Exception {
        final BrandSelection screen = brands();
        waitFor(() -> address(screen).equals("100 Feet Road, HAL 2nd Stage, Bengaluru, Karnataka, India"));
        assertEquals(address(screen), new PreferenceStorage(app).getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
        RecyclerView list = screen.findViewById(R.id.recyclerViewShowBrands);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(FindRestaurant.class.getName() + ":", started());
        assertEquals("3", Constants.MERCHANT_ID);
        screen.findViewById(R.id.imgGoToMap).performClick();
        assertEquals(MarkerActivity.class.getName(), started());
        assertFalse(Constants.shouldValidate);
    }

    /** Turns the slider to the banner of this key (its index as dots) and taps it, as the slider reports a tap. */
    private void tapBanner(BrandSelection screen, String key) {
        SliderLayout slider = screen.findViewById(R.id.sliderBrandsShow);
        while (!key.equals(slider.getCurrentSlider().getBundle().getString("extra"))) {
            slider.moveNextPosition(false);
        }
        screen.onSliderClick(slider.getCurrentSlider());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBannerOpensItsDialogAndAnOfferTheNearestOutletOfItsBrand() throws Exception {
        DeviceGeocoder.addresses.clear();
        final BrandSelection screen = brands();
        waitFor(() -> address(screen).equals(Constants.gpsErrorMsg));
        tapBanner(screen, ".");
        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(banner.findViewById(R.id.imgBannerImage));
        banner.findViewById(R.id.imgDismissBanner).performClick();
        assertFalse(banner.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        tapBanner(screen, "..");
        assertEquals("2", Constants.MERCHANT_ID);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("image_click", next.getStringExtra("image_click"));
        final FindRestaurant outlets = follow(screen, FindRestaurant.class);
        waitFor(() -> outlets.isFinishing());
        assertEquals(MainActivity.class.getName(), started());
        assertEquals("201", new PreferenceStorage(app).getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
    }

    @Test
    public void digitalMenuCardsOpenTheOutletsOrTheOffer() throws Exception {
        DigitalMenuHomePage screen = launch(DigitalMenuHomePage.class);
        for (int card : new int[]{R.id.cardView_GoToDigitalMenuNewIntro, R.id.cardView_GoToDigitalMenuOffers}) {
            screen.findViewById(card).performClick();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            assertNotNull(offer.findViewById(R.id.imgDigitalMenuShowOffer));
            offer.cancel();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.cardView_GoToDigitalMenu).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FindRestaurant.class.getName(), next.getComponent().getClassName());
        assertNull(next.getExtras());
    }
}
