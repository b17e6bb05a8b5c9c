/*
 * Drives a brand-group build from Splash to BrandSelection and checks its address line, brand
 * list, map button and banner slider, plus the three cards of DigitalMenuHomePage. The brands
 * helper sets the device location and the IS_CHINA_GATE flag before Splash is created, then runs
 * the services the new screen queued so their address lookups, answered by the DeviceGeocoder
 * shadow, can complete. Emptying DeviceGeocoder.addresses makes a lookup find nothing. Started
 * screens are read from the application's queue of started activities, so each read consumes one
 * entry and the checks follow the order in which screens were started.
 */
package com.obsano;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.obsano.activity.BrandSelection;
import com.obsano.activity.DigitalMenuHomePage;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.MainActivity;
import com.obsano.activity.Splash;
import com.obsano.activity.getlocation.MarkerActivity;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brands screen of a brand-group build and the digital-menu landing. */
@Config(shadows = DeviceGeocoder.class)
public class BrandsTest extends AppTestCase {

    /** From the start of a brand-group build on a device at DeviceGeocoder's position. */
    private BrandSelection brands() throws Exception {
        // Location and flag are set before Splash is built, because launch runs its whole create,
        // start and resume cycle at once.
        locateDevice();
        Constants.IS_CHINA_GATE = true;
        final Splash splash = launch(Splash.class);
        waitFor(() -> splash.isFinishing());
        BrandSelection screen = follow(splash, BrandSelection.class);
        // Runs the services queued so far, such as the geocoding one, so the address lookup
        // against DeviceGeocoder can complete.
        runServices();
        return screen;
    }

    /**
     * Pops the next started activity and returns its class name, followed by a colon and the
     * image_click value when the intent has that extra; a FindRestaurant intent whose image_click
     * is empty gives the class name and a bare colon.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName() + (next.hasExtra("image_click") ? ":" + next.getStringExtra("image_click") : "");
    }

    @Test
    public void brandsShowTheAddressAndOpenTheirOutlets() throws Exception {
        final BrandSelection screen = brands();
        // The address arrives through the main looper, so it is waited for rather than read once.
        waitFor(() -> text(screen, R.id.txtShowAddress).equals("100 Feet Road, HAL 2nd Stage, Bengaluru, Karnataka, India"));
        assertEquals(text(screen, R.id.txtShowAddress), prefs.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
        RecyclerView list = screen.findViewById(R.id.recyclerViewShowBrands);
        assertEquals(2, list.getChildCount());
        // Tapping the second brand's image sets Constants.MERCHANT_ID to that brand's id, 3 here,
        // and starts FindRestaurant.
        list.getChildAt(1).findViewById(R.id.imgBrandImage).performClick();
        assertEquals(FindRestaurant.class.getName() + ":", started());
        assertEquals("3", Constants.MERCHANT_ID);
        screen.findViewById(R.id.imgGoToMap).performClick();
        assertEquals(MarkerActivity.class.getName(), started());
        // Opening the map from this screen leaves Constants.shouldValidate false.
        assertFalse(Constants.shouldValidate);
    }

    @Test
    public void aPickedAddressStaysWhenTheScreenResumesAndItCannotBeFound() throws Exception {
        BrandSelection screen = brands();
        screen.findViewById(R.id.imgGoToMap).performClick();
        final MarkerActivity marker = follow(screen, MarkerActivity.class);
        runServices();
        waitFor(() -> marker.findViewById(R.id.btnConfirmLocation).isEnabled());
        marker.findViewById(R.id.btnConfirmLocation).performClick();
        String picked = prefs.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS);
        // With the geocoder emptied, the lookup that runs on resume finds no address; the picked
        // one must survive it.
        DeviceGeocoder.addresses.clear();
        returnTo(screen);
        runServices();
        assertEquals(picked, prefs.getStringData(PreferenceStorage.KEY_MAP_FULL_ADDRESS));
        assertEquals(picked, text(screen, R.id.txtShowAddress));
    }

    /** Turns the slider to the banner of this key (its index as dots) and taps it, as the slider reports a tap. */
    private void tapBanner(BrandSelection screen, String key) {
        SliderLayout slider = screen.findViewById(R.id.sliderBrandsShow);
        // Steps forward until the current slide's bundle holds this key under extra; the key must
        // belong to one of the slides, or the loop never ends.
        while (!key.equals(slider.getCurrentSlider().getBundle().getString("extra"))) {
            slider.moveNextPosition(false);
        }
        // Calls the listener directly, then idles the main looper so that work posted by the tap
        // runs before the checks.
        screen.onSliderClick(slider.getCurrentSlider());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBannerOpensItsDialogAndAnOfferTheNearestOutletOfItsBrand() throws Exception {
        // Cleared before launch, so the lookup fails and the screen shows Constants.gpsErrorMsg.
        DeviceGeocoder.addresses.clear();
        final BrandSelection screen = brands();
        waitFor(() -> text(screen, R.id.txtShowAddress).equals(Constants.gpsErrorMsg));
        tapBanner(screen, ".");
        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(banner.findViewById(R.id.imgBannerImage));
        banner.findViewById(R.id.imgDismissBanner).performClick();
        assertFalse(banner.isShowing());
        // The banner keyed by one dot only shows a dialog; dismissing it starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        tapBanner(screen, "..");
        assertEquals("2", Constants.MERCHANT_ID);
        // Peeked, not popped, so the intent stays queued for follow to take and launch.
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("image_click", next.getStringExtra("image_click"));
        final FindRestaurant outlets = follow(screen, FindRestaurant.class);
        // With a single outlet for merchant 2, FindRestaurant finishes by itself, opens
        // MainActivity and stores outlet 201 as the selected merchant.
        waitFor(() -> outlets.isFinishing());
        assertEquals(MainActivity.class.getName(), started());
        assertEquals("201", prefs.getStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID));
    }

    @Test
    public void digitalMenuCardsOpenTheOutletsOrTheOffer() throws Exception {
        DigitalMenuHomePage screen = launch(DigitalMenuHomePage.class);
        // Each offer card only opens the offer dialog; it is cancelled before the next card is
        // tapped.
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
        // The digital-menu card starts FindRestaurant with no extras, unlike the banner path that
        // adds image_click.
        assertNull(next.getExtras());
    }
}
