/*
 * On each registration-token refresh, reads the current token, logs it and shares it inside the
 * app through a local broadcast.
 */
package com.brabetia.sweetrecipes.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Log the token
        Log.e("MyAndroidFCMIIDService", "Refreshed token: " + refreshedToken);

        // Receivers registered with LocalBroadcastManager for action "tokenReceiver" get the
        // token, which may be null, under extra "token".
        Intent tokenIntent = new Intent("tokenReceiver");
        LocalBroadcastManager localBroadcastMgr =LocalBroadcastManager.getInstance(this);
        tokenIntent.putExtra("token",refreshedToken);
        localBroadcastMgr.sendBroadcast(tokenIntent);

    }
}
