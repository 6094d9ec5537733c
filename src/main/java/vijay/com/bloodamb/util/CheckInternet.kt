/*
 * Reports connectivity two ways: each connectivity broadcast becomes one true/false call on the
 * single listener kept in the companion, and isConnected() answers on demand. Both ask
 * ConnectivityManager for the active network.
 */
package vijay.com.bloodamb.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Registered in the manifest for android.net.conn.CONNECTIVITY_CHANGE; tells the screen that
 * MyApplication.setConnectivityListener last set whether the device is now connected.
 */
class CheckInternet : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // When no listener is set, the broadcast is simply dropped.
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnected(context))
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {

        /**
         * One shared slot; each assignment replaces the previous listener.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        /**
         * Reads the system's active network through the application, so MyApplication.onCreate
         * must have run.
         */
        @JvmStatic
        fun isConnected(): Boolean {
            return isConnected(MyApplication.getInstance()!!)
        }

        private fun isConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // A network that is still connecting already counts as connected; no active network at
            // all gives false.
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }
    }
}
