/*
 * Shows the request details for one id passed in the launching intent. onCreate reads the "id" and
 * "name" extras and titles the toolbar with name. Only when id is non-empty does it attach the
 * adapter and post the id to the request-details endpoint. The JSON array reply is appended to
 * list, the same ArrayList the adapter was built with, so notifying the adapter is enough to
 * redraw. call, msg, share, showMenu and hideMenu are public, and the activity is passed to the
 * adapter's constructor.
 */
package vijay.com.bloodamb.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.widget.Button

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONArray

import vijay.com.bloodamb.R
import vijay.com.bloodamb.adapter.RequestDetailsAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.RequestDetails
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton
import vijay.com.bloodamb.util.dividerLineForRecyclerView

class RequestDetailsActivity : UtilActivity(), CheckInternet.ConnectivityReceiverListener {

    val TAG = "Request Details"

    @BindView(R.id.toolbar)
    lateinit var toolbar : Toolbar

    @BindView(R.id.myBloodRequestRecyclerview)
    lateinit var recyclerview : RecyclerView

    @BindView(R.id.btnRetry)
    lateinit var btnRetry : Button

    @BindString(R.string.noDonors)
    lateinit var noDonors: String

    @BindString(R.string.myBloodRequest)
    lateinit var title: String

    @BindString(R.string.pDialogmsg)
    lateinit var dialogMsg: String

    lateinit var adapter: RequestDetailsAdapter

    val list = ArrayList<RequestDetails>()

    /**
     * Filled from the intent extras; stays null when the intent has no extras.
     */
    var id : String ? = null

    var name : String ? = null

    /**
     * Index into list of the one row whose menu is open; -1 means no row's menu is open.
     */
    var lastPosition = - 1

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    override fun onCreate(savedInstanceState : Bundle ?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_blood_request)

        ButterKnife.bind(this)

        // The dialog is prepared here but shown only later, in callAPI, when a request is actually
        // sent.
        showDialog(this, false, dialogMsg)

        if(intent.extras != null) {

            id = intent.extras.getString("id")

            name = intent.extras.getString("name")

        }

        // The launching intent must carry a "name" extra, otherwise name!! throws before anything
        // else is set up.
        setupToolbarWithBackArrow(toolbar, name!!)

        // With a null or empty id, no adapter is attached and no request is sent, so the screen
        // stays empty.
        if(!id.isNullOrEmpty()) {

            setLinearLayoutManager(recyclerview, this)

            setAdapter()

            callAPI()

        }

    }

    override fun onOptionsItemSelected(item : MenuItem?) : Boolean {

        if (item!!.itemId == android.R.id.home) {

            super.onBackPressed()

        }

        return super.onOptionsItemSelected(item)

    }

    fun call(mobile : String) {

        Log.w(TAG,"Mobile number")

        // Without the call permission it only asks for it, and nothing here dials again after the
        // permission is granted.
        if (checkPermissionGranted(Constants.CALL, this)) {

            // The trim drops leading and trailing characters up to space, so " 98765 " becomes
            // "tel:98765".
            val uri : Uri = Uri.parse("tel:" + mobile.trim { it <= ' ' })

            val intent = Intent(Intent.ACTION_CALL, uri)

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(intent)

        }else{

            askPermission(arrayOf(Constants.CALL))

        }

    }

    fun share(details : RequestDetails) {

        shareData("Donor Details : \n Name : ${details.name}\n" +

                "Mobile : ${details.mobile}\n" +

                "Address : ${details.location}\n\nfrom BloodAmb")

    }

    fun msg (mobile : String) {

        val intent = Intent(Intent.ACTION_VIEW)

        // Opens the messaging app with the number as the recipient and no message body.
        intent.setData(Uri.parse("sms:"))

        intent.putExtra("address", mobile)

        startActivity(intent)

    }

    private fun shareData(shareContent : String){

        val intent = Intent(Intent.ACTION_SEND)

        intent.putExtra(Intent.EXTRA_TEXT, shareContent)

        intent.type = "text/plain"

        startActivity(intent)

    }

    fun showMenu(position : Int){

        // Closing the earlier row first keeps at most one menu open. After showMenu(2),
        // showMenu(5) sets row 2 false, row 5 true and lastPosition 5.
        if(lastPosition != -1){

            list[lastPosition].isMenuOpen = false

        }

        lastPosition = position

        list[lastPosition].isMenuOpen = true

        adapter.notifyDataSetChanged()

    }

    fun hideMenu(position : Int){

        // lastPosition is reset to -1 whichever row was open, not only when it equals position.
        lastPosition = -1

        list[position].isMenuOpen = false

        adapter.notifyDataSetChanged()

    }

    private fun setAdapter() {

        adapter = RequestDetailsAdapter(this, list, this)

        recyclerview.setAdapter(adapter)

        recyclerview.addItemDecoration(dividerLineForRecyclerView(this))

    }

    private fun callAPI(){

        // When offline, only the retry button appears and the dialog stays hidden.
        if (CheckInternet.isConnected()) {

            dialog!!.show()

            getRequestDetails()

        } else {

            showView(btnRetry)

        }

    }

    private fun getRequestDetails() {

        val request = object : StringRequest(Method.POST, API.GET_REQUEST_DETAILS, Response.Listener { response ->

            goneView(btnRetry)

            dialog!!.dismiss()

            Log.w(TAG, "Response : $response")

            val array = JSONArray(response)

            // Each object needs all six string fields, since getString throws when a key is
            // missing. New rows start with their menu closed.
            if(array.length() > 0) {

                    for(i in 0 until array.length()){

                        val obj = array.getJSONObject(i)

                        list.add(RequestDetails(obj.getString("date"),
                                                obj.getString("time"),
                                                obj.getString("name"),
                                                obj.getString("mobile"),
                                                obj.getString("profilePhoto"),
                                                obj.getString("location"),false))

                    }

                if(list.size > 0) adapter.notifyDataSetChanged()

            }else{

                // An empty array leaves the list as it was and shows the no-donors message.
                toastMsg(noDonors, this)

            }

        }, Response.ErrorListener { error ->

            showView(btnRetry)

            dialog!!.dismiss()

            Log.w(TAG, "Error : " + error.toString())

        }) {

            // The id goes in as a form field. It is non-null here because callAPI is reached only
            // when id is non-empty.
            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()

                params.put("id", id!!)

                return params

            }

            override fun getHeaders(): Map<String, String> {

                val params = HashMap<String, String>()

                params.put("header", API.HEADERVAL)

                return params

            }

        }

        // The context is set before the request is queued.
        VolleySingleton.setContext(this)

        VolleySingleton.addToRequestQueue(request)

    }

}
