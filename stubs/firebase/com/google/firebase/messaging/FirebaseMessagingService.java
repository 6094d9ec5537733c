// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service that receives push messages and new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called by the host when the install gets a new token. */
    public void onNewToken(String token) {
    }

    /** Called by the host for each push message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
