/*
 * Logs the "code" and "title" extras of each intent handed to this job service and does nothing
 * else with them.
 */
package vijay.com.bloodamb.fcm

import android.content.Intent
import android.support.v4.app.JobIntentService
import android.util.Log

class FCMListenerService : JobIntentService() {

    val TAG = "FCMListenerService"
    override fun onHandleWork(intent: Intent) {
        Log.w(TAG, " values :" + intent.extras.getString("code")+ " " + intent.extras.getString("title"))
    }

}
