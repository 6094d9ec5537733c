// Stand-in for Firebase's FirebaseInstanceIdService: the service told when the install's token changes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called by the host when the token changes. */
    public void onTokenRefresh() {
    }
}
