/*
 * Receives Firebase data messages and turns each into a notification, first fetching an optional
 * picture with Volley. onMessageReceived copies the title, body, img_url and id fields into static
 * fields and hands them to CheckForImageUrl. That method either queues an image request whose
 * callbacks call creatNotification, or calls creatNotification at once. creatNotification takes a
 * fresh id from a counter kept in PreferenceStorage, so each push stays as its own notification
 * that opens NotificationAcivity with its message id. showNotification is a separate path that
 * posts to NotificationAcivity, with an optional Open action to Splash. The private Send methods
 * reuse the static message fields and showNotification's stored pending intent and sound.
 */
package com.obsano.FireBase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obsano.R;
import com.obsano.activity.NotificationAcivity;
import com.obsano.activity.Splash;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * Hold the last data message's fields statically; each new message overwrites them for every
     * instance and static method.
     */
    private static String title;
    private static String message;
    private static String img_url;
    private static String notification_id;

    /**
     * Written by showNotification (the manager also by creatNotification) and read by the private
     * Send methods.
     */
    private static Intent intent;
    private static NotificationManager notificationManager;
    private static Uri soundUri;
    private static PendingIntent pendingIntent;

    /**
     * creatNotification tags every notification with this channel id and registers the channel on
     * Android O and later; FirebaseDataReceiver uses the same pair.
     */
    public static final String ANDROID_CHANNEL_ID = Constants.PACKAGE_NAME;
    public static final String ANDROID_CHANNEL_NAME = Constants.CHANNEL_NAME;

    /** The library hands a refreshed token here; it is saved as MyFirebaseInstanceIDService saves it. */
    @Override
    public void onNewToken(String token)
    {
        ConstantMethods.SaveDeviceToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Messages without a data payload post nothing from this method.
        if(remoteMessage.getData().size()>0)
        {

            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("body");
            img_url = remoteMessage.getData().get("img_url");
            notification_id = remoteMessage.getData().get("id");
            // Absent keys arrive as null; a null or empty img_url skips the image download.
            CheckForImageUrl(MyFirebaseMessagingService.this,title, message,
                    img_url, notification_id);
        }
    }

    public static void CheckForImageUrl(final Context mCtx, final String title, final String message,
                                        final String img_url, final String notification_id)
    {
        // Stays null and reaches creatNotification only with isImageAvailable false, so the
        // picture style is not built from it.
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(img_url))
        {
            // Volley runs this asynchronously: the method returns at once and the notification
            // appears only when one of the two callbacks runs. Max width and height of 0 keep the
            // image unscaled, and RGB_565 decodes it at two bytes per pixel.
            ImageRequest imageRequest= new ImageRequest(img_url, new Response.Listener<Bitmap>()
            {
                @Override
                public void onResponse(Bitmap bitmapResponse)
                {
                    // Passing true makes creatNotification use BigPictureStyle with the downloaded
                    // bitmap.
                    creatNotification(mCtx, true, title, message, bitmapResponse, notification_id);
                }
            }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // A failed download still posts the notification, as plain expanded text.
                    creatNotification(mCtx, false, title, message, bitmap, notification_id);
                }
            });
            MySingleTon.getmInstance(mCtx).addToRequestQue(imageRequest);}

        else
        {
            creatNotification(mCtx, false, title, message, bitmap, notification_id);
        }
    }

    /**
     * Builds a notification that opens NotificationAcivity, adding an Open action to Splash when
     * showFirstActionBtn is true. With img_url_ it waits for the download; without it, it posts at
     * once. The image callbacks post with id 0, while the text path uses the number in
     * R.string.notificationID, so the two replace each other only if that number is 0.
     */
    public static void showNotification(final Context mCtx, final String title_, final String message_,
                                        final String img_url_, final boolean showFirstActionBtn)
    {
        intent = new Intent(mCtx, NotificationAcivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);

        pendingIntent = PendingIntent.getActivity(mCtx, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        notificationManager = (NotificationManager) mCtx.getSystemService(NOTIFICATION_SERVICE);
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final Intent openIntent = new Intent(mCtx, Splash.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Both pending intents use request code 0, but their target activities differ, so they
        // stay distinct.
        final PendingIntent openPendingIntent = PendingIntent.getActivity(mCtx, 0, openIntent, PendingIntent.FLAG_ONE_SHOT);
        final NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mCtx);

        nBuilder.setAutoCancel(true).setContentTitle(title_).setContentText(message_).setContentIntent(pendingIntent)
                .setSound(soundUri).setPriority(NotificationCompat.PRIORITY_DEFAULT).setSmallIcon(R.drawable.icon);

        if (showFirstActionBtn)
            nBuilder.addAction(R.drawable.cast_ic_notification_on, "Open", openPendingIntent);

        if (!TextUtils.isEmpty(img_url_))
        {
            ImageRequest imageRequest = new ImageRequest(img_url_, new Response.Listener<Bitmap>()
            {
                @Override
                public void onResponse(Bitmap response)
                {
                    // The large image shows when expanded, and the app icon replaces it as the
                    // large icon in that view.
                    nBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response)
                            .bigLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon))
                            .setBigContentTitle(title_).setSummaryText(message_)
                    );

                    nBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, nBuilder.build());
                }
            }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message_))
                            .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon)).build();
                    nBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(0, nBuilder.build());
                }
            });

            MySingleTon.getmInstance(mCtx).addToRequestQue(imageRequest);
        }
        else
        {
            nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message_))
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon)).build();
            nBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            // parseInt throws NumberFormatException if that string resource is not a whole number.
            notificationManager.notify(Integer.parseInt(mCtx.getString(R.string.notificationID)), nBuilder.build());
        }
    }

    public static void creatNotification(final Context mCtx, boolean isImageAvailable, final String title, final String message,
                                         final Bitmap bitmap, final String notification_id)
    {
        Intent intent = new Intent(mCtx, NotificationAcivity.class);
        // NotificationAcivity receives the message id under "notification_id"; it is null when the
        // payload had no "id".
        intent.putExtra("notification_id",notification_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The counted id is also the request code, so each notification keeps its own pending
        // intent with its own notification_id.
        int notificationNumId = increamentNotificationNumberId(mCtx);
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, notificationNumId, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        android.support.v4.app.NotificationCompat.Builder nBuilder = new android.support.v4.app.NotificationCompat.Builder(mCtx);
        nBuilder.setAutoCancel(true).setContentTitle(title).setContentText(message).setContentIntent(pendingIntent)
                .setSound(soundUri).setPriority(NotificationCompat.PRIORITY_DEFAULT).setSmallIcon(R.drawable.icon) .setChannelId(ANDROID_CHANNEL_ID);

        notificationManager = (NotificationManager) mCtx.getSystemService(NOTIFICATION_SERVICE);

        // Android O and later need a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists keeps that channel's settings. The
            // lights, vibration and lock-screen setting below therefore apply only when the
            // channel is first created here, not when FirebaseDataReceiver created it first.
            NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the message text on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);

        }


        // Only the image download's success callback passes true here.
        if (isImageAvailable)
        {
            nBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                    .bigLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon))
                    .setBigContentTitle(title).setSummaryText(message)
            );

            nBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting with the counted id keeps earlier notifications in place: ids 5 and then 6
            // appear side by side.
            notificationManager.notify(notificationNumId, nBuilder.build());
        }
        else
        {
            nBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon)).build();
            nBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationNumId, nBuilder.build());
        }
    }

    /**
     * Reads the stored counter, adds one, saves it and returns it, one caller at a time, so a
     * text push on the worker thread and a picture on the main thread never share an id. A stored 4
     * gives id 5 and saves 5. At Integer.MAX_VALUE the next value wraps to Integer.MIN_VALUE.
     */
    private static synchronized int increamentNotificationNumberId(Context mCtx)
    {
        PreferenceStorage preferenceStorage = new PreferenceStorage(mCtx);
        int notificationNumId = preferenceStorage.getIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID);
        Log.i("notificationNumId",String.valueOf(notificationNumId));
        notificationNumId ++;
        preferenceStorage.saveIntData(PreferenceStorage.KEY_NOTIFICATION_NUM_ID, notificationNumId);
        return notificationNumId;
    }

    /**
     * Posts with the static title and message from the last data message, using the pending intent
     * and sound that showNotification stored last.
     */
    private void SendNormalNotification()
    {
        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(this);
        final Notification notification = mBuilder.setSmallIcon(R.drawable.icon)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build();
        // Id 0 is shared with showNotification's image path, so either replaces the other.
        notificationManager.notify(0, notification);

    }

    /**
     * Uses the same static fields as SendNormalNotification, but posts only after the img_url
     * download succeeds; on failure nothing is posted.
     */
    private void SendImageNotification()
    {
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this);
        nBuilder.setContentTitle(title);
        nBuilder.setContentText(message);
        nBuilder.setContentIntent(pendingIntent);
        nBuilder.setSound(soundUri);
        nBuilder.setSmallIcon(R.drawable.icon);

        ImageRequest imageRequest= new ImageRequest(img_url, new Response.Listener<Bitmap>()
        {
            @Override
            public void onResponse(Bitmap response) {
                nBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response));
                notificationManager.notify(0, nBuilder.build());
            }
        }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MySingleTon.getmInstance(this).addToRequestQue(imageRequest);
    }
}
