/*
 * Turns each broadcast it receives into a status-bar notification that opens Splash when tapped.
 * onReceive logs the intent and passes its "body" extra to SendNormalNotification. That method
 * builds the pending intent and, on Android O and later, registers the channel named by
 * MyFirebaseMessagingService's constants. It then posts an expandable text notification titled
 * with the app name. Every notification here uses id 0, so a newer one replaces the one already
 * shown.
 */
package com.obsano.FireBase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.obsano.R;
import com.obsano.activity.Splash;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver
{
    private final String TAG = "remoteMessage_4";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,intent.toString());
        // Only the "body" extra is read from the broadcast; the title comes from the app name
        // resource instead.
        SendNormalNotification(context, intent.getStringExtra("body"));
    }

    private void SendNormalNotification(Context mCtx, String message)
    {
        Intent intent = new Intent(mCtx, Splash.class);
        // CLEAR_TOP with SINGLE_TOP hands the intent to a Splash already on top of the back stack
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        final int icon = R.drawable.icon;
        final String title   = mCtx.getApplicationContext().getString(R.string.app_name);

        // FLAG_ONE_SHOT lets this pending intent fire only once, so a second tap on a stale
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // Android O and later show a notification only on an existing channel: the app's one.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, MyFirebaseMessagingService.ANDROID_CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(MyFirebaseMessagingService.ANDROID_CHANNEL_ID,
                    MyFirebaseMessagingService.ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
        }

        final Notification notification = mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon))
                .build();

        notificationManager.notify(0, notification);
    }

}
