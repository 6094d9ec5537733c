/*
 * Shows blood requests in a grid and pages more of them in from the server as the user scrolls.
 * onCreateView binds the views, picks the column count from the host activity's tablet flag and
 * attaches an adapter over bloodRequestList, the one list that both the fetches and updateData
 * work on. When the scroll listener reaches the end, it posts the current list size as the "start"
 * offset, appends the returned rows to that same list and notifies the adapter. Retry, item menus,
 * images and the offline message are all handled through MainActivity, which must be the host
 * activity.
 */
package vijay.com.bloodamb.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.AddBloodRequestActivity
import vijay.com.bloodamb.activity.MainActivity
import vijay.com.bloodamb.adapter.BloodRequestAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.util.EndlessScrollListener
import vijay.com.bloodamb.util.UtilFragment
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Every `activity as MainActivity` cast throws ClassCastException if the fragment is attached to
 * any other activity.
 */
class BloodRequestFragment : UtilFragment() {

    @BindView(R.id.bloodRequestRecyclerView)
    lateinit var recyclerview: RecyclerView

    @BindView(R.id.loadingProgressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.progressLayout)
    lateinit var progressLayout: LinearLayout

    @BindView(R.id.txtNoRequest)
    lateinit var txtNoRequest: TextView

    @BindView(R.id.btn_retry)
    lateinit var btnRetry: Button

    /**
     * This is the offset sent as the "start" form field; it equals the list size at fetch time, so
     * it is 20 after two full pages.
     */
    private var startLimit: Int = 0
    /**
     * While this is true, onLoadMore fetches nothing; the code here only reads it.
     */
    private var isResponseEmpty: Boolean = false

    // True from the start: the grid first fills while its tab is off screen, and a load-more
    // refused then is never asked again.
    var isViewed: Boolean = true
    private var bloodRequestAdapter: BloodRequestAdapter? = null
    private var TAG = "BloodRequest"

    /**
     * Rows fetched here are appended in server order; the adapter is built on this list, and each
     * batch of adds is followed by notifyDataSetChanged.
     */
    var bloodRequestList: ArrayList<AllDetails> = ArrayList()


    var oldPosition = -1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_blood_request, container, false)
        ButterKnife.bind(this, view)
        setHasOptionsMenu(true)
        txtNoRequest.visibility = View.GONE

        // Tablets get three columns and other devices two; this runs before setAdapter, so the
        // grid exists when the adapter is attached.
        if ((activity as MainActivity).isTablet) setLayoutManager(3)
        else setLayoutManager(2)

        setAdapter()

        return view
    }

    fun showMenu(code: Int, details: AllDetails, pos: Int) {
        (activity as MainActivity).showMenu(details, code, pos)

    }

    /**
     * Each call adds a new scroll listener on top of any earlier one; onCreateView calls it once
     * per created view.
     */
    fun setLayoutManager(count: Int) {

        recyclerview.setHasFixedSize(true)
        val grid = GridLayoutManager(activity, count, GridLayoutManager.VERTICAL, false)
        recyclerview.layoutManager = grid

        recyclerview.addOnScrollListener(object : EndlessScrollListener(grid) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                Log.w(TAG,"On load more working start limit : "+startLimit+" is response empty "+isResponseEmpty)
                // The offset is the count of requests already held, so no page is skipped after
                // one refused, offline or failed.
                startLimit = bloodRequestList.size
                // Only fetch the next page when the list holds complete pages of 10
                if (!isResponseEmpty) {
                    // For example, a list of 20 fetches with start 20, while 23 gives 23 % 10 = 3
                    // and fetches nothing, so a short page ends paging; a list under 10 never
                    // pages.
                    if (bloodRequestList.size >= 10) {
                        if (isViewed) {
                            if (bloodRequestList.size % 10 == 0) {
                                showView(progressLayout)
                                callAPI()
                            }
                        }
                    }
                }
            }
        })
    }

    fun showImage(v: View, url: String) {
        (activity as MainActivity).showImage(v, url)
    }

    private fun callAPI() {
        // Connectivity is checked before any request is queued; when offline, only a toast is
        // shown.
        if ((activity as MainActivity).isConnectedToInternet()) {
            getBloodRequests()
        } else {
            toastMsg((activity as MainActivity).noInternet, activity!!)
        }
    }

    fun hideRetryLayout() {
        Log.w(TAG, "inside hide retry layout")
        if (btnRetry.isShown) btnRetry.visibility = View.GONE
    }

    fun showRetryLayout() {
        if (!btnRetry.isShown) btnRetry.visibility = View.VISIBLE
    }

    /**
     * A retry asks the activity for its full reload instead of fetching a single page here.
     */
    @OnClick(R.id.btn_retry)
    fun retry() {
        (activity as MainActivity).callGetAllAPI()
    }

    private fun setAdapter() {
        // The adapter is given this fragment along with the list.
        bloodRequestAdapter = BloodRequestAdapter(activity!!, bloodRequestList, this)
        recyclerview.adapter = bloodRequestAdapter
    }

    fun addNewRequest() {
    }


    /**
     * This sends a POST whose "start" parameter comes from getParams and whose header named
     * "header" comes from getHeaders; the reply must be a JSON array of objects.
     */
    private fun getBloodRequests() {
        val request = object : StringRequest(Request.Method.POST, API.GET_BLOOD_REQUEST, object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Log.w(TAG, "Response :" + response)
                // The progress layout is hidden before parsing, so it also goes away on an empty
                // or malformed reply.
                goneView(progressLayout)
                try {
                    var jsonArray = JSONArray(response)
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val json = jsonArray.getJSONObject(i)
                            // Each field is read with getString, which throws JSONException on a
                            // missing key; rows added before the bad one stay in the list, but the
                            // adapter is not notified of them.
                            bloodRequestList.add(AllDetails(json.getString("name"), json.getString("bloodGroup"), json.getString("requestDate"), json.getString("location"), json.getString("mobile"), json.getString("id"), false))
                        }
                        bloodRequestAdapter!!.notifyDataSetChanged()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                Log.w(TAG, "Error :" + error.toString())
                // On a failure the list and offset stay unchanged, so the next load-more asks for
                // the same page again.
                goneView(progressLayout)
            }
        }) {
            override fun getParams(): MutableMap<String, String> {
                var map: MutableMap<String, String> = HashMap()
                map.put("start", "" + startLimit)
                return map
            }

            override fun getHeaders(): MutableMap<String, String> {
                var map: MutableMap<String, String> = HashMap()
                map.put("header", API.HEADERVAL)
                return map
            }

        }
        // The singleton gets its context set again before every enqueue.
        VolleySingleton.setContext(activity!!)
        VolleySingleton.addToRequestQueue(request)
    }

    /**
     * An empty list shows the no-request text instead of refreshing the adapter, a filled one hides
     * it; the retry button is hidden either way.
     */
    fun updateData() {
        if (bloodRequestList.size > 0) {
            bloodRequestAdapter!!.notifyDataSetChanged()
            txtNoRequest.visibility = View.GONE
        } else {
            txtNoRequest.visibility = View.VISIBLE
        }
        hideRetryLayout()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.camp_fragment_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The add item starts AddBloodRequestActivity; super's result is returned for every item,
        // this one included.
        if (item!!.itemId == R.id.addCamps) {
            startActivity(Intent(activity, AddBloodRequestActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

}
