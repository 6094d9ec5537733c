/*
 * Shows blood camps in a grid and fetches more pages from the server as the user scrolls.
 * onCreateView binds the views, picks the column count, attaches CampAdapter over the shared
 * campList and asks MainActivity for the first batch through callGetAllAPI. updateData then
 * refreshes the grid. Each later page comes from onLoadMore, which goes through callAPI and
 * getCampDetails. getCampDetails sends a POST carrying the current list size, appends the parsed
 * camps to campList and notifies the adapter. The menu item opens RegisterActivity.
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
import com.android.volley.toolbox.StringRequest

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.MainActivity
import vijay.com.bloodamb.activity.RegisterActivity
import vijay.com.bloodamb.adapter.CampAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.util.EndlessScrollListener
import vijay.com.bloodamb.util.UtilFragment
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Every call into the host casts activity to MainActivity, so any other host throws
 * ClassCastException.
 */
class BloodCampFragment:UtilFragment() {
    /**
     * Offset for the next page, sent as the form field "start"; it is overwritten from
     * campList.size each time onLoadMore runs.
     */
    private var startLimit:Int=0
    // True from the start: the grid first fills while its tab is off screen, and a load-more
    // refused then is never asked again.
    var isViewed:Boolean=true
    @BindView(R.id.loadingProgressBar)
    lateinit var progressBar:ProgressBar
    @BindView(R.id.progressLayout)
    lateinit var progressLayout:LinearLayout
    @BindView(R.id.btn_retry)
    lateinit var btnRetry:Button
    @BindView(R.id.campRecyclerView)
    lateinit var recyclerview:RecyclerView
    @BindView(R.id.txtNocamps)
    lateinit var txtNoCamps:TextView
    private val TAG="CampFragment"
    var oldPosition=-1
    /**
     * Set once a page comes back as an empty array. Nothing in this class sets it back, so
     * load-more requests stop for the life of this fragment.
     */
    private var isResponseEmpty:Boolean=false
    var campAdapter:CampAdapter?=null
    /**
     * CampAdapter holds this same list object, so appending to it and calling notifyDataSetChanged
     * is how new rows appear. Assigning a new list here would leave the adapter showing the old
     * one.
     */
    var campList=ArrayList<AllDetails>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call the framework never invokes onCreateOptionsMenu, and the add-camp item
        // would not appear.
        setHasOptionsMenu(true)
       val view=inflater.inflate(R.layout.fragment_blood_camps,container,false)
        ButterKnife.bind(this,view)
        // Tablets get three columns and phones two.
        if((activity as MainActivity).isTablet)
        {
            setLayoutManager(3)
        }else{
            setLayoutManager(2)
        }
        setAdapter()
        (activity as MainActivity).callGetAllAPI()
        return view
    }
     fun showMenu(code:Int,allDetails: AllDetails,pos:Int)
     {
         (activity as MainActivity).showMenu(allDetails,code,pos)
     }
    fun showImage(v:View,url:String)
    {
        (activity as MainActivity).showImage(v,url)
    }
    fun setLayoutManager(count:Int)
    {
        recyclerview.setHasFixedSize(true)
        val grid=GridLayoutManager(activity,count,GridLayoutManager.VERTICAL,false)
        recyclerview.layoutManager=grid
        recyclerview.addOnScrollListener(object :EndlessScrollListener(grid){
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                Log.w(TAG,"On load more working start limit : $startLimit is response empty $isResponseEmpty")
                // The offset is the count of camps already held, so no page is skipped after one
                // refused, offline or failed; getParams sends it as "start".
                startLimit=campList.size
                // A page is asked for only when the list holds a nonzero multiple of ten. With 20
                // camps, 20 >= 10 and 20 % 10 == 0, so a request goes out. With 23, the remainder
                // is 3, so a short last page ends further loading.
                if(!(isResponseEmpty) && campList.size>=10 && isViewed && ((campList.size)%10)==0) {
                    // Both the success and the error listener in getCampDetails hide this layout
                    // again.
                    showView(progressLayout)
                    callAPI()
                }
            }
        })
    }
    private fun callAPI()
    {
        // When offline, no request is queued and only the noInternet message is shown.
        if((activity as MainActivity).isConnectedToInternet()){
            getCampDetails()
        }else{
            val noInternet=(activity as MainActivity).noInternet
            toastMsg(noInternet,activity as Context)
        }
    }
    fun hideRetryLayout()
    {
        Log.w(TAG,"inside hide retry layout")
        if(btnRetry.isShown){
            btnRetry.visibility=View.GONE
        }
    }
    fun showRetryLayout()
    {
        if(!btnRetry.isShown){
            btnRetry.visibility=View.VISIBLE
        }
    }
    @OnClick(R.id.btn_retry)
    fun retry()
    {
        (activity as MainActivity).callGetAllAPI()
    }

    /***
     * get camp details from server
     */
    private fun getCampDetails()
    {
        // The form body comes from getParams and the headers from getHeaders, both defined on this
        // anonymous request.
        val campRequest=object : StringRequest(Request.Method.POST,API.GET_CAMP_DETAILS, Response.Listener {
            response->
            Log.w(TAG,"Response : $response")
            goneView(progressLayout)
            try {
                // The response must be a JSON array. A non-array body or a missing key throws
                // JSONException, caught below, and camps parsed before the failing object stay in
                // the list.
                val dataArray=JSONArray(response)
                if(dataArray.length()>0){
                    for(i in 0 until dataArray.length())
                    {
                        val json=dataArray.getJSONObject(i)
                            // Nine string fields of each object are passed to AllDetails in this
                            // order, followed by false.
                            campList.add(AllDetails(json.getString("campName"),
                                    json.getString("Mobile"),
                                    json.getString("campDate"),
                                    json.getString("organizerName"),
                                    json.getString("campCity"),
                                    json.getString("campAddress"),
                                    json.getString("campImage"),
                                    json.getString("postedDate"),
                                    json.getString("id"),
                                    false))
                    }
                    if(campList.size>0)
                    {
                        campAdapter!!.notifyDataSetChanged()
                    }else{
                        txtNoCamps.visibility=View.VISIBLE
                    }
                }else{
                    // An empty array is read as the end of the data.
                    isResponseEmpty=true
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {
            error->
            goneView(progressLayout)
            // Failures are only logged; the next scroll recomputes startLimit from campList.size
            // and asks for the same page again.
            Log.w(TAG,"Error : $error")
        })
        {
            override fun getParams(): MutableMap<String, String> {
                val  param=HashMap<String,String>()
                param["start"]=startLimit.toString()
                return param
            }
            override fun getHeaders(): MutableMap<String, String> {
                val headers=HashMap<String,String>()
                // Each request carries API.HEADERVAL under the key "header".
                headers["header"]=API.HEADERVAL
                return headers
            }
        }
        // The singleton gets the context before the request is queued.
        VolleySingleton.setContext(activity as Context)
        VolleySingleton.addToRequestQueue(campRequest)
    }
    /**
     * Refreshes the grid after campList has been filled, showing the empty text only when nothing
     * is there, and hides the retry button.
     */
    fun updateData()
    {
        if(campList.size>0)
        {
            campAdapter!!.notifyDataSetChanged()
            txtNoCamps.visibility=View.GONE
        }else{
            txtNoCamps.visibility=View.VISIBLE
        }
        hideRetryLayout()
    }


    private fun setAdapter()
    {
        campAdapter=CampAdapter(activity as Context,this,campList)
        recyclerview.adapter=campAdapter
    }
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.camp_fragment_menu,menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws on a null item. Every selection, including addCamps, still returns the
        // result of super.
        if(item!!.itemId==R.id.addCamps)
        {
            // The extra isDonorRegistration=false is passed to RegisterActivity.
            startActivity(Intent(activity,RegisterActivity::class.java)
                .putExtra("isDonorRegistration",false))
        }
        return super.onOptionsItemSelected(item)
    }
}
