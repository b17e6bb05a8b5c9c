/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService of the old firebase-iid library,
 * which no served firebase version holds any more. It keeps the one member the app calls: the
 * app's service overrides onTokenRefresh(), and this service calls it when it receives the event
 * the manifest registers it for (action com.google.firebase.INSTANCE_ID_EVENT).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
