package vijay.com.bloodamb.fragment

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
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
import android.widget.RelativeLayout
import android.widget.SearchView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.MainActivity
import vijay.com.bloodamb.activity.RegisterActivity
import vijay.com.bloodamb.adapter.DonorAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.EndlessScrollListener
import vijay.com.bloodamb.util.UtilFragment
import vijay.com.bloodamb.util.VolleySingleton

class DonorsFragment : UtilFragment() {

    @BindView(R.id.mainLayout)
    lateinit var mainLayout: RelativeLayout

    @BindView(R.id.recyclerview)
    lateinit var recyclerview: RecyclerView

    @BindView(R.id.txtNoDonors)
    lateinit var txtNoDonors: TextView

    @BindView(R.id.btn_retry)
    lateinit var btnRetry : Button

    @BindView(R.id.loadingProgressBar)
    lateinit var progressBar : ProgressBar

    @BindView(R.id.progressLayout)
    lateinit var progressLayout : LinearLayout

    var donorList = ArrayList<AllDetails>()

    private var donorAdapter : DonorAdapter ?= null

    var sharedPreferenceManager : SharedPreferenceManager ?= null
    var searchView : SearchView ?= null

    private var startLimit = 0

    private val TAG = "DonorsFragment"
    var oldPosition = -1
    private var isResponseEmpty = false    //when the response from the server is empty

    var isViewed = true
    var type = "All"

    var selectedItems = ""
    var stringBuilder = StringBuilder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.w(TAG, "oncreate view")
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_donors, container, false)
        ButterKnife.bind(this, view)
        sharedPreferenceManager = SharedPreferenceManager(activity!!)

        // Tablets get three columns, phones two.
        if ((activity as MainActivity).isTablet)
            setLayoutManager(3)
        else
            setLayoutManager(2)

        txtNoDonors.visibility = View.GONE
        setAdapter()

        return view
    }

    fun hideRetryLayout(){
        Log.w(TAG, "inside hide retry layout")
        if (btnRetry.isShown)
            btnRetry.visibility = View.GONE
    }

    //adapts layout for recyclerview depending upon the size of device
    fun setLayoutManager(count: Int){
        // Registers a new scroll listener on each call, so this is called once per view.
        recyclerview.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(activity, count, GridLayoutManager.VERTICAL, false)
        recyclerview.layoutManager = layoutManager

        recyclerview.addOnScrollListener(object : EndlessScrollListener(layoutManager){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                // Each page is 10 rows, so the offset goes 0, 10, 20 as the list grows.
                startLimit = donorList.size
                // Paging runs only while the last page came back full: 20 rows loads more, 23 rows
                // or an empty reply stops it. No page is skipped after one refused, offline or failed.
                if (!isResponseEmpty && donorList.size >= 10 && isViewed && donorList.size % 10 == 0) {
                    showView(progressLayout)
                    callAPI(false)
                }
            }
        })
    }

    //shows the image through the activity
    fun showImage(v: View, url: String){
        (activity as MainActivity).showImage(v, url)
    }

    fun showRetryLayout(){
        if (!btnRetry.isShown)
            btnRetry.visibility = View.VISIBLE
    }

    //calls the get all API of the activity again when retry button is clicked
    @OnClick(R.id.btn_retry)
    fun retry(){
        (activity as MainActivity).callGetAllAPI()
    }

    //checks if phone is connected to internet or not
    private fun callAPI(isSort: Boolean){
        // With no connection, only a toast is shown, no request is queued and the progress views
        // are hidden.
        if((activity as MainActivity).isConnectedToInternet()){
            getAllDonors(isSort)
        }
        else{
            toastMsg((activity as MainActivity).noInternet, activity!!)
            goneView(progressLayout)
            goneView(progressBar)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.donors_fragment_menu, menu)

        val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView = menu!!.findItem(R.id.search).actionView as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))

        menu.findItem(R.id.search).setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                Log.w(TAG, "on expand working")
                (activity as MainActivity).toolbar.setBackgroundColor(ContextCompat.getColor(activity as MainActivity, R.color.icons))
                // Returning true lets the search view expand and collapse. The toolbar colour is
                // swapped to match.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                Log.w(TAG, "on collapse working")
                (activity as MainActivity).toolbar.setBackgroundColor(ContextCompat.getColor(activity as MainActivity, R.color.primary))
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item!!.itemId){
            R.id.sort -> {
                showAlertForBloodGroups()
            }
        }
        // Falls through to the default handling, which expands the search item's view.
        return super.onOptionsItemSelected(item)
    }

    //shows the menu for the donor through the activity
    fun showMenu(code: Int, details: AllDetails, pos: Int){
        (activity as MainActivity).showMenu(details, code, pos)
    }

    private fun showAlertForBloodGroups(){
        var selectedList = ArrayList<Int>()

        var bloodGroups = sharedPreferenceManager!!.getBLOOD_GROUPS().split(",").toTypedArray()
        var builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Blood Group")
        builder.setMultiChoiceItems(bloodGroups, null, object : DialogInterface.OnMultiChoiceClickListener{
            override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
                // Records indexes into bloodGroups. Unticking removes that index so it is not
                // sent.
                if(isChecked)
                    selectedList.add(which)
                else if(selectedList.contains(which))
                    selectedList.remove(which)
            }

        })

        builder.setPositiveButton("Done", object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                stringBuilder.clear()

                for (i in 0 until selectedList.size){
                    Log.w(TAG, bloodGroups[selectedList[i]])
                    // Quotes each group and joins them with commas in tap order. Picking X then Y
                    // gives 'X','Y'.
                    stringBuilder.append("'").append(bloodGroups[selectedList[i]]).append("'")
                    if (i != selectedList.size - 1)
                        stringBuilder.append(",")
                }
                Log.w(TAG, "Selected item : " + stringBuilder.toString())

                // With nothing ticked, the list and type are left as they were.
                if(selectedList.size > 0){
                    type = "sort"
                    // Resets the offset and clears the rows before the request, so the first page
                    // of results starts at 0 and old rows are not shown with new ones.
                    startLimit = 0
                    isResponseEmpty = false
                    donorList.clear()
                    donorAdapter!!.notifyDataSetChanged()
                    showView(progressBar)
                    callAPI(true)
                }
            }
        })
        builder.create().show()
    }

    //shows the menu for the donor at the given view through the activity
    fun showMenu(code: Int, details: AllDetails, pos: Int, v: View){
        (activity as MainActivity).showMenu(details, code, pos, v)
    }

    //sets up adapter for recyclerview
    private fun setAdapter(){
        donorAdapter = DonorAdapter(activity!!, donorList, this)
        recyclerview.adapter = donorAdapter
    }

    //calls this method from activity to update data and hide retry button
    fun updateData(){
        // The no-donors text shows only while the list is empty.
        if(donorList.size > 0){
            donorAdapter!!.notifyDataSetChanged()
            txtNoDonors.visibility = View.GONE
        }
        else{
            txtNoDonors.visibility = View.VISIBLE //shows the no donors text
        }
        hideRetryLayout()
    }

    fun CallToSearch(location: String){
        type = "location"
        stringBuilder.clear()
        stringBuilder.append(location)

        // Same reset as a sort: the first page of matches replaces the current list.
        startLimit = 0
        isResponseEmpty = false
        donorList.clear()
        donorAdapter!!.notifyDataSetChanged()
        showView(progressBar)

        // Closes the search box before the results load.
        searchView!!.onActionViewCollapsed()

        callAPI(true)

    }

    //gets donors from the server, adds them to the list and notifies the adapter
    private fun getAllDonors(isSort: Boolean){
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, API.GET_ALL_BLOOD_DONORS,
                Response.Listener<String> { response ->
                    Log.w(TAG, "Response : " + response)
                    try {
                        val jsonArray = JSONArray(response)     //changes string response to JSONArray
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObj = jsonArray.getJSONObject(i)    //gets JSONObject with position i
                                // getString and getInt throw JSONException on a missing key. Rows
                                // parsed before that object stay in the list.
                                donorList.add(AllDetails(jsonObj.getString("_id"), jsonObj.getString("name"), jsonObj.getString("bloodgroup"),
                                        jsonObj.getString("location"), jsonObj.getString("profilePhoto"), jsonObj.getString("mobile"),jsonObj.getString("countryName"),
                                        jsonObj.getInt("mobile_privacy"), jsonObj.getInt("profile_privacy")))  //gets values from respective keys and add into model class
                            }
                            Log.w(TAG, "Donor list size after : " +donorList.size)
                        }
                        else{
                            // Until a new search or sort, later scroll events make no more page
                            // requests.
                            isResponseEmpty = true
                        }
                        goneView(progressLayout)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        goneView(progressLayout)
                    }

                    // Every reply refreshes the adapter; a full reload (sort or location) also hides
                    // the centre progress bar and shows the no-donors text when nothing matched.
                    donorAdapter!!.notifyDataSetChanged()
                    if (isSort){
                        goneView(progressBar)
                        txtNoDonors.visibility = if (donorList.size > 0) View.GONE else View.VISIBLE
                    }
                }, Response.ErrorListener { error ->     //goes to error
            Log.w(TAG, "Error : " + error.toString())
            // Steps the offset back; the next load-more sets it again from the rows held. Values
            // of 10 or below are left unchanged.
            if (startLimit > 10)        //changes the start limit value so further values can be called
                startLimit -= 10

            goneView(progressLayout)
            goneView(progressBar)
        }) {
            // These fields are read when Volley builds the request body, so it sends the offset,
            // type and filter current at that time.
            override fun getParams(): Map<String, String> {
                val parameters = HashMap<String, String>()
                parameters["mobile"] = (activity as MainActivity).sharedPreferenceManager!!.getMOBILE()
                parameters["start"] = startLimit.toString()
                parameters["type"] = type
                // Holds either the quoted group list for "sort" or the raw location text for
                // "location".
                parameters["groups"] = stringBuilder.toString()
                return parameters
            }

            override fun getHeaders(): Map<String, String> {
                val header = HashMap<String, String>()
                header["header"] = API.HEADERVAL
                return header
            }
        }
        // The queue is given the current activity before each request is added.
        VolleySingleton.setContext(activity!!)
        VolleySingleton.addToRequestQueue(stringRequest)
    }
}
