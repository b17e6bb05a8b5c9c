package com.obsano;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.obsano.FireBase.MyFirebaseMessagingService;
import com.obsano.activity.NotificationAcivity;
import com.obsano.activity.Splash;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 40-42: push messages, token refresh and push broadcasts, delivered as the host does. */
public class PushTest extends AppTestCase {

    /** The app's service the manifest registers for the host's event, created as the host does. */
    private Service service(String action) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()), 0);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        return Robolectric.buildService(type, new Intent(action)).create().get();
    }

    /** A push message with the data the platform sends (title, body, id and maybe img_url). */
    private void push(String id, String image) throws Exception {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("title", "Offer " + id).addData("body", "Body " + id).addData("id", id);
        if (image != null) {
            message.addData("img_url", "http://127.0.0.1:" + backend.port() + "/img/" + image);
        }
        ((MyFirebaseMessagingService) service("com.google.firebase.MESSAGING_EVENT")).onMessageReceived(message.build());
    }

    private List<Notification> posted(final int count) throws Exception {
        waitFor(() -> shadowOf(manager()).size() == count);
        return shadowOf(manager()).getAllNotifications();
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private int idOf(Notification notification) {
        for (StatusBarNotification shown : manager().getActiveNotifications()) {
            if (shown.getNotification() == notification) {
                return shown.getId();
            }
        }
        return -1;
    }

    /** Taps the notification: the screen it opens. */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushMessageWithPicturePostsItAndOpensTheNotification() throws Exception {
        push("7", "offer-welcome.png");
        Notification shown = posted(1).get(0);
        assertEquals(Constants.CHANNEL_NAME, manager().getNotificationChannel(Constants.PACKAGE_NAME).getName());
        assertEquals(Constants.PACKAGE_NAME, shown.getChannelId());
        assertEquals("Offer 7", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body 7", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        assertEquals(1, idOf(shown));
        Intent opened = tap(shown);
        assertEquals(NotificationAcivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("notification_id"));
    }

    @Test
    public void textWithoutPictureAndEachNotificationKeepsItsCountedId() throws Exception {
        prefs.saveIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID, 4);
        push("11", null);
        push("12", "missing.png");
        ((MyFirebaseMessagingService) service("com.google.firebase.MESSAGING_EVENT"))
                .onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").build());
        List<Notification> shown = posted(2);
        for (Notification notification : shown) {
            String id = notification.extras.getString(Notification.EXTRA_TITLE).substring(6);
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertEquals("Body " + id, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
            assertEquals(id.equals("11") ? 5 : 6, idOf(notification));
            assertEquals(id, tap(notification).getStringExtra("notification_id"));
        }
        assertEquals(6, prefs.getIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID));
    }

    @Test
    public void tokenRefreshSavesTheToken() throws Exception {
        prefs.saveStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID, "old token");
        service("com.google.firebase.INSTANCE_ID_EVENT").onStartCommand(new Intent("com.google.firebase.INSTANCE_ID_EVENT"), 0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token == null ? "" : token, prefs.getStringData(PreferenceStorage.KEY_FIREBASE_DEVICE_TOKEN_ID));
    }

    @Test
    public void pushBroadcastPostsItsBodyOpeningSplash() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("body", "Your table is ready"));
        Notification shown = posted(1).get(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your table is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Constants.PACKAGE_NAME, shown.getChannelId());
        assertNotNull(manager().getNotificationChannel(Constants.PACKAGE_NAME));
        assertEquals(0, idOf(shown));
        assertEquals(Splash.class.getName(), tap(shown).getComponent().getClassName());
    }
}
