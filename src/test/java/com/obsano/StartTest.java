/*
 * Launches Splash against the test backend and checks which first screen it opens under each build
 * flag, the brand data it keeps, and that a failed check opens nothing.
 */
package com.obsano;

import com.obsano.activity.BrandSelection;
import com.obsano.activity.DigitalMenuHomePage;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.Splash;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash checks the version with the backend and opens the build's first screen. */
public class StartTest extends AppTestCase {

    private String firstScreen() throws Exception {
        // Cleared before each launch so the size checks see only what this launch stored.
        Constants.BRANDs_DETAIL = null;
        return opened(launch(Splash.class));
    }

    @Test
    public void opensOutletsAndKeepsTheConfiguration() throws Exception {
        assertEquals(FindRestaurant.class.getName(), firstScreen());
        assertEquals(2, Constants.BRANDs_DETAIL.size());
        assertEquals(2, Constants.BRAND_BANNER_IMAGE.size());
        assertTrue(prefs.getBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE));
    }

    @Test
    public void brandAndDigitalMenuBuildsOpenTheirOwnFirstScreen() throws Exception {
        // The brand flag opens brand selection; with the digital-menu flag also set, the digital
        // menu's home page opens instead.
        Constants.IS_CHINA_GATE = true;
        assertEquals(BrandSelection.class.getName(), firstScreen());
        Constants.IS_DIGITAL_MENU = true;
        assertEquals(DigitalMenuHomePage.class.getName(), firstScreen());
    }

    @Test
    public void failedCheckIsReportedAndOpensNothing() throws Exception {
        // With the backend stopped the check fails: a dialog shows, Splash stays open and no
        // screen starts.
        backend.stop();
        final Splash splash = launch(Splash.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
