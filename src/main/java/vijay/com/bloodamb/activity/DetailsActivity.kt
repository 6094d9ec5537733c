/*
 * Shows one record in one of three layouts, picked by the integer `code`: 1 fills the request
 * fields, 2 the donor fields and 3 the camp fields. onCreate takes `code` and an AllDetails either
 * from normal intent extras or from a JSON string in a notification's extras, fills the chosen
 * section and disables the fields that must stay read-only. In editable mode for codes 1 and 3,
 * the text watcher and the date picker reveal the update button. update then builds a form map,
 * and editData posts it with Volley; on a "success" reply it broadcasts an "update" intent
 * carrying the list position and the new values. Back navigation restarts MainActivity when the
 * screen was opened from a notification and otherwise behaves like a normal back press.
 */
package vijay.com.bloodamb.activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso

import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray

import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * The activity is its own TextWatcher, so one onTextChanged serves every field it is added to,
 * both request and camp.
 */
class DetailsActivity : UtilActivity(), TextWatcher {

    @BindView(R.id.donorDetails)
    lateinit var donorDetails: View

    //=============Donor details ===============

    @BindView(R.id.txtDonorName)
    lateinit var txtDonorName: TextView

    @BindView(R.id.txtDonorMobile)
    lateinit var txtDonorMobile: TextView

    @BindView(R.id.txtDonorBloodGroup)
    lateinit var txtDonorBloodGroup: TextView

    @BindView(R.id.txtDonorLocation)
    lateinit var txtDonorLocation: TextView

    @BindView(R.id.txtCountryName)
    lateinit var txtDonorCountryName: TextView

    @BindView(R.id.imgShare)
    lateinit var imgShare: ImageView

    @BindView(R.id.imgCall)
    lateinit var imgCall: ImageView

    @BindView(R.id.imgMsg)
    lateinit var imgMsg: ImageView

    @BindView(R.id.profileImage)
    lateinit var image: ImageView

    @BindView(R.id.requestDetails)
    lateinit var requestDetails: View

    //======================= Blood Request ==================

    @BindView(R.id.txtRequestName)
    lateinit var txtRequestName: EditText

    @BindView(R.id.txtRequestBloodGroup)
    lateinit var txtRequestBloodGroup: EditText

    @BindView(R.id.txtRequestDate)
    lateinit var txtRequestDate: EditText

    @BindView(R.id.txtRequestLocation)
    lateinit var txtRequestLocation: EditText

    @BindView(R.id.txtRequestMobile)
    lateinit var txtRequestMobile: EditText

    @BindView(R.id.updateProgressBar)
    lateinit var updateProgressBar: ProgressBar

    @BindView(R.id.txtUpdate)
    lateinit var txtUpdate: TextView

    @BindView(R.id.topLayout)
    lateinit var topLayout: RelativeLayout
    
    //======================= Camp Details ===================

    @BindView(R.id.txtCampName)
    lateinit var txtCampName: EditText
    
    @BindView(R.id.txtCampDate)
    lateinit var txtCampDate: EditText

    @BindView(R.id.txtCampLocation)
    lateinit var txtCampLocation: EditText
    
    @BindView(R.id.txtCampMobile)
    lateinit var txtCampMobile: EditText
    
    @BindView(R.id.txtCampAddress)
    lateinit var txtCampAddress: EditText

    @BindView(R.id.txtOrganizerName)
    lateinit var txtOrganizerName: EditText
    
    @BindView(R.id.campDetails)
    lateinit var campDetails: View

    /**
     * Set only in onCreate from the extras; every later method dereferences it with `!!`, so they
     * all rely on onCreate having filled it.
     */
    var details: AllDetails? = null
    /**
     * Selects the layout branch in onCreate and the field set used by share, update, editData and
     * DatePickerFragment.onDateSet; a value other than 1, 2 or 3 fills no section.
     */
    var code: Int = 0
    val TAG = "All Deatils"
    /**
     * Read from the extras only on a normal launch, so a screen opened from a notification always
     * keeps its fields locked.
     */
    var isEditable = false
    /**
     * Sent back as "pos" in the update broadcast; it stays -1 unless the editable code-1 path or
     * the code-3 path reads "pos" from the extras.
     */
    var editPos = -1
    /**
     * Kept as the string from the extras and compared with "true", not parsed to a Boolean.
     */
    var isFromNotification = "false"

    /**
     * Compares the current text with the values loaded into `details`, for the request pair and
     * the camp pair on every call, whatever the code. Any difference reveals the update button,
     * and nothing here hides it again if the text is changed back. Example: mobile loaded as
     * "123", user types "1234", so the two differ and the button is shown.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (txtRequestBloodGroup.text.toString() != details!!.bloodGroup || txtRequestMobile.text.toString() != details!!.mobile) {
            showView(txtUpdate)
        }
        if (txtCampAddress.text.toString() != details!!.campAddress || txtCampMobile.text.toString() != details!!.mobile) {
            showView(txtUpdate)
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        ButterKnife.bind(this)

        val bundle = intent.extras
        if (bundle != null) {
            Log.w(TAG,"code : $code")
            // The `!!` makes the "isFromNotification" extra required whenever extras exist;
            // without it onCreate throws.
            isFromNotification = bundle.getString("isFromNotification")!!
            Log.w(TAG,"is from notification : $isFromNotification")
            if (isFromNotification == "true")
            {
                Log.w(TAG,"data"+bundle.getString("msg"))
                // A notification delivers the code as a string, so it is parsed here; non-numeric
                // text throws NumberFormatException.
                code = bundle.getString("code")!!.toInt()

                if (code == 1)
                {

                    // The "msg" extra must be a JSON array; only its first object is read, and
                    // getString throws JSONException for any missing key.
                    val jsonArray = JSONArray(bundle.getString("msg"))
                    val jsonObject = jsonArray.getJSONObject(0)
                    details = AllDetails(jsonObject.getString("name"),jsonObject.getString("bloodGroup"),
                                        jsonObject.getString("date"),
                                        jsonObject.getString("location"),
                                        jsonObject.getString("mobile"),
                                        jsonObject.getString("id"),
                                        false)
                }
                else if (code == 3)
                {
                    val jsonArray = JSONArray(bundle.getString("msg"))
                    val jsonObject = jsonArray.getJSONObject(0)
                    Log.w(TAG,"meesage "+jsonArray.toString())
                    // The camp record uses the ten-argument constructor. Its argument order
                    // differs from the request one above, so the keys must stay in this order.
                    details = AllDetails(jsonObject.getString("name"),
                                            jsonObject.getString("mobile"),
                                            jsonObject.getString("date"),
                                            jsonObject.getString("organizerName"),
                                            jsonObject.getString("location"),
                                            jsonObject.getString("campAddress"),
                                            jsonObject.getString("profile"),
                                            jsonObject.getString("postedDate"),
                                            jsonObject.getString("id"),
                                            false)
                }
            }
            else {

                // A normal launch passes the code as an Int and the record as a Serializable; the
                // cast throws if "data" is not an AllDetails.
                code = bundle.getInt("code")
                details = bundle.getSerializable("data") as AllDetails
                isEditable = bundle.getBoolean("isEditable")
            }
            Log.w(TAG,"is editable : $isEditable")
        }

        if (code == 1) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pos0))
            changeTheme(1)
            requestDetails.visibility = View.VISIBLE
            //=============Blood Request Details =====================

            txtRequestName.setText(details!!.name)
            txtRequestBloodGroup.setText(details!!.bloodGroup)
            txtRequestDate.setText(details!!.date)
            txtRequestLocation.setText(details!!.location)
            txtRequestMobile.setText(details!!.mobile)

            // isEditable can only be true when extras existed, which is why `bundle!!` is used on
            // the next line.
            if (isEditable) {
                editPos = bundle!!.getInt("pos")
                // The listener returns true for every event, so the EditText never handles the
                // touch itself. The date can then only be changed through the picker opened on
                // ACTION_UP. performClick keeps the click behaviour tied to the touch.
                txtRequestDate.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                            }
                            MotionEvent.ACTION_UP -> {
                                v!!.performClick()

                                val dateFragment = DatePickerFragment()

                                dateFragment.show(supportFragmentManager, "datePicker")
                            }
                        }
                        return true
                    }
                })
                // In editable mode blood group, mobile and date stay enabled; name and location
                // stay locked.
                makeEditableFalse(txtRequestName)
                makeEditableFalse(txtRequestLocation)
                // Watchers are added only after setText has filled the fields, so loading the
                // values does not reveal the update button.
                txtRequestBloodGroup.addTextChangedListener(this)
                txtRequestMobile.addTextChangedListener(this)
            } else {
                makeEditableFalse(txtRequestName)
                makeEditableFalse(txtRequestBloodGroup)
                makeEditableFalse(txtRequestDate)
                makeEditableFalse(txtRequestLocation)
                makeEditableFalse(txtRequestMobile)
            }

        } else if (code == 2) {
            //======================== Donor details ========================
            changeTheme(2)
            donorDetails.visibility = View.VISIBLE

            txtDonorName.setText(details!!.name)
            txtDonorMobile.setText(details!!.mobile)
            txtDonorBloodGroup.setText(details!!.bloodGroup)
            txtDonorLocation.setText(details!!.location)
            txtDonorCountryName.setText(details!!.countryName)

            Log.w(TAG, "is mobile  profile ${details!!.isMobileShow}")

            // Any value other than 1 hides share, call and message together. They are set gone
            // directly: before the window is attached nothing is shown yet, so goneView would skip them.
            if (details!!.isMobileShow != 1) {
                imgShare.visibility = View.GONE
                imgCall.visibility = View.GONE
                imgMsg.visibility = View.GONE
            }
            // The photo is loaded only when isProfileShow is exactly 1 and the URL is non-empty.
            // The placeholder and error image are both the user drawable, so a failed load looks
            // like no photo.
            if (details!!.isProfileShow == 1) {
                if (!details!!.profilePhoto.isNullOrEmpty()) {
                    Picasso.get().load(details!!.profilePhoto).placeholder(R.drawable.user).error(R.drawable.user).into(image)
                }
            }
        } else if (code == 3)
        {
            changeTheme(3)
            // The camp branch reads "pos" whether or not it is editable; getInt returns 0 when the
            // key is absent.
            editPos = bundle!!.getInt("pos")
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primarypos2))
            campDetails.visibility = View.VISIBLE
            txtCampName.setText(details!!.name)
            txtCampLocation.setText(details!!.campCity)
            txtOrganizerName.setText(details!!.organizerName)
            makeEditableFalse(txtCampLocation)
            makeEditableFalse(txtCampName)
            makeEditableFalse(txtOrganizerName)

            // All three camp fields are filled in both branches. Only the editable branch keeps
            // them enabled and adds the watchers, and it does so after filling them.
            if (isEditable)
            {
                txtCampDate.setText(details!!.date)
                txtCampAddress.setText(details!!.campAddress)
                txtCampMobile.setText(details!!.mobile)

                txtCampDate.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                            }
                            MotionEvent.ACTION_UP -> {
                                v!!.performClick()

                                val dateFragment = DatePickerFragment()

                                dateFragment.show(supportFragmentManager, "datePicker")
                            }
                        }
                        return true
                    }
                })
                txtCampAddress.addTextChangedListener(this)
                txtCampMobile.addTextChangedListener(this)
            }
            else
            {
                txtCampDate.setText(details!!.date)
                txtCampAddress.setText(details!!.campAddress)
                txtCampMobile.setText(details!!.mobile)
                makeEditableFalse(txtCampDate)
                makeEditableFalse(txtCampAddress)
                makeEditableFalse(txtCampMobile)
            }

            // The camp image goes into the same ImageView the donor layout uses for its profile
            // photo.
            if (!details!!.campImage.isNullOrEmpty())
            {
                Picasso.get().load(details!!.campImage).placeholder(R.drawable.user).error(R.drawable.user).into(image)
            }

        }
    }

    @OnClick(R.id.imgCall)
    fun call() {
        // Reads the stored number, not the edited field, so a number edited but not yet saved is
        // not dialled.
        val mobile = details!!.mobile
        Log.w(TAG,"Mobile number")
        // When the call permission is missing, the code only requests it and places no call on
        // this tap.
        if (checkPermissionGranted(Constants.CALL, this)) {
            // The trim lambda drops leading and trailing characters at or below space, including
            // control characters. Example: " 98765 " becomes "98765" before it goes into the tel:
            // URI.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${mobile!!.trim { it <= ' ' }}"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            askPermission(arrayOf(Constants.CALL))
        }
    }

    @OnClick(R.id.imgShare)
    fun share() {
        // Every message is built from `details`, so it carries the values loaded at start, not
        // unsaved edits; any code other than 1, 2 or 3 shares nothing.
        if (code == 1) {
            val data = "Blood Request : \n" + "Name : ${details!!.name}\n" + "Blood Group : ${details!!.bloodGroup}\n" + "Date : ${details!!.date}\n" + "Location : ${details!!.location}\n" + "Mobile : ${details!!.mobile}\n\n" + "from BloodAmb"

            shareData(data)
        } else if (code == 2) {
            val data = "Blood Donor :\n" + "Name : ${details!!.name}\n" + "Mobile : ${details!!.mobile}\n" + "Blood Group : ${details!!.bloodGroup}\n" + "Location : ${details!!.location}\n\n" +  "from BloodAmb"
            shareData(data)
        } else if (code == 3)
        {
            val data = "Blood Camp : \n" + "Camp Name : ${details!!.name}\n" + "Camp Date : ${details!!.date}\n" + "Organizer Name : ${details!!.organizerName}\n" + "Mobile : ${details!!.mobile}\n" +
            "Camp City : ${details!!.campCity}\n" + "Camp Address : ${details!!.campAddress}" + "\n\nfrom BloodAmb"
            shareData(data)
        }
    }

    private fun shareData(shareContent: String) {
        Log.w(TAG, "share content : $shareContent")
        // Sends plain text with ACTION_SEND straight to startActivity, without a chooser.
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, shareContent)
        share.type = "text/plain"
        startActivity(share)
    }

    @OnClick(R.id.imgMsg)
    fun msg() {
        // The "sms:" URI carries no number; the recipient goes in the "address" extra.
        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.data = Uri.parse("sms:")
        smsIntent.putExtra("address", details!!.mobile)
        startActivity(smsIntent)
    }

    @OnClick(R.id.txtUpdate)
    fun update() {

        val map = HashMap<String, String>()
        // Every request carries the record id and the `!!` makes it required; the "type" value BR
        // or BC tells the server which field set follows.
        map.put("id", details!!.id!!)
        if (code == 1) {
            map.put("type", "BR")
            Log.w(TAG, "id ${details!!.id}${txtRequestBloodGroup.text.toString()}")
            // Single quotes are escaped with a backslash here and in the camp address only.
            // Example: "O'neg" is sent as "O\'neg", while mobile and date go unchanged.
            map.put("bloodGroup", txtRequestBloodGroup.text.toString().replace("'", "\\'"))
            map.put("mobile", txtRequestMobile.text.toString())
            map.put("date", txtRequestDate.text.toString())
        }
        else if (code == 3)
        {
            map.put("type","BC")
            Log.w(TAG, "id ${details!!.id}${txtRequestBloodGroup.text.toString()}")
            map.put("address", txtCampAddress.text.toString().replace("'", "\\'"))
            map.put("mobile", txtCampMobile.text.toString())
            map.put("date",txtCampDate.text.toString())
        }

        // Connectivity is checked before the button is hidden, so when offline the button stays
        // visible for another try.
        if (CheckInternet.isConnected()) {
            goneView(txtUpdate)
            showView(updateProgressBar)
            editData(map)
        } else {
            toastMsg("No internet connection",this)
        }
    }

    private fun editData(hashMap: HashMap<String, String>) {
        // The POST body comes from getParams below, so the map built in update is sent as form
        // fields.
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, API.EDIT_DATA, object : com.android.volley.Response.Listener<String> {
            override fun onResponse(response: String?) {
                Log.w(TAG, "response : $response")
                // Only an exact, case-sensitive "success" reply counts. On success the update
                // button stays hidden, and any other reply shows it again.
                if (response!!.contentEquals("success")) {
                    toastMsg("Successfully updated",this@DetailsActivity)
                    // The broadcast action is "update". Code 1 sends the blood group as "blood"
                    // and code 3 sends "address", so receivers must read the keys that match the
                    // type.
                    val intent = Intent("update")
                    intent.putExtra("pos", editPos)
                    if (code == 1) {
                        intent.putExtra("date", txtRequestDate.text.toString())
                        intent.putExtra("mobile", txtRequestMobile.text.toString())
                        intent.putExtra("blood", txtRequestBloodGroup.text.toString())
                    }
                    else if (code == 3)
                    {
                        intent.putExtra("date",txtCampDate.text.toString())
                        intent.putExtra("mobile",txtCampMobile.text.toString())
                        intent.putExtra("address",txtCampAddress.text.toString())
                    }
                    sendBroadcast(intent)
                } else {
                    showView(txtUpdate)
                    toastMsg("failure",this@DetailsActivity)
                }
                // The progress bar is hidden after both outcomes of a received response; network
                // errors take the same steps in onErrorResponse.
                goneView(updateProgressBar)
            }

        }, object : com.android.volley.Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                Log.w(TAG, "response : ${error.toString()}")
                showView(txtUpdate)
                goneView(updateProgressBar)
                toastMsg("Error occures please try again later",this@DetailsActivity)
            }
        }) {
            override fun getParams(): MutableMap<String, String> {
                return hashMap
            }

            // Every request carries a single header named "header" holding API.HEADERVAL.
            override fun getHeaders(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("header", API.HEADERVAL)
                return params
            }
        }
        // The singleton is given this activity as its context before the request is queued.
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(stringRequest)
    }

    /**
     * A disabled EditText takes no focus or typing, so the watchers on locked fields never fire.
     */
    private fun makeEditableFalse(editText: EditText) {
        editText.isEnabled = false
        editText.isCursorVisible = false
        editText.isClickable = false
    }

    @OnClick(R.id.back)
    fun back() {
        goBack()
    }

    /**
     * A screen opened from a notification may have nothing under it in the back stack, so
     * MainActivity is started with CLEAR_TOP, NEW_TASK and CLEAR_TASK, replacing the task.
     * Otherwise the default back handling runs.
     */
    private fun goBack()
    {
        if (isFromNotification == "true")
        {
            val intent = Intent(this,MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        else
        {
            // Calls the superclass directly; calling the overridden onBackPressed here would loop
            // back into goBack.
            super.onBackPressed()
        }

    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Declared as a nested, non-inner class, so it reaches the screen through getActivity and a
     * cast, which assumes it is shown only by DetailsActivity.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(activity!!, this, year, month, day)
            val datePicker = datePickerDialog.getDatePicker()
            // The minimum date is set to now, so earlier days cannot be picked.
            datePicker.minDate = c.timeInMillis

            return datePickerDialog
        }

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {

            // The Calendar month is 0-based, hence the +1, and nothing is zero-padded. Example:
            // year 2030, month index 0, day 5 gives "2030-1-5".
            val date = "$year-${month + 1}-$dayOfMonth"
            val activity = getActivity() as DetailsActivity
            if (activity.code == 1) {
                activity.txtRequestDate.setText(date)
            } else if (activity.code == 3)
            {
                activity.txtCampDate.setText(date)
            }
            // The update button is shown after any pick, even when the date chosen equals the
            // loaded one.
            activity.showView(activity.txtUpdate)
        }
    }
}
