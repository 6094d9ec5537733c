/*
 * Stores the refreshed Firebase instance-ID token in shared preferences whenever the platform
 * reports a token refresh.
 */
package vijay.com.bloodamb.fcm

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager

class MyFireBaseInstanceIdService : FirebaseInstanceIdService() {
    val TAG = "Instance Id"

    override fun onTokenRefresh() {
        super.onTokenRefresh()
        val fcmKey = FirebaseInstanceId.getInstance().token
        val sharedPreferenceManager = SharedPreferenceManager(this)
        Log.w(TAG, "Refresh Token : " + fcmKey)
        // Only a non-null, non-empty token is saved, so a missing token leaves the previously
        // stored key in place.
        if (!fcmKey.isNullOrEmpty()) {
            Log.w(TAG, "Refresh Token : " + fcmKey)
            sharedPreferenceManager.setFCMKEY(fcmKey!!)
        }
    }

}
