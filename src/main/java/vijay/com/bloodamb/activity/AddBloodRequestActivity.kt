/*
 * Collects a blood request (name, mobile, date, location and blood group) and posts it to the
 * server with Volley. The form and the OTP screen are two RelativeLayouts in one layout, swapped
 * by showOtpView and hideOtpView. Back navigation closes the OTP layout before it leaves the
 * activity. The add button posts the form directly. The OTP screen's submit button posts only
 * after the six entered digits equal the code held in SharedPreferenceManager, which setOTP or the
 * Firebase completion callback writes. A successful post broadcasts an Intent "profile" and clears
 * the form, while isApiCalling and the shared progress dialog mark a request in flight.
 */
package vijay.com.bloodamb.activity

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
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
import android.widget.DatePicker
import android.widget.EditText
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
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * The TextWatcher methods move focus among the OTP boxes based on whichever EditText currently has
 * focus.
 */
class AddBloodRequestActivity : UtilActivity(), CheckInternet.ConnectivityReceiverListener,TextWatcher {

    private var TAG = "AddBloodRequest";
    @BindView(R.id.mainLayout) lateinit var mainLayout : RelativeLayout
    @BindView(R.id.otpLayout) lateinit var otpLayout : RelativeLayout
    @BindView(R.id.otpToolbar) lateinit var otpToolbar : Toolbar
    @BindView(R.id.edtName) lateinit var edtUsername : EditText
    @BindView(R.id.edtMobile) lateinit var edtMobile : EditText
    @BindView(R.id.edtDate) lateinit var edtDate : EditText
    @BindView(R.id.edtLocation) lateinit var edtLocation : EditText
    @BindView(R.id.edtotp1) lateinit var edtotp1 : EditText
    @BindView(R.id.edtotp2) lateinit var edtotp2 : EditText
    @BindView(R.id.edtotp3) lateinit var edtotp3 : EditText
    @BindView(R.id.edtotp4) lateinit var edtotp4 : EditText
    @BindView(R.id.edtotp5) lateinit var edtotp5 : EditText
    @BindView(R.id.edtotp6) lateinit var edtotp6 : EditText

    @BindView(R.id.bloodGroupSpinner) lateinit var bloodGroupSpinner : Spinner
    /**
     * Starts out as the resource array, but setAdapterForSpinner replaces it with the list read
     * from preferences.
     */
    @BindArray(R.array.bloodGroup) lateinit var bloodList : Array<String>

    @BindString(R.string.allFieldsRequired) lateinit var allFieldsRequired :String
    @BindString(R.string.otpmismatch) lateinit var otpmismatch :String
    @BindString(R.string.otpTitle) lateinit var otpTitle :String
    @BindString(R.string.pDialogmsg) lateinit var pDialogMsg :String
    @BindString(R.string.errorMsg) lateinit var errorMsg :String
    @BindString(R.string.noInternet) lateinit var noInternet :String
    @BindString(R.string.otprequired) lateinit var otpRequired :String

    @BindView(R.id.txtResendOtp) lateinit var txtResendOtp :TextView
    @BindView(R.id.txtMobileNumber) lateinit var txtMobileNumber :TextView

    lateinit var mCallbacks :PhoneAuthProvider.OnVerificationStateChangedCallbacks
    lateinit var auth : FirebaseAuth
    /**
     * verificationId and mResendToken are assigned only in onCodeSent, so reading either before
     * that callback throws UninitializedPropertyAccessException.
     */
    lateinit var verificationId: String
    lateinit var mResendToken:PhoneAuthProvider.ForceResendingToken
    var receiver:BroadcastReceiver ?=null
    private var sharedPreferenceManager: SharedPreferenceManager ?= null
    /**
     * An empty string means no real group is chosen, and both validation chains reject it.
     */
    var bloodGroup :String  = ""
    /**
     * Set in addRequest and cleared in both submit listeners, so only one add request is in flight
     * at a time.
     */
    var isApiCalling = false
    /**
     * Counts successful sends once isClickResend is true; when it reaches 2 the resend link is
     * hidden.
     */
    var resendCount = 0
    /**
     * Set by resendOTP and never reset, so after the first resend click every later successful
     * send also counts.
     */
    var isClickResend = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_blood_request)
        ButterKnife.bind(this)
        setupToolbarWithBackArrow(otpToolbar,otpTitle)
        otpToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pos0))
        // Must be assigned before setAdapterForSpinner, which reads the blood group list through
        // it with !!.
        sharedPreferenceManager = SharedPreferenceManager(this)
        // The later dialog!! calls in addRequest, resendOTP and the request listeners rely on
        // dialog having been set up by this call.
        showDialog(this,false,pDialogMsg)
        setAdapterForSpinner()
        changeTheme(1)
        auth = FirebaseAuth.getInstance()
        handleSmsCallbacks()
        // Consuming every touch keeps the keyboard from opening on the date field. Returning true
        // for ACTION_DOWN is what makes the ACTION_UP arrive, and that event opens the picker.
        edtDate.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        view.performClick()
                        DatePickerFragment().show(supportFragmentManager, "datePicker")
                    }
                }
                return true

            }
        })

    }

    /**
     * Builds the callbacks passed to verifyPhoneNumber. When Firebase completes verification on
     * its own, the received code is stored as the OTP, so verify compares the typed digits against
     * it.
     */
    private fun handleSmsCallbacks() {
        mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
            override fun onVerificationCompleted(credential: PhoneAuthCredential?) {
                Log.w(TAG,"onverification complete : "+credential!!.smsCode)
                sharedPreferenceManager!!.setOTP(credential!!.smsCode!!)
                Log.w(TAG,"otp : "+sharedPreferenceManager!!.getOTP())
            }

            override fun onVerificationFailed(exception: FirebaseException?) {
                Log.w(TAG,"msg :" + exception!!.message)
                if (exception is FirebaseAuthInvalidCredentialsException){
                    Log.w(TAG,"invalid mobile")
                }
                if (exception is FirebaseTooManyRequestsException){
                    Log.w(TAG,"quota exceed mobile")
                }
            }

            // The id and resend token are only stored here; nothing else in this class reads them.
            override fun onCodeSent( verificationId: String?, forceResendingToken: PhoneAuthProvider.ForceResendingToken?) {
                this@AddBloodRequestActivity.verificationId = verificationId!!
                this@AddBloodRequestActivity.mResendToken = forceResendingToken!!
            }

        }
    }

    private fun verifyPhoneNumber(mobile:String){
        // Uses a 60 second timeout, and passing the activity ties the callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobile,60,TimeUnit.SECONDS,this,mCallbacks)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Listens for broadcasts with action "SMS" and copies the first four characters of the
     * "message_text" extra into the first four OTP boxes. The text must hold at least four
     * characters. For example, "4821" fills the boxes with 4, 8, 2 and 1, and boxes five and six
     * keep their content.
     */
    private fun registerReceiver(){
      receiver =   object : BroadcastReceiver(){
            override fun onReceive(p0: Context?, intent: Intent?) {
               val msgtext =  intent!!.extras!!.getString("message_text")

                if(!msgtext.isNullOrEmpty()) {
                    edtotp1.setText("" + msgtext!![0])
                    edtotp2.setText("" + msgtext!![1])
                    edtotp3.setText("" + msgtext!![2])
                    edtotp4.setText("" + msgtext!![3])
                }
                Log.w(TAG,"Message text : "+msgtext)
            }

        }
        registerReceiver(receiver, IntentFilter("SMS"))

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home arrow returns to the form before the event goes on to the superclass.
        if(item!!.itemId == android.R.id.home){
            hideOtpView()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hideOtpView(){
        goneView(otpLayout)
        showView(mainLayout)
    }


    private fun showOtpView(){
        goneView(mainLayout)
        showView(otpLayout)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * One character moves focus to the nearest focusable view to the right, and an empty field
     * moves it left. For example, typing 7 in box 3 jumps to box 4, and deleting it jumps back to
     * box 2.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val view = currentFocus as EditText

        if (s!!.length == 1) {
            view.setSelection(view.length())
            val nextView = view.focusSearch(View.FOCUS_RIGHT)
            nextView?.requestFocus()
        } else if (s.length == 0) {
            view.setSelection(view.length())
            val previousView = view.focusSearch(View.FOCUS_LEFT)
            previousView?.requestFocus()
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }


    @OnClick(R.id.btnSubmit)
    fun verify(){

        // Empty boxes just shorten the code, so boxes 1, 2, empty, 3, 4, 5 give "12345". Only when
        // all six boxes are blank does the otpRequired message appear.
        var code = edtotp1.text.toString().trim() + edtotp2.text.toString().trim() + edtotp3.text.toString().trim() + edtotp4.text.toString().trim() + edtotp5.text.toString().trim() + edtotp6.text.toString().trim()
        if (code.length == 0){
            toastMsg(otpRequired,this)
            return
        }else{
            // The OTP is checked first, then connectivity, then the fields, so a wrong code
            // reports a mismatch even when fields are empty.
            if (code == sharedPreferenceManager!!.getOTP()){
                if (CheckInternet.isConnected()){

                    if (edtUsername.text.toString().trim().isNotEmpty()){
                        if (edtDate.text.toString().trim().isNotEmpty()){
                            if(edtMobile.text.toString().trim().isNotEmpty()){
                                if (edtLocation.text.toString().trim().isNotEmpty()){
                                    if (bloodGroup.isNotEmpty()){
                                       // This path calls submit without showing the dialog or
                                       // setting isApiCalling; the listeners still dismiss the
                                       // dialog and clear the flag.
                                       submit()
                                        return
                                    }
                                }
                            }
                        }
                    }

                    toastMsg(allFieldsRequired,this)
                    return
                }

                toastMsg(noInternet,this)
                return
            }else{
                toastMsg(otpmismatch,this)
                return
            }
        }


    }


      /**
       * Generates a code, stores it as the value verify and resendOTP use, shows the stored mobile
       * on the OTP screen and sends the code to it.
       */
      fun setOTP() {
        val otp = ("" + generateOTP() )
        Log.w(TAG,"otp :" + otp)
        sharedPreferenceManager!!.setOTP(otp)
        txtMobileNumber.text = sharedPreferenceManager!!.getMOBILE()
        sendOtp(otp,sharedPreferenceManager!!.getMOBILE())
    }


    /**
     * Posts the code and mobile as form parameters. Only a body of exactly "success" opens the OTP
     * view and advances the resend count. Traced: the send from setOTP does not count, the first
     * resend sets resendCount to 1, and the second sets it to 2 and hides the link.
     */
    fun sendOtp(otp:String, mobile : String){
        val stringrequest = object : StringRequest(Request.Method.POST,API.SEND_OTP,object : Response.Listener<String>{
            override fun onResponse(response: String?) {
                dialog!!.dismiss()
                if (response.equals("success")){
                    showOtpView()
                    if(isClickResend){
                        resendCount++
                    }
                    if (resendCount == 2){
                        txtResendOtp.visibility = View.GONE
                    }
                }
            }

        },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                // Failures are only logged, and the current view stays as it is.
                dialog!!.dismiss()
                Log.w(TAG,"Error : "+error.toString())

            }

        }){
            override fun getParams(): MutableMap<String, String> {
                val map = HashMap<String,String>()
                map.put("otp",otp)
                map.put("mobile",mobile)
                return map

            }

            override fun getHeaders(): MutableMap<String, String> {
                val map = HashMap<String,String>()
                // The API value goes in a request header literally named "header".
                map.put("header",API.HEADERVAL)
                return map

            }

        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(stringrequest)


    }

    @OnClick(R.id.txtResendOtp)
    fun resendOTP(){
        if (CheckInternet.isConnected()){
            dialog!!.show()
            isClickResend = true
            val otp = sharedPreferenceManager!!.getOTP()
            sendOtp(otp,sharedPreferenceManager!!.getMOBILE())

            return
        }
        toastMsg(noInternet,this)
    }

    @OnClick(R.id.btnBack)
    fun back(){
        super.onBackPressed()
    }


    override fun onBackPressed() {

        // Back first closes the OTP layout and leaves the activity only from the form.
        if (otpLayout.isShown){
            hideOtpView()
        }else{
            super.onBackPressed()
        }
    }

    @OnClick(R.id.btnAddRequest)
    fun addRequest(){
        if (CheckInternet.isConnected()){

            if (edtUsername.text.toString().trim().isNotEmpty()){
                if (edtDate.text.toString().trim().isNotEmpty()){
                    if(edtMobile.text.toString().trim().isNotEmpty()){
                        if (edtLocation.text.toString().trim().isNotEmpty()){
                            if (bloodGroup.isNotEmpty()){

                                if (!isApiCalling){
                                    isApiCalling = true
                                    dialog!!.show()
                                    submit()
                                }

                                return
                            }
                        }
                    }
                }
            }

            toastMsg(allFieldsRequired,this)
            return
        }

        toastMsg(noInternet,this)

    }

    private fun submit(){

        val stringrequest = object : StringRequest(Request.Method.POST,API.ADD_BLOOD_REQUEST,object : Response.Listener<String>{
            override fun onResponse(response: String?) {
                Log.w(TAG, "Response : $response")
                dialog!!.dismiss()
                isApiCalling = false
                try {

                    // Expects a JSON array whose first object holds "reason" and "message". A
                    // non-array body or a missing key throws JSONException, which shows the
                    // generic error message.
                    val jsonObject = JSONArray(response).getJSONObject(0)
                    val reason = jsonObject.getString("reason")
                    val message = jsonObject.getString("message")

                    if (message.equals("success")){
                        toastMsg(reason,this@AddBloodRequestActivity)
                        // Receivers of the "profile" action get isSuccess true and code 1.
                        val intent = Intent("profile")
                        intent.putExtra("isSuccess",true)
                        intent.putExtra("code",1)
                        sendBroadcast(intent)
                        clearText(edtUsername)
                        clearText(edtMobile)
                        clearText(edtLocation)
                        clearText(edtDate)
                        // The reset must be explicit because selecting position 0 never assigns
                        // bloodGroup, so setSelection(0) alone would keep the old group.
                        bloodGroup =  ""
                        bloodGroupSpinner.setSelection(0)
                    }else{
                        toastMsg(reason,this@AddBloodRequestActivity)
                    }

                }catch (e : JSONException ){
                    e.printStackTrace()
                    toastMsg(errorMsg,this@AddBloodRequestActivity)
                }

            }

        },object : Response.ErrorListener{
            override fun onErrorResponse(error: VolleyError?) {
                dialog!!.dismiss()
                // Clearing the flag here lets the user retry after a network or server error.
                isApiCalling = false
                Log.w(TAG,"Error : "+error.toString())
                toastMsg(errorMsg,this@AddBloodRequestActivity)

            }

        }){
            override fun getParams(): MutableMap<String, String> {
                val map = HashMap<String,String>()
                // Only the name goes through checkContainsSpecialCharacter; the other fields are
                // sent as typed, untrimmed.
                map.put("name",checkContainsSpecialCharacter(edtUsername.text.toString()))
                map.put("mobile",edtMobile.text.toString())
                map.put("date",edtDate.text.toString())
                map.put("location",edtLocation.text.toString())
                map.put("bloodGroup",bloodGroup)
                // Sends the mobile stored in preferences alongside the requester's typed mobile.
                map.put("userMobile",sharedPreferenceManager!!.getMOBILE())
                return map

            }

            override fun getHeaders(): MutableMap<String, String> {
                val map = HashMap<String,String>()
                map.put("header",API.HEADERVAL)
                return map

            }

        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(stringrequest)

    }

    /**
     * The stored value is comma separated and its first entry is overwritten with the prompt, so
     * "X,A+,B+" becomes the prompt followed by A+ and B+. An empty stored string still splits into
     * one element, so index 0 always exists.
     */
    private fun setAdapterForSpinner(){
        val blood_groups = sharedPreferenceManager!!.getBLOOD_GROUPS()
        bloodList = blood_groups.split(",").toTypedArray()
        bloodList[0] = "Select Blood Group"
        val adapter = ArrayAdapter<String>(this,R.layout.spinner_textview1,R.id.txtBloodGroupName,bloodList)
        bloodGroupSpinner.adapter = adapter


        bloodGroupSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(p0: AdapterView<*>?, view: View?, position: Int, p3: Long) {
                // Position 0 is the prompt and is ignored, so choosing it again leaves bloodGroup
                // at its previous value.
                if (position != 0){
                    Log.w(TAG,"Selected blood group : "+bloodGroupSpinner.selectedItem.toString())
                    bloodGroup = bloodGroupSpinner.selectedItem.toString()

                }

            }

        }





    }


    /**
     * As a nested, non-inner class it holds no activity reference and reaches the form through its
     * host activity cast.
     */
    class DatePickerFragment : DialogFragment(),DatePickerDialog.OnDateSetListener{

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Create a new instance of DatePickerDialog and return it
            val dialog =  DatePickerDialog(activity!!,this,year,month,day)
            val datePicker = dialog.datePicker
            val dateInMillis = c.timeInMillis
            // Setting the minimum to the current moment disables every earlier day.
            datePicker.minDate = dateInMillis
            return dialog
        }

        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // DatePicker months are zero based, hence the +1. Values are not zero padded, so month
            // index 2 and day 5 give year-3-5.
            val date = "" + year +"-"+ (month + 1)+"-"+ day
            (activity as AddBloodRequestActivity).edtDate.setText(date)
        }


    }


}
