/*
 * Keeps one process-wide Volley request queue, built lazily from the stored context on the first
 * addToRequestQueue, so setContext must run before any request; later context changes do not
 * rebuild the queue.
 */
package vijay.com.bloodamb.util

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

object VolleySingleton {

    private var context: Context? = null

    private var mRequestQueue: RequestQueue? = null

    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Builds the queue once and returns that same instance on every later call.
     */
    private fun getRequestQueue(): RequestQueue {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this.context)
        }
        return mRequestQueue!!
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        // 15,000 ms timeout and one retry; backoff multiplier 1 doubles the timeout for the retry.
        request.retryPolicy = DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        mRequestQueue = getRequestQueue()
        mRequestQueue!!.add(request)
        // Every add also empties the queue's shared response cache.
        mRequestQueue!!.cache.clear()
    }
}
