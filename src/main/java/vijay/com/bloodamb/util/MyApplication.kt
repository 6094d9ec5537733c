/*
 * Keeps the running Application in a static field from onCreate on, so code without a Context,
 * such as CheckInternet.isConnected, can reach it.
 */
package vijay.com.bloodamb.util

import android.app.Application

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mInstance = this
    }

    /**
     * The receiver keeps one listener, so each screen sets itself again when it comes back to the
     * front.
     */
    fun setConnectivityListener(listener: CheckInternet.ConnectivityReceiverListener) {
        CheckInternet.connectivityReceiverListener = listener
    }

    companion object {

        private var mInstance: MyApplication? = null

        @JvmStatic
        fun getInstance(): MyApplication? {
            // Null until onCreate has run.
            return mInstance
        }
    }
}
