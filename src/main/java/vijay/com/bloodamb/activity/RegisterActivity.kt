/*
 * Registers either a blood donor or a blood camp, chosen by the isDonorRegistration extra of the
 * launching intent, which also picks the theme, the colours and the form shown. Donor registration
 * runs in two phases. First, add validates the form and starts Firebase phone verification, which
 * swaps the form for a six-box code view. Then verify signs in with the typed code and, only on
 * success, posts the donor to the server. Camp data is posted directly from addCamp, or after
 * verification in verify. Requests go through the shared Volley queue, and isApiCalling stops
 * addCamp and the donor path of verify from queuing a second request while one is pending.
 */
package vijay.com.bloodamb.activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import butterknife.BindArray
import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.GetCountryDetails
import vijay.com.bloodamb.util.MyApplication
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Log tag shared by every log call in this class.
 */
private const val TAG="RegisterActivity"

/**
 * The activity is its own TextWatcher for the six code boxes and its own touch listener for the
 * camp date field; onTouch opens the date picker when the finger lifts.
 */
class RegisterActivity : UtilActivity(),CheckInternet.ConnectivityReceiverListener,TextWatcher,View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when(event!!.action){
            MotionEvent.ACTION_UP -> {
                view!!.performClick()
                var datePickerFragment = DatePickerFragment()
                datePickerFragment.show(supportFragmentManager, "datePicker")
                // Returning true consumes the lift, so the field's own touch handling does not
                // run; other actions return false and are handled normally.
                return true
            }
        }
        return false
    }

    @BindString(R.string.errorMsg)
    lateinit var errorMsg: String
    @BindString(R.string.noInternet)
    lateinit var noInternet: String
    @BindString(R.string.allFieldsRequired)
    lateinit var allFieldsRequired: String
    @BindString(R.string.otpTitle)
    lateinit var otpTitle: String
    @BindString(R.string.otpmismatch)
    lateinit var otpmismatch: String
    @BindString(R.string.otprequired)
    lateinit var otpRequired: String

    /**
     * Set before a donor or camp request is queued, and cleared in that request's response and
     * error listeners; while it is true, addCamp and the donor path of verify skip queuing.
     */
    var isApiCalling: Boolean = false

    //Views
    @BindView(R.id.txtMobileNumber)
    lateinit var txtMobileNumber: TextView
    @BindView(R.id.edtUsername)
    lateinit var edtUsername: EditText
    @BindView(R.id.edtMobile)
    lateinit var edtMobile: EditText
    @BindView(R.id.edtCountryCode)
    lateinit var edtCountryCode: EditText
    @BindView(R.id.edtLocation)
    lateinit var edtLocation: EditText
    @BindView(R.id.btnAdd)
    lateinit var btnAdd: Button
    @BindView(R.id.otpToolbar)
    lateinit var otpToolbar: Toolbar
    @BindView(R.id.donorProfileImage)
    lateinit var image: CircleImageView
    @BindView(R.id.donorRegisterLayout)
    lateinit var donorRegisterLayout: View
    @BindView(R.id.campRegisterLayout)
    lateinit var campRegisterLayout: View
    @BindView(R.id.topLayout)
    lateinit var topLayout: RelativeLayout
    @BindView(R.id.mainLayout)
    lateinit var mainLayout: RelativeLayout
    @BindView(R.id.otpLayout)
    lateinit var otpLayout: RelativeLayout

    //Camp Views
    @BindView(R.id.edtCampName)
    lateinit var edtCampName:EditText
    @BindView(R.id.edtCampMobile)
    lateinit var edtCampMobile:EditText
    @BindView(R.id.edtCampDate)
    lateinit var edtCampDate: EditText
    @BindView(R.id.edtCampLocation)
    lateinit var edtCampLocation:EditText
    @BindView(R.id.edtCampAddress)
    lateinit var edtCampAddress:EditText
    @BindView(R.id.edtOrganizerName)
    lateinit var edtOrganizerName:EditText

    //OTP Views
    @BindView(R.id.edtotp1)
    lateinit var edtotp1 : EditText
    @BindView(R.id.edtotp2)
    lateinit var edtotp2 : EditText
    @BindView(R.id.edtotp3)
    lateinit var edtotp3 : EditText
    @BindView(R.id.edtotp4)
    lateinit var edtotp4 : EditText
    @BindView(R.id.edtotp5)
    lateinit var edtotp5 : EditText
    @BindView(R.id.edtotp6)
    lateinit var edtotp6 : EditText
    @BindView(R.id.txtResendOtp)
    lateinit var txtResendOtp:TextView
    @BindView(R.id.donorprogressBar)
    lateinit var donorProgressbar: ProgressBar

    //Spinner
    @BindView(R.id.bloodGroupSpinner)
     lateinit var bloodGroupSpinner: Spinner
    @BindArray(R.array.bloodGroup)
    lateinit var bloodList: Array<String>
    @BindView(R.id.countrySpinner)
    lateinit var countrySpinner: Spinner

    var context:Context?=null
    var receiver: BroadcastReceiver? = null

    private var sharedPreferenceManager: SharedPreferenceManager? = null
    /**
     * Null until onCreate reads the intent extra, and later code dereferences it with !!, so the
     * activity must be started with extras. getBoolean defaults to false, so extras without the
     * key select the camp form.
     */
    var isDonorRegistration :Boolean?= null
    /**
     * Empty until a blood group other than spinner position 0 is picked; add refuses to continue
     * while it is empty.
     */
    var bloodGroup = ""
    @BindString(R.string.pDialogmsg)
    lateinit var pDialogMsg:String
    @BindString(R.string.mobileNumberRegister)
    lateinit var mobilenumberRegistered:String
    @BindString(R.string.successfullyRegistered)
    lateinit var success:String

    /**
     * Set by the country spinner; add requires it, and registerDonor's params and success handler
     * dereference it with !!.
     */
    var countryName:String? = null
    lateinit var auth: FirebaseAuth
    /**
     * Set by onCodeSent; verify builds the credential from it, so tapping verify before any code
     * was sent throws on the uninitialised lateinit.
     */
    lateinit var verificationId: String
    /**
     * Token from the last onCodeSent, passed to resendVerificationCode so that Firebase resends to
     * the same number; it is null before the first code is sent.
     */
    var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    /**
     * Request codes that tell onActivityResult which picker returned: the chooser used below
     * KitKat or the document picker used from KitKat on.
     */
    var PICK_IMAGE:Int = 101
    var PICK_IMAGE_MORE_KITKAT:Int = 102
    /**
     * File path from the MediaStore DATA column of the picked image, or empty when that column is
     * absent; it is passed to quality when the image is encoded for upload.
     */
    var picturePath = ""
    var imageBitmap: Bitmap?=null
    /**
     * resendCount counts the codes sent while isClickResend is true; countResend hides the resend
     * link when the count reaches 2.
     */
    var resendCount = 0
    var isClickResend = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        ButterKnife.bind(this)
        // Runs first, ahead of every path that later shows or dismisses dialog with !!.
        showDialog(this, false,pDialogMsg)
        setupToolbarWithBackArrow(otpToolbar, otpTitle)
        auth = FirebaseAuth.getInstance()
        // Must run before any verification call, because verifyPhoneNumber and
        // resendVerificationCode both pass the lateinit mCallbacks.
        handleSmsCallbacks()
        sharedPreferenceManager = SharedPreferenceManager(this)
        // Without extras neither branch runs and isDonorRegistration stays null.
        if (intent.extras != null) {
            isDonorRegistration = intent.extras!!.getBoolean("isDonorRegistration")!!
            if(isDonorRegistration!!) {
                changeTheme(2)
                otpToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
                topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
                donorRegisterLayout.visibility = View.VISIBLE
                // Only the donor form needs the blood group and country spinners; the camp form
                // instead opens a date picker from its date field.
                setAdapterForSpinner()
                setCountryAdapter()

            }else{
                changeTheme(3)
                topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primarypos2))
                otpToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primarypos2))
                campRegisterLayout.visibility = View.VISIBLE
                edtCampDate.setOnTouchListener(this)
            }
        }
        // All six code boxes share this activity as their watcher, so onTextChanged moves focus
        // between them as digits are typed or deleted.
        edtotp1.addTextChangedListener(this)
        edtotp2.addTextChangedListener(this)
        edtotp3.addTextChangedListener(this)
        edtotp4.addTextChangedListener(this)
        edtotp5.addTextChangedListener(this)
        edtotp6.addTextChangedListener(this)
    }

    private fun verifyPhoneNumber(mobile: String) {
        // Firebase sends a code to the full number, which must include the country code; the
        // 60-second timeout bounds automatic SMS retrieval, and results arrive on mCallbacks bound
        // to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile,60,TimeUnit.SECONDS,this,mCallbacks)
    }

    /**
     * Makes the same request as verifyPhoneNumber, but also passes the token saved by onCodeSent,
     * which makes Firebase send a fresh code.
     */
    private fun resendVerificationCode(phoneNumber: String,
                                       token: PhoneAuthProvider.ForceResendingToken?) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,         // Phone number to verify
                60,                         // Timeout duration
                TimeUnit.SECONDS,         // Unit of timeout
                this,               // Activity (for callback binding)
                mCallbacks,         // OnVerificationStateChangedCallbacks
                token)
    }

     private fun handleSmsCallbacks() {
           mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
               override fun onVerificationCompleted(credential: PhoneAuthCredential?) {
                   Log.w(TAG, "onverification complete")
                   // On automatic verification the retrieved code is only stored in preferences,
                   // and nothing is stored when Firebase verifies without an SMS; no sign-in or
                   // registration happens here, so the user still has to tap verify.
                   credential!!.smsCode?.let { sharedPreferenceManager!!.setOTP(it) }
               }

               override fun onVerificationFailed(exception: FirebaseException?) {
                   Log.w(TAG, "msg :" + exception!!.message)
                   // Both exception checks only log; every failure then shows its message and
                   // returns to the form so the number can be corrected.
                   if (exception is FirebaseAuthInvalidCredentialsException) {
                       // Invalid request
                       Log.w(TAG, "invalid mobile")
                   }

                   if (exception is FirebaseTooManyRequestsException) {
                       // The SMS quota for the project has been exceeded
                       Log.w(TAG, "quota exceed mobile")
                   }
                   toastMsg(exception.message.toString(), this@RegisterActivity)
                   hideOtpView()
               }

               override fun onCodeSent(verificationId: String?, token: PhoneAuthProvider.ForceResendingToken?) {
                   // Stored for verify and resendOTP; countResend then decides whether the resend
                   // link stays visible.
                   this@RegisterActivity.verificationId = verificationId!!
                   this@RegisterActivity.mResendToken = token!!
                   countResend()

               }

           }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Here the toolbar back arrow first returns from the code view to the form, then passes on
        // to the default handling.
        if(item!!.itemId == android.R.id.home){
           hideOtpView()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each of these two helpers leaves exactly one of the form and the code view visible.
     */
    private fun hideOtpView() {
        goneView(otpLayout)
        showView(mainLayout)
    }

    private fun showOtpView() {
        goneView(mainLayout)
        showView(otpLayout)
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The focused view is cast to EditText; these changes come from whichever code box is
        // being typed into, and that box holds focus.
        var editText = currentFocus as EditText
        // One character means a digit was entered, so focus moves right; zero means it was
        // deleted, so focus moves left. For example, typing 7 into an empty box gives length 1 and
        // moves focus to the next view on the right.
        if (s!!.length == 1) {
            editText.setSelection(editText.length())
            var focusedEditText = editText.focusSearch(View.FOCUS_RIGHT)
            // focusSearch returns null when no focusable view lies in that direction, and focus
            // then stays where it is.
            if (focusedEditText != null) {
                focusedEditText!!.requestFocus()
            }
        } else if (s!!.length == 0) {
            editText.setSelection(editText.length())
            var focusedEditText = editText.focusSearch(View.FOCUS_LEFT)
            if (focusedEditText != null) {
                focusedEditText!!.requestFocus()
            }
        }
    }

    @OnClick(R.id.txtResendOtp)
    fun resendOTP(){
        // Donor resends go to the number typed in the form, with country code and mobile trimmed;
        // camp resends go to the mobile stored in preferences, as in setOTP.
        if(isDonorRegistration!!) {
            val number = edtCountryCode.text.toString().trim() + edtMobile.text.toString().trim()
            resendVerificationCode(number, mResendToken)
        }else{
            resendVerificationCode(sharedPreferenceManager!!.getMOBILE(), mResendToken)
        }
    }

    /**
     * Server-side OTP path: it marks the following sends as counted for countResend and shows the
     * progress dialog before queuing.
     */
    private fun callToSendOTP(otp: String, mobile: String) {
        if (CheckInternet.isConnected()) {
            isClickResend = true
            dialog!!.show()
             sendOtp(otp, mobile)
        } else {
            toastMsg(noInternet, this)
        }
    }

    @OnClick(R.id.btnVerify)
    fun verify(){
        // The six boxes are joined in order; the empty check rejects a code only when every box is
        // blank, so a partial code is left to Firebase to reject.
        val otp =  edtotp1.text.toString().trim()+edtotp2.text.toString().trim()+edtotp3.text.toString().trim()+edtotp4.text.toString().trim()+edtotp5.text.toString().trim()+edtotp6.text.toString().trim()
        if(otp.isEmpty()){
            toastMsg(otpRequired,this)
        }else{
            // verificationId comes from onCodeSent; the listener is bound to this activity, so
            // Firebase drops it if the activity stops first.
            FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId, otp)).addOnCompleteListener(this) { task ->
                if(task.isSuccessful){
                    // The camp branch calls submitCamp directly; the donor branch swaps the add
                    // button for the progress bar and queues registerDonor only when no request is
                    // pending.
                    if(!isDonorRegistration!!){
                        if (CheckInternet.isConnected()) {
                            submitCamp()
                        } else {
                            toastMsg(noInternet, this)
                        }
                    }else {
                        if (CheckInternet.isConnected()) {
                            if(!isApiCalling) {
                                isApiCalling = true
                                goneView(btnAdd)
                                showView(donorProgressbar)
                                registerDonor()
                            }
                        } else {
                            toastMsg(noInternet, this)
                        }
                    }

                }else{
                    toastMsg(otpmismatch,this)
                }
            }
        }

    }

    /**
     * Stores the value from generateOTP in preferences, shows the code view with the target
     * number, then asks Firebase to send the code, which verify later checks through Firebase.
     */
    fun setOTP(){
       val otp = generateOTP()
        sharedPreferenceManager!!.setOTP(otp.toString())
        if(isDonorRegistration!!) {
            // Country code and mobile are joined without a separator, so "+1" and "234" give
            // "+1234"; unlike in resendOTP, the mobile part is not trimmed.
            val number = edtCountryCode.text.toString().trim() + edtMobile.text.toString()
            txtMobileNumber.text = number
            showOtpView()
            verifyPhoneNumber(number)
        }else{
            txtMobileNumber.text = sharedPreferenceManager!!.getMOBILE()
            showOtpView()
            verifyPhoneNumber(sharedPreferenceManager!!.getMOBILE())
        }
    }


    // A code sent after a resend tap counts toward the limit; after two, resend is hidden.
    private fun countResend() {
        // isClickResend is set only in callToSendOTP; once set, every later code sent counts. For
        // example, two counted sends take resendCount from 0 to 2 and hide the link.
        if (isClickResend) {
            resendCount += 1
        }
        if (resendCount == 2) {
            txtResendOtp.visibility = View.GONE
        }
    }

    /**
     * Posts the code and mobile as form fields with the shared header; only a body exactly equal
     * to "success" opens the code view and counts a send, and any other body just closes the
     * dialog.
     */
    fun sendOtp(otp: String, mobile: String) {
        Log.w(TAG, "mobile : " + mobile)
        val request = object : StringRequest(Request.Method.POST, API.SEND_OTP, Response.Listener { response ->
            dialog!!.dismiss()
            if (response == "success") {
                showOtpView()
                countResend()
            }
        }, Response.ErrorListener { error ->
            Log.w(TAG, "Error :" + error.toString())
            dialog!!.dismiss()
            toastMsg(errorMsg, this@RegisterActivity)
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["otp"] = otp
                params["mobile"] = mobile
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["header"] = API.HEADERVAL
                return params
            }
        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)
    }

    @OnClick(R.id.btnAddCamp)
    fun addCamp(){
        // All six camp fields must be non-blank after trimming.
        if(edtCampName.text.toString().trim().isEmpty() || edtCampMobile.text.toString().trim().isEmpty() || edtCampDate.text.toString().trim().isEmpty()
            || edtCampLocation.text.toString().trim().isEmpty() || edtCampAddress.text.toString().trim().isEmpty() || edtOrganizerName.text.toString().trim().isEmpty()){
            toastMsg(allFieldsRequired,this)
        }else {
            if (CheckInternet.isConnected()) {
                // A tap while a request is pending is ignored without any message.
                if(!isApiCalling) {
                    isApiCalling = true
                    dialog!!.show()
                    submitCamp()
                }
            } else {
                toastMsg(noInternet, this)
            }
        }

    }

    private fun submitCamp(){
        // The response body is expected to be a JSON array whose first object has message and
        // reason strings; reason is shown whether or not the registration succeeded.
        val stringRequest = object : StringRequest(Request.Method.POST, API.REGISTER_CAMP, Response.Listener { response ->
            Log.w(TAG, "Response : " + response)
            // The dialog and the flag are reset before parsing, so a body that is not such an
            // array only logs the JSONException and leaves the form usable.
            dialog!!.dismiss()
            isApiCalling = false
            try {
                val jsonobject = JSONArray(response).getJSONObject(0)
                val message = jsonobject.getString("message")
                val reason = jsonobject.getString("reason")
                if(message == "success"){
                    toastMsg(reason,this@RegisterActivity)
                    edtCampName.text.clear()
                    edtCampMobile.text.clear()
                    edtCampDate.text.clear()
                    edtCampLocation.text.clear()
                    edtCampAddress.text.clear()
                    edtOrganizerName.text.clear()
                    if(imageBitmap!=null){
                        imageBitmap = null
                        image.setImageDrawable(ContextCompat.getDrawable(this@RegisterActivity,R.drawable.user))
                    }
                    // Receivers registered for the "profile" action get the isSuccess and code
                    // extras; nothing here waits for them.
                    val intent = Intent("profile")
                    intent.putExtra("isSuccess",true)
                    intent.putExtra("code",3)
                    this.sendBroadcast(intent)
                }else{
                    toastMsg(reason,this@RegisterActivity)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }, Response.ErrorListener { error ->
            Log.w(TAG, "Error : " + error.toString())
            toastMsg(errorMsg, this@RegisterActivity)
            isApiCalling = false
            dialog!!.dismiss()
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // Free-text fields pass through checkContainsSpecialCharacter, the mobile and date
                // are sent trimmed, and userMobile is the registered user's number from
                // preferences.
                params["campName"] = checkContainsSpecialCharacter(edtCampName.text.toString().trim())
                params["mobileNumber"] = edtCampMobile.text.toString().trim()
                params["campDate"]  =  edtCampDate.text.toString().trim()
                params["organizerName"] = checkContainsSpecialCharacter(edtOrganizerName.text.toString().trim())
                params["campCity"] = checkContainsSpecialCharacter(edtCampLocation.text.toString().trim())
                params["campAddress"] = checkContainsSpecialCharacter(edtCampAddress.text.toString().trim())
                params["userMobile"] = sharedPreferenceManager!!.getMOBILE()
                // With a picked image, the bitmap is scaled by scaleToUploadCap and encoded by
                // getStringImage at quality(picturePath), and isAddProfilePhoto is "true";
                // otherwise it is "false" and no photo field is sent.
                when {
                    imageBitmap != null -> {
                        val conv_bm = scaleToUploadCap(imageBitmap!!)
                        params["profilePhoto"] = getStringImage(conv_bm,  quality(picturePath))
                        params["isAddProfilePhoto"] = "true"
                    }
                    else -> params["isAddProfilePhoto"] = "false"
                }
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["header"] = API.HEADERVAL
                return params
            }
        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(stringRequest)

    }

    @OnClick(R.id.btback)
    fun back(){
        // Calls the base back handling directly, skipping this class's onBackPressed, so the code
        // view is not closed first; finish then ends the activity.
        super.onBackPressed()
        finish()
    }

    @OnClick(R.id.donorProfileImage)
    fun select(){
        // Below Android M there is no runtime request, so without the permission the tap does
        // nothing; from M on, askPermission is called instead of opening the picker.
        if(checkPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE,this)) {
            selectImage()
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            askPermission(arrayOf(Constants.WRITE_EXTERNAL_STORAGE))
        }
    }

    private fun setAdapterForSpinner(){
        // Both spinners reuse the spinner_textview layout and its txtBloodGroupName text view.
        val spinnerAdapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_textview, R.id.txtBloodGroupName, bloodList)
        bloodGroupSpinner.adapter = spinnerAdapter
        bloodGroupSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is skipped, so selecting it again keeps the earlier choice in
                // bloodGroup.
                if(position!=0){
                    Log.w(TAG , "Selected blood group : "+bloodGroupSpinner.selectedItem.toString())
                    bloodGroup = bloodGroupSpinner.selectedItem.toString()
                }
            }

        }
    }

    private fun setCountryAdapter(){
        val countrySpinnerAdapter: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_textview, R.id.txtBloodGroupName, GetCountryDetails().getCountryList())
        countrySpinner.adapter = countrySpinnerAdapter
        countrySpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing a country fills the code field with "+" followed by that country's code
                // from GetCountryDetails, then moves focus to the mobile field; position 0 changes
                // nothing.
                if(position!=0){
                    countryName = countrySpinner.selectedItem.toString()
                    edtCountryCode.setText("+"+GetCountryDetails().getCountryCode(countryName!!))
                    edtMobile.requestFocus()
                }
            }
        }
    }

    private fun selectImage(){
        // Before KitKat a chooser over ACTION_GET_CONTENT is used; from KitKat on,
        // ACTION_OPEN_DOCUMENT limited to openable images is used, whose URI can be given
        // persistent access.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult( Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        }
        else {
            var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.type = "image/*";
            startActivityForResult(intent, PICK_IMAGE_MORE_KITKAT);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a null data intent is checked, not resultCode; when nothing is returned the method
        // only logs.
        if (data != null) {
            var selectedImage: Uri?=null
            if(requestCode == PICK_IMAGE) {
                selectedImage =  data.data
            }
            else if (requestCode == PICK_IMAGE_MORE_KITKAT){
                //use the returned uri
                selectedImage = data!!.data
                // Keeps only the read and write grant bits from the returned flags, then persists
                // them so the image URI stays readable later.
                val takeFlags = data.flags and ( Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentResolver.takePersistableUriPermission(selectedImage, takeFlags)
                }
            }
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            // Document URIs may lack the DATA column; a negative column index then gives an empty
            // picturePath instead of a failed read.
            val cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null)!!
            Log.w(TAG, "Cursor count :"+cursor.count)
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
             picturePath = if (columnIndex < 0) "" else cursor.getString(columnIndex) ?: ""
            Log.w(TAG, "Picture path :"+picturePath + selectedImage!!.path)
            cursor.close()
            // The bitmap is loaded from the URI itself, so the preview does not depend on
            // picturePath.
            imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, selectedImage)
            image.setImageBitmap(imageBitmap!!)
        }else{
            Log.w(TAG ,"data is null")
        }
    }

    @OnClick(R.id.btnAdd)
    fun add(){
        // Every donor field, plus the chosen country and blood group, must be filled before
        // verification starts.
        if(edtUsername.text.toString().trim().isEmpty() || countryName.isNullOrEmpty() || edtMobile.text.toString().trim().isEmpty() || edtLocation.text.toString().trim().isEmpty() || edtCountryCode.text.toString().trim().isEmpty() || bloodGroup.isEmpty()){
            toastMsg(allFieldsRequired,this)
        }else{
            if (CheckInternet.isConnected()) {
                // setOTP only starts phone verification; registerDonor runs later, from verify.
                setOTP()
            } else {
                toastMsg(noInternet, this)
            }
        }
    }

    /**
     * Required by the listener registered in onResume; connectivity is instead checked on each tap
     * with CheckInternet.isConnected.
     */
    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    override fun onBackPressed() {
        // While the code view is visible, back returns to the form instead of leaving the
        // activity.
        if(otpLayout.isShown){
            hideOtpView()
        }else{
            super.onBackPressed()
        }
    }

    private fun registerDonor() {
        // Parses the first object of a JSON array; the message "success", the message "empty
        // fields" and anything else lead to the three branches below.
        val stringRequest = object : StringRequest(Request.Method.POST, API.REGISTER, Response.Listener { response ->
            Log.w(TAG, "Response : " + response)
            // The flag and progress bar are reset before parsing; on success the activity
            // finishes, so the add button reappears only on the other two branches and on network
            // errors.
            isApiCalling = false
            goneView(donorProgressbar)
            try {
                val jsonobject = JSONArray(response).getJSONObject(0)
                if (jsonobject.getString("message") == "success") {
                    toastMsg(success, this@RegisterActivity)
                    // Saves the login state and profile data, keeping the returned profile photo
                    // only when it is non-empty and not the literal "empty".
                    val preferenceManager = SharedPreferenceManager(this@RegisterActivity)
                    preferenceManager.setKEEP_LOGIN(true)
                    sharedPreferenceManager!!.setNAME(edtUsername.text.toString())
                    if(!jsonobject.getString("profilePhoto").isNullOrEmpty() && jsonobject.getString("profilePhoto")!="empty") {
                        sharedPreferenceManager!!.setPROFILEPHOTO(jsonobject.getString("profilePhoto"))
                    }
                    sharedPreferenceManager!!.setLOCATION(edtLocation.text.toString())
                    sharedPreferenceManager!!.setCOUNTRYNAME(countryName!!)
                    sharedPreferenceManager!!.setMOBILE(edtCountryCode.text.toString().trim()+edtMobile.text.toString()!!)
                    sharedPreferenceManager!!.setID(jsonobject.getString("id"))
                    edtUsername.text.clear()
                    edtMobile.text.clear()
                    edtLocation.text.clear()
                    countrySpinner.setSelection(0)
                    bloodGroupSpinner.setSelection(0)
                    edtCountryCode.text.clear()
                    imageBitmap = null
                    image.setImageDrawable(ContextCompat.getDrawable(this@RegisterActivity,R.drawable.user))
                    // Opens MainActivity and finishes this one, so back does not return to the
                    // form.
                    startActivity(Intent(this@RegisterActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else if (jsonobject.getString("message") == "empty fields") {
                    toastMsg(allFieldsRequired, this@RegisterActivity)
                    showView(btnAdd)
                }else{
                    val error = jsonobject.getString("error")
                    Log.w(TAG , "Error : "+error)
                    // Recognises the server's duplicate-key text by rebuilding it with
                    // backslash-escaped quotes around the full number; "+1" and "234" match
                    // Duplicate entry \'+1234\' for key 'mobile'. Any other error gets the generic
                    // message.
                    if(error == "Duplicate entry \\'"+edtCountryCode.text.toString().trim()+edtMobile.text.toString()+"\\' for key 'mobile'"){
                        toastMsg(mobilenumberRegistered,this@RegisterActivity)
                        edtMobile.setError(mobilenumberRegistered)
                    }else{
                        toastMsg(errorMsg, this@RegisterActivity)
                    }
                    showView(btnAdd)

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }, Response.ErrorListener { error ->
            Log.w(TAG, "Error : " + error.toString())
            toastMsg(errorMsg, this@RegisterActivity)
            showView(btnAdd)
            goneView(donorProgressbar)
            isApiCalling = false
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["name"] = edtUsername.text.toString()
                params["bloodgroup"] = bloodGroup
                // The mobile param is the trimmed country code followed by the untrimmed mobile,
                // the same form the success handler stores and the duplicate check rebuilds.
                params["mobile"] = edtCountryCode.text.toString().trim()+edtMobile.text.toString()
                params["mkey"] = sharedPreferenceManager!!.getFCMKEY()
                params["location"] = edtLocation.text.toString()
                params["countryName"] = countryName!!
                when {
                    imageBitmap != null -> {
                            val conv_bm = scaleToUploadCap(imageBitmap!!)
                            params["profilePhoto"] = getStringImage(conv_bm,  quality(picturePath))
                            params["isAddProfilePhoto"] = "true"
                    }
                    else -> params["isAddProfilePhoto"] = "false"
                }
                return params
            }

            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["header"] = API.HEADERVAL
                return params
            }
        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(stringRequest)

    }
  override  fun onResume() {
        super.onResume()
        // Registers this activity as the connectivity listener each time it resumes.
        MyApplication.getInstance()!!.setConnectivityListener(this)
    }

    /**
     * Date dialog for the camp date; it writes its result into RegisterActivity's edtCampDate, so
     * it must be shown from that activity.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {


        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            val dateDialog =  DatePickerDialog(activity!!, this, year, month, day)
            // The minimum date is the current moment, so past days cannot be picked while today
            // stays selectable.
            dateDialog.datePicker.minDate = c.getTimeInMillis()
            return dateDialog
        }

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // Calendar months start at 0, hence month + 1, and there is no zero padding, so month
            // index 2 and day 5 yield the year followed by -3-5.
            val date = "" + year + "-" + (month + 1) + "-" + day
            (activity as RegisterActivity).edtCampDate.setText(date)
        }

    }
}
