/*
 * Saves each refreshed Firebase instance token through ConstantMethods.SaveDeviceToken when the
 * library reports a token refresh.
 */
package com.obsano.FireBase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obsano.utils.ConstantMethods;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        ConstantMethods.SaveDeviceToken(this, token);
    }
}
