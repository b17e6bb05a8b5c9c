package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine (not a test; the README's start command runs it): the backend
 * stand-in on a free port, the host's part (Firebase, a device position with its address, the
 * location permission), then the manifest's launcher activity, following each screen it opens and
 * printing what each shows.
 */
@Config(shadows = DeviceGeocoder.class)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        locateDevice();
        System.out.println("backend stand-in on port " + backend.port());

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(intent);
        for (int i = 0; i < 10; i++) {
            Intent next = settle();
            print(screen);
            if (next == null) {
                break;
            }
            screen = open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("\n== " + intent.getComponent().getShortClassName());
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Lets the screen work for a few seconds; answers the screen it opens, if any. */
    private Intent settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void print(Activity screen) {
        print(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
