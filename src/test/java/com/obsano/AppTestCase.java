package com.obsano;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.obsano.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.BackendServer;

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
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        freshConstants();
        DeviceGeocoder.reset();
        app = RuntimeEnvironment.getApplication();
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
}
