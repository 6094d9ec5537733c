/*
 * Runs the app's main screen: a three-tab pager of blood requests, donors and camps, plus a
 * navigation drawer with a profile header and a menu. onCreate binds views with ButterKnife,
 * creates the three fragments, and wires up the pager, the drawer and a broadcast receiver. It
 * then fetches remote configuration, which stores the blood groups and may prompt an update.
 * callGetAllAPI posts one request whose JSON array is split by category into the fragments' lists,
 * and the progress bars and retry layouts of all three fragments are switched together. Fragments
 * call back into public methods such as call, showMenu, showImage and acceptRequest, and shared
 * preferences decide what a guest user may open from the drawer.
 */
package vijay.com.bloodamb.activity

import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.transition.TransitionInflater
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.adapter.NavigationMenuAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.fragment.BloodCampFragment
import vijay.com.bloodamb.fragment.BloodRequestFragment
import vijay.com.bloodamb.fragment.DonorsFragment
import vijay.com.bloodamb.fragment.MenuFragment
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.MyApplication
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Implementing the connectivity listener lets onResume register this activity with MyApplication.
 * Connection changes then arrive in onNetworkConnectionChanged, which only logs them.
 */
class MainActivity : UtilActivity(), CheckInternet.ConnectivityReceiverListener {
    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        Log.w(TAG, "Network is connected : $isConnected")
    }


    /**
     * The nested ViewPagerAdapter cannot reach this instance field, so it logs under the same
     * literal text instead.
     */
    private var TAG = "MainActivity"
    @BindView(R.id.viewpager)
    lateinit var viewpager: ViewPager

    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout


    @BindString(R.string.donors)
    lateinit var donors: String

    @BindString(R.string.request)
    lateinit var request: String

    @BindString(R.string.camps)
    lateinit var camps: String

    @BindString(R.string.errorMsg)
    lateinit var errorMsg: String

    @BindView(R.id.bloodGroupLayout)
    lateinit var bloodGroupLayout: View

    /**
     * The three page fragments are created in onCreate and are the same instances handed to the
     * pager adapter. This lets the activity fill their lists and switch their progress and retry
     * views directly.
     */
    lateinit var donorFragment: DonorsFragment

    lateinit var requestFragment: BloodRequestFragment

    lateinit var campsFragment: BloodCampFragment

    @BindString(R.string.noInternet)
    lateinit var noInternet: String

    /**
     * Read from the R.bool.isTablet resource in onCreate, so its value follows the device's
     * resource qualifiers.
     */
    var isTablet = false

    @BindString(R.string.pDialogmsg)
    lateinit var pDialogMsg: String

    @BindView(R.id.drawer_layout)
    lateinit var drawerLayout: DrawerLayout

    @BindView(R.id.listview)
    lateinit var menuListView: ListView

    @BindView(R.id.navigation_view)
    lateinit var navigationView: NavigationView

    @BindString(R.string.profile)
    lateinit var profile: String


    @BindString(R.string.close)
    lateinit var close: String

    @BindString(R.string.open)
    lateinit var open: String

    /**
     * Created in initiateDrawer and registered as the drawer listener there; it stays null before
     * that.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    @BindString(R.string.signIn)
    lateinit var signIn: String


    /**
     * list holds the drawer labels and ids holds their icons, matched by index: entry i of list is
     * drawn with ids[i]. The six slots match the six labels that setAdapterForMenu adds.
     */
    var list = ArrayList<String>()
    var ids = IntArray(6)

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    @BindString(R.string.app_name)
    lateinit var title: String


    @BindString(R.string.myBloodRequest)
    lateinit var myRequest: String

    @BindString(R.string.myCamps)
    lateinit var myCamps: String

    @BindString(R.string.feedback)
    lateinit var feedback: String

    @BindString(R.string.aboutus)
    lateinit var aboutus: String

    @BindString(R.string.logout)
    lateinit var logout: String

    @BindString(R.string.chat)
    lateinit var chat: String

    /**
     * Assigned and registered in initializeReceiver and unregistered in onDestroy; the null check
     * there covers the time before assignment.
     */
    var myReceiver: BroadcastReceiver? = null

    var sharedPreferenceManager: SharedPreferenceManager? = null

    /**
     * Together with txtLocation and profileImage, this is looked up in loadDrawerData. The
     * receiver's code 4 branch later reloads the photo into profileImage.
     */
    var txtName: TextView? = null

    var txtLocation: TextView? = null

    var profileImage: CircleImageView? = null

    var header: View? = null

    /**
     * Assigned in initializeRemoteConfig. getValuesFromRemoteConfig runs only from that fetch's
     * completion listener, so the field is always set by the time it is read there.
     */
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Has to run before any bound field is used; setupToolbar on the next lines already reads
        // toolbar and title.
        ButterKnife.bind(this)
        val mContext = this
        sharedPreferenceManager = SharedPreferenceManager(mContext)
        setupToolbar(toolbar, title)
        isTablet = resources.getBoolean(R.bool.isTablet)
        // acceptRequest later calls dialog!!.show(), so the dialog inherited from UtilActivity has
        // to exist before any request is accepted.
        showDialog(mContext, false, pDialogMsg)
        donorFragment = DonorsFragment()
        requestFragment = BloodRequestFragment()
        campsFragment = BloodCampFragment()
        // The adapter must be set before setupWithViewPager so the tabs take their titles from
        // getPageTitle. A page limit of 3 keeps all three fragments retained once created, even
        // when off screen.
        setupViewPager(viewpager)
        tabLayout.setupWithViewPager(viewpager)
        viewpager.offscreenPageLimit = 3
        // Page 1 is the donors tab, because setupViewPager adds request, donors and camps in that
        // order. The page-change listener is only attached on the next line, so this first
        // selection does not reach onPageSelected.
        viewpager.currentItem = 1
        // Only whether the key is present is logged, never its value.
        Log.w(TAG, "mkey : " + (if (sharedPreferenceManager!!.getFCMKEY().isNullOrEmpty()) "missing" else "set"))
        viewPagerChangeListener()
        Log.w(TAG, "is Connected : " + isConnectedToInternet())
        initiateDrawer()
        initializeReceiver()
        initializeRemoteConfig()


    }

    /**
     * A cache expiration of 0 seconds asks the server for fresh values on every launch. The
     * listener is tied to this activity, so it is dropped if the activity stops before the fetch
     * completes.
     */
    private fun initializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Only successfully fetched values are activated. On failure the values
                        // activated earlier stay in effect.
                        mFirebaseRemoteConfig.activateFetched()
                    } else {
                        Log.w(TAG, "Task failure")
                    }
                    // Runs on both success and failure, so blood groups and the version check
                    // always use whatever values are active at that moment.
                    getValuesFromRemoteConfig()
                }
    }

    private fun getValuesFromRemoteConfig() {
        // get blood groups from remote config and set into shared preference
        val bloodGroups = mFirebaseRemoteConfig.getString("blood_groups")
        // Stored in shared preferences so other screens can read the list without touching remote
        // config.
        sharedPreferenceManager!!.setBLOOD_GROUPS(bloodGroups)

        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            var versionCode: Long = 0
            // From API 28 the long version code is read, which also carries the major part; older
            // devices only expose the int versionCode, which is widened here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.longVersionCode

            } else {
                versionCode = packageInfo.versionCode.toLong()
            }
            val versionOnRemoteConfig = mFirebaseRemoteConfig.getLong("version")
            // Example: remote version 12 against installed 10 leads to must_update being checked;
            // true shows the blocking dialog, false shows a snackbar. Firebase returns 0 for a
            // missing long key, which cannot exceed a positive installed version code.
            if (versionOnRemoteConfig > versionCode) {
                val forceUpdate = mFirebaseRemoteConfig.getBoolean("must_update")
                if (forceUpdate)
                    alertDialogForUpdate()
                else {
                    // The snackbar is anchored to the pager, so it appears over whichever tab is
                    // showing.
                    val snackbar = Snackbar.make(viewpager, "Update Available", Snackbar.LENGTH_LONG)
                    snackbar.setAction("Update", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            gotoPlayStore()
                        }

                    })
                    snackbar.show()
                }

            } else {
                Log.w(TAG, "No update available");
            }
            Log.w(TAG, "p Info " + versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        Log.w(TAG, "blood groups : $bloodGroups")
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException
     * switches to the https store page, which a browser can open.
     */
    private fun gotoPlayStore() {
        val packageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=$packageName")))
        }
    }


    /**
     * Built with only a positive button, so declining means leaving the dialog without going to
     * the store.
     */
    private fun alertDialogForUpdate() {
        AlertDialog.Builder(this)
                .setTitle("Update Available")
                .setMessage("Do you want to update........")
                .setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        gotoPlayStore()
                    }
                })
                .show()

    }

    /**
     * The receiver reads an int extra named code and a boolean named isSuccess. Codes 1 and 3
     * point the user to the drawer and open it, but only on success. Code 4 reloads the profile
     * photo, and any other code does nothing.
     */
    private fun initializeReceiver() {
        myReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val code = intent!!.extras!!.getInt("code")
                val isSuccess = intent.extras!!.getBoolean("isSuccess")
                when (code) {
                    1 -> {
                        if (isSuccess) {
                            toastMsg("Goto My Blood Request to see the updates", this@MainActivity)
                            drawerLayout.openDrawer(GravityCompat.START)
                        }
                    }
                    3 -> {
                        if (isSuccess) {
                            toastMsg("Goto My Camps to see the updates", this@MainActivity)
                            drawerLayout.openDrawer(GravityCompat.START)
                        }
                    }
                    // isSuccess is only logged here, so the photo is reloaded whatever its value.
                    // An empty stored photo leaves the current image as it is.
                    4 -> {
                        Log.w(TAG, "is success $isSuccess")
                        if (sharedPreferenceManager!!.getPROFILEPHOTO().length != 0) {
                            Picasso.get()
                                    .load(sharedPreferenceManager!!.getPROFILEPHOTO())
                                    .placeholder(R.drawable.user)
                                    .error(R.drawable.user)
                                    .into(profileImage)
                        }
                    }
                }

            }


        }
        // Registered for the "profile" action, so only broadcasts sent with that action string
        // reach this receiver.
        registerReceiver(myReceiver, IntentFilter("profile"))
    }

    /**
     * Unregistering before super.onDestroy stops the receiver from outliving the activity. The
     * null check covers an activity destroyed before initializeReceiver ran.
     */
    override fun onDestroy() {
        if (myReceiver != null) {
            unregisterReceiver(myReceiver)
        }
        super.onDestroy()
    }

    /**
     * The blood group panel and the pager take turns on screen; this hides the pager while the
     * panel is shown.
     */
    fun showBloodGroupView() {
        showView(bloodGroupLayout)
        goneView(viewpager)
    }

    /**
     * Bound to the cancel view, and also called on every page change, so switching tabs always
     * brings the pager back.
     */
    @OnClick(R.id.cancel)
    fun hideBloodgroupLayout() {
        goneView(bloodGroupLayout)
        showView(viewpager)
    }

    /**
     * The toggle is created with R.string.open and R.string.close as its accessibility
     * descriptions and added as a drawer listener. The drawer header and menu are then filled by
     * loadDrawerData.
     */
    private fun initiateDrawer() {
        mDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {}
        drawerLayout.addDrawerListener(mDrawerToggle!!)
        // With the indicator disabled, the toolbar shows the custom reorder icon, and navigation
        // taps go to the click listener set below rather than to the toggle.
        mDrawerToggle!!.isDrawerIndicatorEnabled = false
        val drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_reorder_white_24dp, applicationContext.theme)
        mDrawerToggle!!.setHomeAsUpIndicator(drawable)
        mDrawerToggle!!.setToolbarNavigationClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // isDrawerVisible is also true while the drawer is partly open, so a tap during a
                // slide closes it.
                if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START)
                    Log.w(TAG, "Drawer close")
                } else {
                    drawerLayout.openDrawer(GravityCompat.START)
                    Log.w(TAG, "Drawer open")
                }

            }
        })
        loadDrawerData()
    }


    /**
     * True only when the stored name equals "GUEST" exactly; the comparison is case-sensitive, so
     * "guest" counts as a real user.
     */
    private fun checkIsGuestUser(): Boolean {
        val name = sharedPreferenceManager!!.getNAME()
        return if (name.contentEquals("GUEST")) {
            true

        } else {
            false
        }

    }

    /**
     * Labels are appended to list in the order onItemClick expects: profile, my request, my camps,
     * feedback, about us, then sign in or log out. The list is not cleared here, and
     * initiateDrawer calls this once from onCreate.
     */
    private fun setAdapterForMenu() {

        list.add(profile)
        list.add(myRequest)
        list.add(myCamps)
        list.add(feedback)
        list.add(aboutus)


        val name = sharedPreferenceManager!!.getNAME()
        // The sixth entry depends on the guest check, so position 5 means sign in for a guest and
        // log out for anyone else.
        if (name.contentEquals("GUEST")) {
            list.add(signIn)
        } else {
            list.add(logout)
        }

        ids[0] = R.drawable.progile
        ids[1] = R.drawable.blood_request
        ids[2] = R.drawable.camps
        ids[3] = R.drawable.feedback
        ids[4] = R.drawable.aboutus
        ids[5] = R.drawable.login

        val adapter = NavigationMenuAdapter(this, list, ids)
        menuListView.adapter = adapter
    }


    /**
     * The location line joins the LOCATION and COUNTRYNAME preferences with a comma; for example
     * "Chennai" and "India" give "Chennai,India".
     */
    private fun loadDrawerData() {
        txtName = findViewById(R.id.txtName)
        txtLocation = findViewById(R.id.txtLocation)
        profileImage = findViewById(R.id.profileImage)
        txtName!!.text = sharedPreferenceManager!!.getNAME()
        txtLocation!!.text = sharedPreferenceManager!!.getLOCATION() + "," + sharedPreferenceManager!!.getCOUNTRYNAME()
        // An empty photo string skips Picasso, so the layout's own image stays. Otherwise the user
        // drawable shows while loading and also replaces a failed load.
        if (sharedPreferenceManager!!.getPROFILEPHOTO().length != 0) {
            Picasso.get()
                    .load(sharedPreferenceManager!!.getPROFILEPHOTO())
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(profileImage)
        }

        setAdapterForMenu()
        menuListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions follow the label order from setAdapterForMenu. Positions 0 to 2 are
                // refused for guests with a toast, and every branch closes the drawer.
                when (position) {
                    0 -> {
                        if (checkIsGuestUser()) {
                            toastMsg("You are a guest user, you don't have any profile with us", this@MainActivity)
                        } else {
                            startActivity(Intent(this@MainActivity, MyProfileActivity::class.java))
                        }
                        closeDrawer()
                    }
                    1 -> {
                        if (checkIsGuestUser()) {
                            toastMsg("You are a guest user, you don't have any profile with us", this@MainActivity)
                        } else {
                            // The isBloodRequest extra set to true is what separates this screen
                            // from the one opened at position 2.
                            startActivity(Intent(this@MainActivity, MyBloodRequestActivity::class.java)
                                    .putExtra("isBloodRequest", true))
                        }
                        closeDrawer()

                    }

                    2 -> {

                        if (checkIsGuestUser()) {
                            toastMsg("You are a guest user, you don't have any profile with us", this@MainActivity)
                        } else {
                            // Position 2 starts the same activity as position 1 but without the
                            // isBloodRequest extra.
                            startActivity(Intent(this@MainActivity, MyBloodRequestActivity::class.java))
                        }
                        closeDrawer()

                    }

                    3 -> {
                        startActivity(Intent(this@MainActivity, FeedbackActivity::class.java))
                        closeDrawer()
                    }
                    4 -> {
                        // Hands the URI to whatever app handles ACTION_VIEW for it, usually a
                        // browser.
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse("http://website.example"))
                        startActivity(intent)
                        closeDrawer()
                    }
                    // A guest is sent to LoginActivity as is. A signed-in user has KEEP_LOGIN
                    // cleared first. Both branches then finish this activity.
                    5 -> {
                        if (sharedPreferenceManager!!.getNAME().contentEquals("GUEST")) {
                            startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                        } else {
                            sharedPreferenceManager!!.setKEEP_LOGIN(false)
                            // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh
                            // task, so Back cannot return to this screen after logging out.
                            startActivity(Intent(this@MainActivity, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        }
                        closeDrawer()
                        finish()
                    }
                    else -> Log.w(TAG, "Nothing selected")
                }
            }

        }
    }

    private fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Hides the retry layouts before checking the connection, so a retry always starts from a
     * clean state. Offline, the toast is shown and the retry layouts come back without any request
     * being sent.
     */
    fun callGetAllAPI() {
        hideRetryLayout()
        Log.w(TAG, "call api")
        if (isConnectedToInternet()) {
            visibleProgressBar()
            getAllDetails()

        } else {
            toastMsg(noInternet, this)
            showRetryLayout()
        }
    }

    /**
     * Writes to each fragment's progressBar directly, so all three fragments must already have
     * their views when this runs.
     */
    private fun visibleProgressBar() {
        donorFragment.progressBar.visibility = View.VISIBLE
        campsFragment.progressBar.visibility = View.VISIBLE
        requestFragment.progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        donorFragment.progressBar.visibility = View.GONE
        campsFragment.progressBar.visibility = View.GONE
        requestFragment.progressBar.visibility = View.GONE
    }


    /**
     * If the permission check succeeds the call is placed at once. Otherwise only the permission
     * request is made, and nothing here places the call after it is granted.
     */
    @SuppressLint("MissingPermission")
    fun call(mobileNumber: String) {
        Log.w(TAG, "Mobile number")
        if (checkPermissionGranted(Constants.CALL, this)) {
            // The trim predicate strips any leading or trailing characters at or below a space,
            // including tabs and newlines; for example " 98765\n" becomes "98765".
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber.trim({ it <= ' ' })))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            askPermission(arrayOf<String>(Constants.CALL))
        }

    }

    /**
     * Lets fragments check a permission against this activity through the UtilActivity helper.
     */
    fun permissionCheck(permission: String): Boolean {
        return checkPermissionGranted(permission, this)
    }

    /**
     * Opens the MenuFragment dialog built for this entry and code under the tag "Dialog"; pos is
     * accepted but not read.
     */
    fun showMenu(details: AllDetails, code: Int, pos: Int) {
        Log.w(TAG, "Mobile number : " + details.mobile)
        val menuFragment = MenuFragment()
        val menuDialog = menuFragment.newInstance(code, details)
        menuDialog.show(supportFragmentManager, "Dialog")

    }

    /**
     * "image" must match the transition name of the image on the ViewImageActivity side for the
     * shared element animation to connect.
     */
    fun showImage(v: View, url: String) {
        val intent = Intent(this, ViewImageActivity::class.java);
        intent.putExtra("url", url)
        val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, v, "image")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, optionsCompat.toBundle())
        } else {
            startActivity(intent)
        }
    }

    /**
     * Same dialog as the overload above, but the tapped view is shared under the name "menu". The
     * inflated change_transform and change_bound transitions are used for the return and exit
     * animations.
     */
    fun showMenu(details: AllDetails, code: Int, pos: Int, v: View) {
        Log.w(TAG, "Mobile number : " + details.mobile)

        val changeBounds = TransitionInflater.from(this).inflateTransition(R.transition.change_bound)
        val changeTransform = TransitionInflater.from(this).inflateTransition(R.transition.change_transform)

        val menuFragment = MenuFragment()
        val menuDialog = menuFragment.newInstance(code, details)
        menuDialog.setSharedElementReturnTransition(changeTransform);
        menuDialog.setExitTransition(changeBounds);
        menuDialog.show(supportFragmentManager.beginTransaction().addSharedElement(v, "menu"), "Dialog")

    }

    /**
     * Posts the user id and request id. The server's response body is shown to the user as a toast
     * as is. Both outcomes dismiss the progress dialog opened on the first line.
     */
    fun acceptRequest(id: String) {
        dialog!!.show()
        Log.w(TAG, "Request id : " + id)
        val request = object : StringRequest(Method.POST, API.ACCEPT_REQUEST, object : Response.Listener<String> {
            override fun onResponse(p0: String?) {
                Log.w(TAG, "Response : " + p0)
                toastMsg(p0!!, this@MainActivity)
                dialog!!.dismiss()
            }

        }, object : Response.ErrorListener {
            override fun onErrorResponse(p0: VolleyError?) {
                dialog!!.dismiss()
                toastMsg(errorMsg, this@MainActivity)
                Log.w(TAG, "Error : " + p0.toString())
            }

        }) {
            // Volley sends these as form fields in the POST body; userId comes from the stored ID
            // preference.
            override  fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("userId", sharedPreferenceManager!!.getID())
                params.put("requestId", id)
                return params
            }

            // Every request in this activity sends the same API.HEADERVAL under a header named
            // "header".
            override  fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers.put("header", API.HEADERVAL)
                return headers
            }
        }
        // The context is set before queueing, on each call.
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)


    }

    private fun showRetryLayout() {
        donorFragment.showRetryLayout()
        requestFragment.showRetryLayout()
        campsFragment.showRetryLayout()
    }

    /**
     * If one fragment's hideRetryLayout throws, the exception is printed and the fragments after
     * it in this order are skipped.
     */
    private fun hideRetryLayout() {
        try {
            donorFragment.hideRetryLayout()
            requestFragment.hideRetryLayout()
            campsFragment.hideRetryLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends the user's mobile number and messaging key. The reply is expected to be one JSON array
     * whose objects are sorted into the three fragments by their category field.
     */
    private fun getAllDetails() {
        val request = object : StringRequest(Method.POST, API.GET_ALL_DETAILS, object : Response.Listener<String> {
            override fun onResponse(p0: String?) {
                Log.w(TAG, "Response : " + p0)
                try {
                    val jsonArray = JSONArray(p0)
                    // Each object goes to one list by its category value. Any other category is
                    // skipped. New entries are appended, and nothing here clears the fragments'
                    // lists before a reload.
                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            when (jsonObject.getString("category")) {
                                "donors" -> {
                                    // Donor objects use lowercase "bloodgroup" and two int flags,
                                    // isMobileShow and isProfileShow. A missing key throws
                                    // JSONException and ends the loop.
                                    val details = AllDetails(jsonObject.getString("_id"),
                                            jsonObject.getString("name"),
                                            jsonObject.getString("bloodgroup"),
                                            jsonObject.getString("location"),
                                            jsonObject.getString("profilePhoto"),
                                            jsonObject.getString("mobile"),
                                            jsonObject.getString("countryName"),
                                            jsonObject.getInt("isMobileShow"),
                                            jsonObject.getInt("isProfileShow")
                                    )
                                    donorFragment.donorList.add(details)
                                }
                                "request" -> {

                                    // Request objects spell the field "bloodGroup" and use "id"
                                    // rather than "_id". The final false goes to the AllDetails
                                    // constructor.
                                    val details = AllDetails(jsonObject.getString("name"),
                                            jsonObject.getString("bloodGroup"),
                                            jsonObject.getString("requestDate"),
                                            jsonObject.getString("location"),
                                            jsonObject.getString("mobile"),
                                            jsonObject.getString("id"),
                                            false)
                                    requestFragment.bloodRequestList.add(details)
                                }

                                "camps" -> {
                                    Log.w(TAG, "Camp id : " + jsonObject.getString("id"))
                                    // Camp objects read the mobile number from a capitalised
                                    // "Mobile" key.
                                    val details = AllDetails(
                                            jsonObject.getString("campName"),
                                            jsonObject.getString("Mobile"),
                                            jsonObject.getString("campDate"),
                                            jsonObject.getString("organizerName"),
                                            jsonObject.getString("campCity"),
                                            jsonObject.getString("campAddress"),
                                            jsonObject.getString("campImage"),
                                            jsonObject.getString("postedDate"),
                                            jsonObject.getString("id"),
                                            false
                                    )
                                    campsFragment.campList.add(details)
                                }

                            }

                        }
                    }
                    // The fragments are refreshed only once, after every entry has been added
                    // to their lists; an empty answer shows each tab's empty text.
                    hideProgressBar()
                    updateAllFragments()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    hideProgressBar()
                    updateAllFragments()
                    toastMsg(errorMsg, this@MainActivity)
                }

            }

        }, object : Response.ErrorListener {
            // A network or server error hides the progress bars and shows every fragment's retry
            // layout, which leads back to callGetAllAPI.
            override fun onErrorResponse(p0: VolleyError?) {
                hideProgressBar()
                Log.w(TAG, "Error :" + p0.toString())
                toastMsg(errorMsg, this@MainActivity)
                showRetryLayout()
            }

        }) {
            // getParams runs when Volley builds the body, so the preferences are read at send
            // time, not when the request is created.
            override  fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("mobile", sharedPreferenceManager!!.getMOBILE())
                Log.w(TAG, "mkey : " + (if (sharedPreferenceManager!!.getFCMKEY().isNullOrEmpty()) "missing" else "set"))
                params.put("mkey", sharedPreferenceManager!!.getFCMKEY())
                return params
            }

            override fun getHeaders(): MutableMap<String, String>? {
                val headers = HashMap<String, String>()
                headers.put("header", API.HEADERVAL)
                return headers
            }
        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)
    }

    /**
     * Called only after the whole response has been parsed, so each fragment redraws once per
     * load.
     */
    private fun updateAllFragments() {
        campsFragment.updateData()
        requestFragment.updateData()
        donorFragment.updateData()
    }

    private fun viewPagerChangeListener() {
        Log.w(TAG, "View pager change Listener")
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Each page resets the blood group panel, sets its own status bar, toolbar and tab
            // colours, and marks its fragment as viewed. The status bar colour is only changed on
            // Lollipop and later.
            override fun onPageSelected(p0: Int) {
                hideBloodgroupLayout()
                when (p0) {
                    0 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val window = window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_darkpos0)
                        }
                        changeColor(R.color.primary_pos0)
                        // Page 0 is the request fragment, because of the adapter order in
                        // setupViewPager.
                        requestFragment.isViewed = true
                    }
                    1 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val window = window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_dark)
                        }
                        changeColor(R.color.primary)
                        donorFragment.isViewed = true
                    }
                    2 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val window = window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_darkpos2)
                        }
                        changeColor(R.color.primarypos2)
                        campsFragment.isViewed = true
                    }
                }
            }

        })
    }

    /**
     * Resolves the colour resource once for each view and applies it to both the toolbar and the
     * tab strip, so they always match.
     */
    private fun changeColor(color: Int) {
        toolbar.setBackgroundColor(ContextCompat.getColor(applicationContext, color))
        tabLayout.setBackgroundColor(ContextCompat.getColor(applicationContext, color))
    }

    /**
     * Thin wrapper over CheckInternet so fragments and onCreate use the same check.
     */
    fun isConnectedToInternet(): Boolean {
        return CheckInternet.isConnected()
    }

    /**
     * The order of addFragment calls fixes the page positions used everywhere else: 0 request, 1
     * donors, 2 camps.
     */
    private fun setupViewPager(viewpager: ViewPager) {
        Log.w(TAG, "View pager setting started")
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(requestFragment, request)
        adapter.addFragment(donorFragment, donors)
        adapter.addFragment(campsFragment, camps)
        viewpager.adapter = adapter
        viewpager.adapter!!.notifyDataSetChanged()
        Log.w(TAG, "finish adding fragfments")
    }


    /**
     * Re-registers on every resume, so whichever activity resumed last is the one MyApplication
     * notifies.
     */
    override fun onResume() {
        super.onResume()
        MyApplication.getInstance()!!.setConnectivityListener(this@MainActivity)
    }

    /**
     * Only ACTION_SEARCH intents are handled. A null or empty query is ignored, and any other
     * query goes to the donors fragment only, whichever tab is showing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (Intent.ACTION_SEARCH == intent!!.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            Log.w(TAG, "qiery value : " + query)
            if (query != null && query.length != 0) {
                donorFragment.CallToSearch(query)
            }
            Log.w(TAG, "search val :$query")
        }

    }

    /**
     * Holds fragments and titles in two parallel lists filled together by addFragment, so index i
     * of each belongs to the same page. getItem returns the stored instance rather than building a
     * new one.
     */
    private class ViewPagerAdapter constructor(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val fragmentList: MutableList<Fragment> = ArrayList()
        private val fragmentTitle: MutableList<String> = ArrayList()

        override fun getItem(p0: Int): Fragment {
            return fragmentList[p0]
        }

        fun addFragment(fragment: Fragment, title: String) {
            Log.w("MainActivity", "Fragment added");
            fragmentList.add(fragment)
            fragmentTitle.add(title)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            Log.w("MainActivity", "Fragment added titile`");
            return fragmentTitle[position]
        }
    }


}
