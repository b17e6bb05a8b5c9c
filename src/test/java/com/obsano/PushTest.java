/*
 * Sends pushes and token refreshes through firebase-iid's own receiver and checks the
 * notifications posted, their channel, texts, picture and ids, and the screen each one opens.
 * Before each test the receiver's static fields are cleared, and the app's messaging service,
 * resolved from its action, is created and its binder registered with Robolectric, so the
 * receiver's bind reaches it. The helpers send a push, wait for a notification count, find a
 * notification by id and tap it.
 */
package com.obsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.obsano.activity.NotificationAcivity;
import com.obsano.activity.Splash;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes and token refreshes, delivered as firebase-iid delivers them: a broadcast to
 * its FirebaseInstanceIdReceiver, which binds the app's MESSAGING_EVENT service and hands it on.
 */
public class PushTest extends AppTestCase {
    /**
     * The action the receiver binds the messaging service with; token refreshes are sent under it
     * too.
     */
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    /**
     * The broadcast action of an incoming push.
     */
    private static final String PUSH = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * The host's part of the bind: the app's service for MESSAGING_EVENT, created, hands over its
     * binder. As in a freshly started process, firebase-iid's receiver holds no earlier binding.
     */
    @Before
    public void hostBindsTheMessagingService() throws Exception {
        // Static fields outlive a test in the same JVM, so each is set to null to drop any binding
        // an earlier test left.
        for (Field field : FirebaseInstanceIdReceiver.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // The service class is whatever the package declares for the action, so the test follows
        // the manifest rather than a fixed class.
        ResolveInfo info = app.getPackageManager().resolveService(new Intent(MESSAGING_EVENT).setPackage(app.getPackageName()), 0);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        Service messaging = Robolectric.buildService(type, new Intent(MESSAGING_EVENT)).create().get();
        // Registers the created service's binder for its component, so the receiver's bindService
        // gets this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), messaging.onBind(new Intent(MESSAGING_EVENT)));
    }

    /** A push as FCM broadcasts it, with the data the platform sends (title, body, id and maybe img_url). */
    private void push(String id, String image) {
        // Title and body are derived from the id, so push "7" is expected as "Offer 7" and "Body
        // 7".
        Intent push = new Intent(PUSH).putExtra("from", "1234567890").putExtra("title", "Offer " + id)
                .putExtra("body", "Body " + id).putExtra("id", id);
        if (image != null) {
            // The image is served by the test backend on the loopback port; a name it does not
            // serve yields a notification without a picture.
            push.putExtra("img_url", "http://127.0.0.1:" + backend.port() + "/img/" + image);
        }
        app.sendBroadcast(push);
    }

    private void posted(final int count) throws Exception {
        // Waits until exactly count notifications are active.
        waitFor(() -> shadowOf(manager()).size() == count);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown under this id. */
    private Notification withId(int id) {
        for (StatusBarNotification shown : manager().getActiveNotifications()) {
            if (shown.getId() == id) {
                return shown.getNotification();
            }
        }
        // Fails the test when no active notification has the id.
        throw new AssertionError("no notification " + id);
    }

    /** Taps the notification: the screen it opens. */
    private Intent tap(Notification notification) throws Exception {
        // Sends the content PendingIntent as a tap would, then reads the activity it started.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushMessageWithPicturePostsItAndOpensTheNotification() throws Exception {
        push("7", "offer-welcome.png");
        // the messaging service's notification (counted id 1) beside FirebaseDataReceiver's (id 0)
        posted(2);
        Notification shown = withId(1);
        // The channel's id is the package name and its name is CHANNEL_NAME.
        assertEquals(Constants.CHANNEL_NAME, manager().getNotificationChannel(Constants.PACKAGE_NAME).getName());
        assertEquals(Constants.PACKAGE_NAME, shown.getChannelId());
        assertEquals("Offer 7", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body 7", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The decoded picture is 40 pixels wide; the body of a picture push is in the summary
        // text.
        assertEquals(40, picture.getWidth());
        Intent opened = tap(shown);
        assertEquals(NotificationAcivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("notification_id"));
    }

    @Test
    public void textWithoutPictureAndEachNotificationKeepsItsCountedId() throws Exception {
        // The counter starts at 4, so the two counted pushes are expected under ids 5 and 6.
        prefs.saveIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID, 4);
        push("11", null);
        push("12", "missing.png");
        // A broadcast with only a sender; the counter still ends at 6, so it takes no counted id.
        app.sendBroadcast(new Intent(PUSH).putExtra("from", "1234567890"));
        posted(3);
        for (int id = 5; id <= 6; id++) {
            Notification notification = withId(id);
            String pushed = id == 5 ? "11" : "12";
            assertEquals("Offer " + pushed, notification.extras.getString(Notification.EXTRA_TITLE));
            // Neither the push without an image nor the one whose image is missing carries a
            // picture, and both put the body into the big-text extra.
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertEquals("Body " + pushed, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertEquals(pushed, tap(notification).getStringExtra("notification_id"));
        }
        assertEquals(6, prefs.getIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID));
    }

    @Test
    public void tokenRefreshSavesTheToken() throws Exception {
        prefs.saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, "old token");
        // Sent to the receiver class itself with the NEW_TOKEN intent wrapped inside; the wait
        // passes once the stored token is replaced.
        app.sendBroadcast(new Intent(app, FirebaseInstanceIdReceiver.class).setAction(MESSAGING_EVENT)
                .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new token")));
        waitFor(() -> prefs.getStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID).equals("new token"));
    }

    @Test
    public void pushBroadcastPostsItsBodyOpeningSplash() throws Exception {
        // A body-only push: the notification under id 0 takes the app name as title and the body
        // as text, and opens Splash.
        app.sendBroadcast(new Intent(PUSH).putExtra("body", "Your table is ready"));
        posted(2);
        Notification shown = withId(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Constants.PACKAGE_NAME, shown.getChannelId());
        assertNotNull(manager().getNotificationChannel(Constants.PACKAGE_NAME));
        assertEquals(Splash.class.getName(), tap(shown).getComponent().getClassName());
    }
}
