package com.obsano;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.obsano.activity.FindRestaurant;
import com.obsano.activity.MainActivity;
import com.obsano.activity.Splash;
import com.obsano.activity.getlocation.GeocodeAddressIntentService;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free port of this
 * machine for each test, with the host's part done as on a device (Firebase initialised). Each
 * test starts as a freshly started app: the statics of Constants as the process starts with them
 * (the test classes share one process), the device's geocoder and time zone as the host has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static Map<Field, Object> constantsAtStart;
    protected BackendServer backend;
    protected Application app;
    protected PreferenceStorage prefs;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private NetworkInfo connection;

    @Before
    public void startBackend() throws Exception {
        freshConstants();
        DeviceGeocoder.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStorage(app);
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        backend = BackendServer.start(0);
        Constants.baseUrl = "http://127.0.0.1:" + backend.port() + "/api/";
        Constants.baseUrlNewV1 = "http://127.0.0.1:" + backend.port() + "/v1/";
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        backend.stop();
        TimeZone.setDefault(null);
    }

    private static void freshConstants() throws IllegalAccessException {
        if (constantsAtStart == null) {
            constantsAtStart = new HashMap<>();
            for (Field field : Constants.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    constantsAtStart.put(field, field.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> field : constantsAtStart.entrySet()) {
            field.getKey().set(null, field.getValue());
        }
    }

    /** Creates, starts and resumes the activity as the system would for this intent. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The next activity the given one started, launched; fails when it started none of that type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return launch(type, next);
    }

    /** The user comes back to this launched screen from another: it pauses and resumes. */
    protected void returnTo(Activity screen) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == screen) {
                controller.pause().resume();
                return;
            }
        }
        fail(screen + " was not launched");
    }

    /** Waits for the screen to finish; answers the class name of the screen it opened. */
    protected String opened(final Activity screen) throws Exception {
        waitFor(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs the main looper until the condition holds (replies arrive from OkHttp's threads). The
     * condition must be one that only the awaited reply makes true.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * From the start: Splash, then the outlet of that row on FindRestaurant (a single outlet opens at
     * once); answers the screen the choice starts.
     */
    protected Intent chooseOutlet(final int row) throws Exception {
        final Splash splash = launch(Splash.class);
        waitFor(splash::isFinishing);
        final FindRestaurant outlets = follow(splash, FindRestaurant.class);
        waitFor(() -> outlets.isFinishing() || outlets.findViewById(R.id.recyclerViewFindRastaurant) != null
                && list(outlets, R.id.recyclerViewFindRastaurant).getChildCount() > row);
        if (!outlets.isFinishing()) {
            list(outlets, R.id.recyclerViewFindRastaurant).getChildAt(row).performClick();
        }
        return shadowOf(outlets).getNextStartedActivity();
    }

    /** The home screen of merchant 1's outlet of that row (0: Indiranagar, 1: Koramangala), from the start. */
    protected MainActivity home(int row) throws Exception {
        Intent next = chooseOutlet(row);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(MainActivity.class, next);
    }

    /** Asha signs in with her password through the API, kept as SignIn keeps her; answers her token. */
    protected String login() throws Exception {
        String token = RestClient.getApiClient(Constants.baseUrl).getSignInResponse(Constants.API_KEY, Constants.MERCHANT_ID_Major,
                Constants.Hack_api_key, "9876543210", "asha1234").execute().body().getDetails().getToken();
        prefs.saveStringData(PreferenceStorage.KEY_CLIENT_TOKEN, token);
        prefs.saveStringData(PreferenceStorage.KEY_CLIENT_MOBILE, "9876543210");
        prefs.saveLoggin(PreferenceStorage.KEY_ISLOGGEDIN, true);
        return token;
    }

    /** The device: location permission granted and a GPS fix at DeviceGeocoder's position. */
    protected void locateDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(DeviceGeocoder.LATITUDE);
        here.setLongitude(DeviceGeocoder.LONGITUDE);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The host's part: runs the (geocoding) services the app started. */
    protected void runServices() {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildIntentService(GeocodeAddressIntentService.class, service).create().startCommand(0, 1);
        }
    }

    /** Takes the device off the network (false) or back on it (true). */
    protected void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            connection = network.getActiveNetworkInfo();
        }
        shadowOf(network).setActiveNetworkInfo(on ? connection : null);
    }

    /** The list, laid out as on a screen, so that its rows are there. */
    protected static RecyclerView list(Activity screen, int id) {
        return laid(screen.findViewById(id));
    }

    protected static RecyclerView laid(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog while it shows; null when none shows. */
    protected static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? text(dialog, android.R.id.message) : null;
    }

    /** Presses that button of the latest dialog, an alert of either kind. */
    protected static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
