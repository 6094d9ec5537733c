/*
 * Shows the signed-in user's own blood requests or blood camps in a grid, with the mode fixed by
 * the boolean "isBloodRequest" intent extra. onCreate picks the theme, toolbar colour, adapter and
 * endpoint, then callAPI posts the stored mobile number and fills the shared bloodRequestList from
 * the JSON array it gets back. selectItem and disableSelectedItem keep selected_list of item ids
 * and swap a delete/edit menu into the toolbar. Delete posts those ids after a confirmation dialog
 * and removes each id the server returns. Edit opens DetailsActivity and registers an "update"
 * receiver that patches the item at the position sent back.
 */
package vijay.com.bloodamb.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest


import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import vijay.com.bloodamb.R
import vijay.com.bloodamb.adapter.MyBloodCampAdapter
import vijay.com.bloodamb.adapter.MyBloodRequestAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Both modes share every field and method; isBloodRequest decides which adapter is notified and
 * which JSON keys and request type are used.
 */
class MyBloodRequestActivity : UtilActivity() , CheckInternet.ConnectivityReceiverListener{

    @BindView(R.id.myBloodRequestRecyclerview)
    lateinit var recyclerview: RecyclerView

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindString(R.string.myBloodRequest)
    lateinit var title: String

    @BindString(R.string.pDialogmsg)
    lateinit var dialogMsg: String

    @BindString(R.string.errorMsg)
    lateinit var errorMsg: String

    /**
     * Tag used for every Log.w call in this activity.
     */
    val TAG = "My Blood Request"

    @BindString(R.string.noRequest)
    lateinit var noRequest: String

    @BindView(R.id.txtNoRecord)
    lateinit var txtNoRecord: TextView

    @BindView(R.id.btnRetry)
    lateinit var btnRetry: Button

    var sharedPreferenceManager: SharedPreferenceManager? = null
    /**
     * Stays null until gotoEdit first registers the receiver, which is why onDestroy checks it
     * before unregistering.
     */
    var myReceiver: BroadcastReceiver? = null

    lateinit var myBloodRequestAdapter: MyBloodRequestAdapter
    lateinit var myBloodCampAdapter: MyBloodCampAdapter
    var allDetails: AllDetails?=null
    /**
     * Defaults to false, so an intent without extras opens the camps mode.
     */
    var isBloodRequest = false

    /**
     * True while at least one item is selected; disableSelectedItem and disableActionMode set it
     * back to false.
     */
    var isInActionMode = false
    var editMenu : MenuItem?=null

    /**
     * Holds either requests or camps, never both, and the adapter built in onCreate gets this same
     * instance. Every change to it must be followed by a notify call on that adapter.
     */
    var bloodRequestList : ArrayList<AllDetails> = ArrayList<AllDetails>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_blood_request)
        ButterKnife.bind(this)

        // With no extras, isBloodRequest keeps its false default.
        if (intent.extras!=null) {
            isBloodRequest = intent.extras.getBoolean("isBloodRequest")
        }
        sharedPreferenceManager = SharedPreferenceManager(this@MyBloodRequestActivity)

        if (isBloodRequest) {
            setupToolbarWithBackArrow(toolbar, title)
        } else {
            setupToolbarWithBackArrow(toolbar, "My Camps")
        }

        // The progress dialog is created here so that callAPI and the delete flow can show and
        // dismiss it through dialog.
        this@MyBloodRequestActivity.showDialog(this, false, dialogMsg)


        // The isTablet resource flag picks a 3-column grid over the 2-column one.
        if (resources.getBoolean(R.bool.isTablet)){

            setGridLayoutManager(recyclerview, this@MyBloodRequestActivity,3)

        } else{
            setGridLayoutManager(recyclerview, this@MyBloodRequestActivity,2)
        }

        // The adapter has to be created before callAPI, because the response handler notifies the
        // lateinit adapter and would throw if it were still unset.
        if (isBloodRequest) {
            changeTheme(1)
            toolbar.setBackgroundColor(ContextCompat.getColor(this@MyBloodRequestActivity, R.color.primary_pos0))
            setAdapter()
            callAPI(API.MY_BLOOD_REQUEST)
        } else {
            changeTheme(3)
            toolbar.setBackgroundColor(ContextCompat.getColor(this@MyBloodRequestActivity, R.color.primarypos2))
            setAdapterForCamp()
            callAPI(API.MY_BLOOD_CAMPS)
        }
    }


    /**
     * Opens ViewImageActivity with the given url and runs a shared-element transition from v under
     * the name "image".
     */
    fun showImage(v: View, url: String){
        val intent: Intent = Intent(this@MyBloodRequestActivity , ViewImageActivity::class.java)
        intent.putExtra("url", url)
        val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "image")
        //start the new activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Activity options bundles are only accepted from API 16 on
            startActivity(intent, optionsCompat.toBundle())
        } else {
            startActivity(intent)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Ids of the selected items in the order they were picked; gotoEdit edits only the first one.
     */
    val selected_list = ArrayList<String>()

    /**
     * Marks the item at pos as selected and redraws it. On the first selection it inflates
     * delete_menu and caches the edit item, so later selections reuse that menu instead of
     * inflating it again.
     */
    fun selectItem(pos: Int){
        val details = bloodRequestList[pos]
        details.isSelected = true
        if (selected_list.size==0){
            toolbar.inflateMenu(R.menu.delete_menu)
            editMenu = toolbar.menu!!.findItem(R.id.edit)
        }
        isInActionMode = true
        if (isBloodRequest) {
            myBloodRequestAdapter.notifyItemChanged(pos)
        } else {
            myBloodCampAdapter.notifyItemChanged(pos)
        }
        selected_list.add(details.id!!)
        changeMenu()
    }

    /**
     * Shows the edit item only when exactly one item is selected, e.g. one selection shows it and
     * two hide it. editMenu must already be set by selectItem, or the !! throws.
     */
    private fun changeMenu() {
        if (selected_list.size==1){
            editMenu!!.isVisible = true
        } else{
            editMenu!!.isVisible = false
        }
    }

    /**
     * Clears the selection at pos and removes one occurrence of its id. When none are left it
     * leaves action mode and clears the toolbar menu.
     */
    fun disableSelectedItem(pos: Int){
        val details = bloodRequestList[pos]
        details.isSelected = false
        if (isBloodRequest) {
            myBloodRequestAdapter.notifyItemChanged(pos)
        } else {
            myBloodCampAdapter.notifyItemChanged(pos)
        }
        selected_list.remove(details.id!!)
        changeMenu()
        if (selected_list.size==0){
            isInActionMode = false
            toolbar.menu.clear()
        }
        if (isBloodRequest) {
            myBloodRequestAdapter.notifyItemChanged(pos)
        } else {
            myBloodCampAdapter.notifyItemChanged(pos)
        }

    }

    /**
     * Unselects every item, empties selected_list, clears the toolbar menu and redraws the whole
     * grid. It runs after a delete response and after gotoEdit.
     */
    private fun disableActionMode(){

        for (details in bloodRequestList){
            details.isSelected = false
        }
        isInActionMode = false
        selected_list.clear()
        toolbar.menu.clear()
        if (isBloodRequest) {
            myBloodRequestAdapter.notifyDataSetChanged()
        } else {
            myBloodCampAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends the selected ids as a JSON array string in "id", with type "BR" for requests or "BC"
     * for camps. The response is expected to be an array of objects whose "id" values name the
     * deleted items.
     */
    private fun deleteRequest(array: JSONArray) {


        dialog!!.show()
        VolleySingleton.setContext(this@MyBloodRequestActivity)
        VolleySingleton.addToRequestQueue(object : StringRequest(Request.Method.POST, API.DELETE_REQUEST, Response.Listener { s ->
            dialog!!.dismiss()
            try {
                val jsonArray = JSONArray(s)
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // Each returned id is dropped from the selection and its first matching
                        // entry is removed from the list.
                        selected_list.remove(jsonObject.getString("id"))

                        for (j in bloodRequestList.indices) {
                            val details = bloodRequestList[j]

                            if (details.id!!.contentEquals(jsonObject.getString("id"))) {
                                bloodRequestList.remove(details)
                                // The break is needed: after a removal the index range no longer
                                // matches the shorter list, so going on would skip an entry or
                                // read past the end.
                                break
                            }

                        }
                    }
                    if (isBloodRequest) {
                        myBloodRequestAdapter.notifyDataSetChanged()
                    } else {
                        myBloodCampAdapter.notifyDataSetChanged()
                    }
                } else {
                    // An empty response array means nothing was deleted, so the list is left as it
                    // was.
                    toastMsg("Sorry can't delete any request", this@MyBloodRequestActivity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after every successful response, even when parsing threw, so the selection
            // always ends here.
            disableActionMode()

        }, Response.ErrorListener { error ->
            dialog!!.dismiss()
            // On a network error the selection and action mode stay in place, so the user can try
            // the delete again.
            toastMsg("Error try again later", this@MyBloodRequestActivity)
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["id"] = array.toString()
                if (isBloodRequest) {
                    params["type"] = "BR"
                } else {
                    params["type"] = "BC"
                }
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["header"] = API.HEADERVAL
                return params
            }
        })
    }

    private fun setAdapterForCamp() {
        myBloodCampAdapter =  MyBloodCampAdapter(this@MyBloodRequestActivity, this, bloodRequestList)
        recyclerview.adapter = myBloodCampAdapter
    }

    /**
     * Offline, only the retry button is shown and the progress dialog is never opened.
     */
    private fun callAPI(url : String) {
        if (CheckInternet.isConnected()) {
            dialog!!.show()
            getBloodRequests(url)
        } else {
            showView(btnRetry)
        }
    }


    fun setAdapter(){
        myBloodRequestAdapter = MyBloodRequestAdapter(this@MyBloodRequestActivity, bloodRequestList, this)
        recyclerview.adapter = myBloodRequestAdapter
    }


    /**
     * Posts the stored mobile number to url and parses the reply as a JSON array. Items are
     * appended to bloodRequestList; the list is not cleared here.
     */
    private fun getBloodRequests(url : String){
        VolleySingleton.setContext(this@MyBloodRequestActivity)
        VolleySingleton.addToRequestQueue(object : StringRequest(Request.Method.POST, url, Response.Listener { s ->
            Log.w(TAG , "Response :" + s)
            goneView(btnRetry)
            dialog!!.dismiss()
            try {
                var obj : JSONObject
                var jsonArray = JSONArray(s)
                if (jsonArray.length()>0){
                    // A non-empty array hides the no-record text, even if every object turns out
                    // to be a failure entry.
                    txtNoRecord.visibility = View.GONE

                    for (i in 0 until jsonArray.length()){
                        obj  = jsonArray.getJSONObject(i)

                        // Objects whose "message" is "failure" are skipped. A missing key throws
                        // JSONException, which ends the loop at the catch below.
                        if (!obj.getString("message").equals("failure")) {
                            if (isBloodRequest) {
                                // Request rows use seven constructor arguments: name, group, date,
                                // location, mobile, id and an unselected flag.
                                bloodRequestList.add(AllDetails(obj.getString("name"), obj.getString("bloodGroup"),
                                        obj.getString("requestDate"), obj.getString("location"),
                                        obj.getString("mobile"), obj.getString("id"), false))
                            }  else{
                                Log.w(TAG , "Camp name : " + obj.getString("campName"))
                                // Camp rows use ten arguments, read from the camp keys in the
                                // order shown, plus an unselected flag.
                                bloodRequestList.add(AllDetails(obj.getString("campName") , obj.getString("Mobile") ,
                                        obj.getString("campDate") , obj.getString("organizerName") ,
                                        obj.getString("campCity") , obj.getString("campAddress") ,
                                        obj.getString("campImage") , obj.getString("postedDate") , obj.getString("id"), false))
                            }
                        }
                    }
                    if (bloodRequestList.size>0){
                        if (isBloodRequest) {
                            myBloodRequestAdapter.notifyDataSetChanged()
                        }  else{
                            Log.w(TAG , "Camp list size : " + (bloodRequestList.size))
                            myBloodCampAdapter.notifyDataSetChanged()
                        }
                    }

                } else{
                    // Only a completely empty array shows the no-record text.
                    txtNoRecord.visibility = View.VISIBLE
                }

            } catch (e : JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            dialog!!.dismiss()
            toastMsg(errorMsg, this@MyBloodRequestActivity)
            // On error the retry button appears beside the error toast.
            showView(btnRetry)
            Log.w(TAG , "Error :" + error.toString())
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // The mobile number is read from shared preferences each time the request builds
                // its parameters.
                params["mobile"]= SharedPreferenceManager(this@MyBloodRequestActivity).getMOBILE()
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["header"] = API.HEADERVAL
                return params
            }
        })
    }

    /**
     * Listens for the "update" action sent after an edit. The "pos" extra must be a valid index
     * into bloodRequestList, otherwise the broadcast is ignored.
     */
    private fun registerReceiver() {
        myReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val extras = intent?.extras ?: return
                val pos = extras.getInt("pos", -1)
                Log.w(TAG, "pos " + pos)
                if (pos !in bloodRequestList.indices) {
                    return
                }
                if (isBloodRequest) {
                    // In request mode the date, blood group and mobile are copied onto the item,
                    // and only that row is redrawn.
                    val date = extras.getString("date")
                    val bloodGroup = extras.getString("blood")
                    val mobile = extras.getString("mobile")
                    val details = bloodRequestList[pos]
                    details.bloodGroup = bloodGroup
                    details.mobile = mobile
                    details.date = date
                    myBloodRequestAdapter.notifyItemChanged(pos)
                } else {
                    // In camp mode the date, address and mobile are copied onto the item, and the
                    // whole grid is redrawn.
                    val date = extras.getString("date")
                    val address = extras.getString("address")
                    val mobile = extras.getString("mobile")
                    val details = bloodRequestList[pos]
                    details.campAddress = address
                    details.mobile = mobile
                    details.date = date
                    myBloodCampAdapter.notifyDataSetChanged()
                }

            }
        }
        registerReceiver(myReceiver, IntentFilter("update"))
    }

    /**
     * Unregisters the receiver only if gotoEdit registered it.
     */
    override fun onDestroy() {
        if (myReceiver != null) {
            unregisterReceiver(myReceiver)
        }
        super.onDestroy()
    }

    /**
     * Finds the index of the first selected id, registers the update receiver once, and opens
     * DetailsActivity in editable mode with that item. Action mode ends whether or not a match was
     * found.
     */
    private fun gotoEdit() {
        var i = 0
        val bloodRequestListSize = bloodRequestList.size
        while (i < bloodRequestListSize) {
            val details = bloodRequestList[i]
            if (details.id!!.contentEquals(selected_list[0])) {
                if (myReceiver == null) {
                    registerReceiver()
                }
                // "code" uses 1 for requests and 3 for camps, matching the changeTheme values in
                // onCreate. "pos" is the index the "update" broadcast must send back.
                val intent = Intent(this@MyBloodRequestActivity, DetailsActivity::class.java).putExtra("isFromNotification", "false").putExtra("pos", i).putExtra("code", if (isBloodRequest) 1 else 3).putExtra("data", details).putExtra("isEditable", true)
                startActivity(intent)
                break
            }
            i++
        }
        disableActionMode()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.edit -> {
                gotoEdit()
                return true
            }

            R.id.delete -> {
                // Builds an array of objects such as {"id": "<id>"}, one per selected id. With
                // nothing selected no dialog is shown.
                val jsonArray = JSONArray()
                try {
                    for (i in selected_list.indices) {
                        val jsonObject = JSONObject()
                        jsonObject.put("id", selected_list[i])
                        jsonArray.put(jsonObject)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                if (jsonArray.length() > 0) {
                    alertForDelete(jsonArray)
                }
                return true
            }

            android.R.id.home -> {
                // The toolbar back arrow behaves like the system back button.
                super.onBackPressed()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }


    /**
     * Asks the user to confirm before deleting. "Yes" checks connectivity before posting, and "No"
     * only closes the dialog, so the selection stays in place either way.
     */
    private fun alertForDelete(array: JSONArray){

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete ?")
        builder.setMessage("Are you sure want to delete?")
        builder.setIcon(android.R.drawable.ic_menu_delete)
        builder.setPositiveButton("Yes", object : DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface?, which: Int) {
                if (CheckInternet.isConnected()){
                    deleteRequest(array)
                } else{
                    toastMsg("No internet connection",this@MyBloodRequestActivity)
                }
            }

        })
        builder.setNegativeButton("No", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }

        })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Connectivity changes are ignored; the retry button appears only after a failed or offline
     * callAPI.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }

}
