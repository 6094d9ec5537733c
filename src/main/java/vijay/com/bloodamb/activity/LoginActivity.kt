/*
 * Runs the phone-number login screen: the user picks a country and types a number, `signInRequest`
 * posts it to the login endpoint, and on a "success" reply it stores the returned profile in
 * `SharedPreferenceManager`, starts Firebase phone verification and swaps `mainLayout` for
 * `otpLayout`. Firebase reports back through `mCallbacks`, whose `onCodeSent` saves
 * `verificationId` and `mResendToken` for `verify` and `resendOTP`. `verify` joins the six OTP
 * boxes into one code and signs in with it; success sets the keep-login flag and opens
 * `MainActivity`. `handleSmsCallbacks` must run before any verification request, and `verify`
 * needs `onCodeSent` to have fired first.
 */
package vijay.com.bloodamb.activity

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.gmail.samehadar.iosdialog.IOSDialog
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.GetCountryDetails
import vijay.com.bloodamb.util.MyApplication
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * One `TextWatcher` instance, the activity itself, is shared by all six OTP boxes; only
 * `onTextChanged` does anything, and it acts on whichever box has focus.
 */
class LoginActivity : UtilActivity(), CheckInternet.ConnectivityReceiverListener, TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    // Moves focus to the next OTP box after a digit is typed, and back when it is cleared
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var et =currentFocus as EditText
        // Length 1 means the box was just filled. `focusSearch` returns null past the last box, so
        // `?.` leaves focus there. Length 0 means the digit was deleted, so focus steps back one
        // box.
        if (s!!.length == 1) {
            et.setSelection(et.length());
            val etfnext = et.focusSearch(View.FOCUS_RIGHT);
            etfnext?.requestFocus()
        } else if (s!!.length == 0) {
            et.setSelection(et.length());
            val etfPrevious = et.focusSearch(View.FOCUS_LEFT);
            etfPrevious?.requestFocus()
        }
    }

    @BindView(R.id.txtGuest)
    lateinit var txtGuest: TextView
    @BindView(R.id.countrySpinner)
    lateinit var countrySpinner: Spinner
    lateinit var auth: FirebaseAuth
    /**
     * Written only by `onCodeSent`; `verify` pairs it with the typed code to build the credential.
     */
    lateinit var verificationId: String
    /**
     * Null until the first `onCodeSent`; `resendOTP` passes it so Firebase treats the request as a
     * resend.
     */
    var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
    lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    /**
     * Never reset once set, so every later `onCodeSent` counts toward `resendCount`.
     */
    var isClickResend = false
    @BindView(R.id.txtMobileNumber)
    lateinit var txtMobileNumber: TextView
    @BindView(R.id.otpLayout)
    lateinit var otpLayout: RelativeLayout

    @BindView(R.id.mainLayout)
    lateinit var mainLayout: RelativeLayout

    @BindView(R.id.otpToolbar)
    lateinit var otpToolbar: Toolbar

    var receiver: BroadcastReceiver? = null
    @BindString(R.string.pDialogmsg)
    lateinit var pDialogMsg: String
    var preferenceManager: SharedPreferenceManager? = null
    val TAG: String = "Login"
    @BindString(R.string.enterMobile)
    lateinit var enterMobile: String

    @BindString(R.string.noInternet)
    lateinit var noInternet: String

    @BindString(R.string.errorMsg)
    lateinit var errorMsg: String

    @BindString(R.string.otpTitle)
    lateinit var otpTitle: String

    @BindView(R.id.txtResendOtp)
    lateinit var txtResendOtp: TextView

    var resendCount: Int = 0

    var countryName: String? = null

    @BindString(R.string.otprequired)
    lateinit var otpRequired: String

    @BindString(R.string.otpmismatch)
    lateinit var otpmismatch: String

    @BindString(R.string.success)
    lateinit var success: String

    /**
     * Stays empty until a country other than position 0 is chosen; `signIn` refuses to proceed
     * while it is empty.
     */
    var countryCode: String? = ""

    @BindView(R.id.edtMobile)
    lateinit var edtMobile: EditText
    @BindView(R.id.edtotp1)
    lateinit var edtotp1: EditText
    @BindView(R.id.edtotp2)
    lateinit var edtotp2: EditText
    @BindView(R.id.edtotp3)
    lateinit var edtotp3: EditText
    @BindView(R.id.edtotp4)
    lateinit var edtotp4: EditText
    @BindView(R.id.edtotp5)
    lateinit var edtotp5: EditText
    @BindView(R.id.edtotp6)
    lateinit var edtotp6: EditText

    var pDialog: IOSDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)

        preferenceManager = SharedPreferenceManager(this)
        showDialog(this, true, pDialogMsg)

        // With keep-login set, the login UI is skipped. `gotoMainActivity` calls `finish()`, but
        // the rest of `onCreate` still runs before the activity closes.
        if (preferenceManager!!.getKEEP_LOGIN()) {
            gotoMainActivity()
        } else {
            setupToolbarWithBackArrow(otpToolbar, otpTitle)
            otpToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary))
            edtotp1.addTextChangedListener(this)
            edtotp2.addTextChangedListener(this)
            edtotp3.addTextChangedListener(this)
            edtotp4.addTextChangedListener(this)
            edtotp5.addTextChangedListener(this)
            edtotp6.addTextChangedListener(this)
        }

        setCountryAdapter()

        auth = FirebaseAuth.getInstance()
        // `mCallbacks` is `lateinit`, so it must be assigned here before `verifyPhoneNumber` or
        // `resendVerificationCode` reads it.
        handleSmsCallbacks()

    }

    private fun setCountryAdapter() {
        val countryAdapter = ArrayAdapter(this, R.layout.spinner_login, R.id.txtBloodGroupName, GetCountryDetails().getCountryList())
        countrySpinner.adapter = countryAdapter
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // Position 0 is ignored, so picking it never overwrites an earlier choice. A
                // country whose code lookup returns "44" sets `countryCode` to "+44".
                if (p2 != 0) {
                    countryName = countrySpinner.selectedItem.toString()
                    countryCode = "+" + GetCountryDetails().getCountryCode(countryName!!)
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }
    }


    /**
     * Sends a fresh code with a 60-second timeout to the full number shown in `txtMobileNumber`,
     * which `signInRequest` fills from the stored mobile. Results arrive through the same
     * `mCallbacks`.
     */
    private fun resendVerificationCode(phoneNumber: String, token: PhoneAuthProvider.ForceResendingToken?) {

        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallbacks, token)

    }

    private fun handleSmsCallbacks() {

        mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Fires when Firebase verifies without the user typing a code. Only the SMS code is
            // stored, and only when Firebase supplies one; no sign-in happens here.
            override fun onVerificationCompleted(p0: PhoneAuthCredential?) {
                val smsCode = p0!!.smsCode
                Log.w(TAG, "onverification complete")
                smsCode?.let { preferenceManager!!.setOTP(it) }
            }

            // Any failure, including a malformed number or too many requests, is shown as a toast
            // and returns the user to the number panel.
            override fun onVerificationFailed(p0: FirebaseException?) {
                Log.w(TAG, "msg :" + p0!!.message)
                if (p0 is FirebaseAuthInvalidCredentialsException) {
                    Log.w(TAG, "invalid mobile")
                }
                if (p0 is FirebaseTooManyRequestsException) {
                    Log.w(TAG, "quota exceed mobile")
                }
                toastMsg(p0.message.toString(), this@LoginActivity)
                hideOtpView()
            }

            override fun onCodeSent(p0: String?, p1: PhoneAuthProvider.ForceResendingToken?) {

                // Saving the id and token lets `verify` and `resendOTP` work. `countResend` counts
                // this send only when it follows a resend tap.
                verificationId = p0!!
                mResendToken = p1!!
                countResend()
            }
        }
    }

    private fun verifyPhoneNumber() {
        // `trim { it <= ' ' }` strips spaces and control characters from both ends. The prefix is
        // `countryCode`, so the number goes out as "+", the country code and then the digits.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(countryCode + edtMobile.text.toString().trim { it <= ' ' }, 60, TimeUnit.SECONDS, this, mCallbacks)

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar back arrow only leaves the OTP panel; the event still goes on to `super`.
        if (item!!.itemId == android.R.id.home) {
            hideOtpView()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun hideOtpView() {
        goneView(otpLayout)
        showView(mainLayout)
    }

    private fun showOtpView() {
        goneView(mainLayout)
        showView(otpLayout)
    }


    @OnClick(R.id.btnVerifyOTP)
    fun verify() {
        // The six boxes are trimmed and concatenated in order. If any box is empty, the result is
        // shorter than 6 and the user sees the `otpRequired` toast.
        var otp = StringBuilder()
        otp.append(edtotp1.text.toString().trim())
        otp.append(edtotp2.text.toString().trim())
        otp.append(edtotp3.text.toString().trim())
        otp.append(edtotp4.text.toString().trim())
        otp.append(edtotp5.text.toString().trim())
        otp.append(edtotp6.text.toString().trim())
        val verifyOTP = otp.toString()



        if (verifyOTP.isEmpty() || verifyOTP.length != 6) {
            toastMsg(otpRequired, this@LoginActivity)
        } else {
            // Builds the credential from the stored `verificationId` and the typed code. The
            // listener is tied to this activity, so it is not called after the activity stops.
            FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId, verifyOTP)).addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    edtMobile.text.clear()
                    // The Firebase session is signed out right after success, so remembered login
                    // depends only on this preference flag.
                    preferenceManager!!.setKEEP_LOGIN(true)
                    toastMsg(success, this@LoginActivity)
                    FirebaseAuth.getInstance().signOut()
                    gotoMainActivity()
                } else {
                    toastMsg(otpmismatch, this@LoginActivity)
                }
            }
        }
    }


    fun setOTP() {
        // Stores the `generateOTP()` result as a string in preferences.
        var otp: String = "" + generateOTP()
        preferenceManager!!.setOTP(otp)
    }

    @OnClick(R.id.txtResendOtp)
    fun resendOTP() {
        if (CheckInternet.isConnected()) {
            toastMsg("Resending the otp please wait..............", this)
            // Marks the next `onCodeSent` as a resend so that `countResend` counts it.
            isClickResend = true
            val num = txtMobileNumber.text.toString().trim()
            resendVerificationCode(num, mResendToken)
        } else {
            toastMsg(noInternet, this@LoginActivity)
        }
    }

    override fun onBackPressed() {
        // While the OTP panel is visible, Back returns to the number panel instead of closing the
        // activity.
        if (otpLayout.isShown) {
            hideOtpView()
        } else {
            super.onBackPressed()
        }
    }

    // A code sent after a resend tap counts toward the limit; after two, resend is hidden.
    private fun countResend() {
        // Trace: the first code arrives with the flag false, so the count stays 0. The first
        // resend makes it 1 and the second makes it 2, which hides the link. The check is exact
        // equality, so only that step hides it.
        if (isClickResend) {
            resendCount++
        }
        if (resendCount == 2) {
            txtResendOtp.visibility = View.GONE
        }
    }

    fun sendOtp(otp: String, mobile: String) {

        // Posts `otp` and `mobile` as form fields. Only a body exactly equal to "success" switches
        // to the OTP panel; any other body just dismisses the dialog.
        val request = object : StringRequest(Request.Method.POST, API.SEND_OTP, Response.Listener { response ->
            dialog!!.dismiss()
            if (response == "success") {
                showOtpView()
                txtMobileNumber.setText(edtMobile.text.toString())
                countResend()
            }

        }, Response.ErrorListener {
            // Errors are only logged here; the user stays on the current panel.
            dialog!!.dismiss()
            Log.w(TAG, "Error : " + it.toString())
        }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params.put("otp", otp)
                params.put("mobile", mobile)
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers.put("header", API.HEADERVAL)
                return headers
            }
        }

        VolleySingleton.setContext(this@LoginActivity)
        VolleySingleton.addToRequestQueue(request)
    }


    @OnClick(R.id.txtSignup)
    fun signUp() {
        register()
    }


    @OnClick(R.id.btnSignIn)
    fun signIn() {
        // Checked in order: a non-empty number, a selected country, then connectivity. The dialog
        // shown here is dismissed by both listeners in `signInRequest`.
        var mobile = edtMobile.text.toString().trim()

        if (!mobile.isEmpty()) {
            if (!countryCode!!.isEmpty()) {
                if (CheckInternet.isConnected()) {
                    dialog!!.show()
                    signInRequest()
                } else {
                    toastMsg(noInternet, this@LoginActivity)
                }
            } else {
                toastMsg("Please select your country", this)
            }
        } else {
            toastMsg(enterMobile, this)
        }

    }


    @OnClick(R.id.txtGuest)
    fun guest() {
        // Fills the profile with placeholder values and goes straight in. Keep-login is never set,
        // so the next launch shows this screen again.
        preferenceManager!!.setPROFILEPHOTO("empty")
        preferenceManager!!.setLOCATION("Not Available")
        preferenceManager!!.setCOUNTRYNAME("Not Available")
        preferenceManager!!.setMOBILE("0000000000")
        preferenceManager!!.setID("empty")
        preferenceManager!!.setNAME("GUEST")
        gotoMainActivity()

    }


    fun register() {
        startActivity(Intent(this@LoginActivity, RegisterActivity::class.java).putExtra("isDonorRegistration", true))
    }

    fun gotoMainActivity() {

        // Clearing the task means Back from `MainActivity` cannot return to this screen;
        // `finish()` also removes it.
        startActivity(Intent(this@LoginActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    private fun signInRequest() {
        // The reply must be a JSON array whose first object has a "message" field. Any other
        // message value does nothing. A parse failure is only printed, and the dialog was already
        // dismissed at the top of the listener.
        val resultRequest = object : StringRequest(Request.Method.POST, API.LOGIN, Response.Listener { response ->
            dialog!!.dismiss()
            Log.w(TAG, "Response : " + response)

            try {
                val jArray = JSONArray(response)
                val jObj = jArray.getJSONObject(0)
                when (jObj.getString("message")) {

                    "success" -> {
                        val name = jObj.getString("name")
                        preferenceManager!!.setNAME(name)

                        val profilePhoto = jObj.getString("profilePhoto")
                        // An empty photo string leaves any previously stored photo unchanged.
                        if (profilePhoto != null && profilePhoto.length != 0) {
                            preferenceManager!!.setPROFILEPHOTO(profilePhoto)
                        }

                        val location = jObj.getString("location")
                        preferenceManager!!.setLOCATION(location)
                        val countryName = jObj.getString("countryName")
                        preferenceManager!!.setCOUNTRYNAME(countryName)
                        // Saved with the country prefix, so it matches the number sent to Firebase
                        // by `verifyPhoneNumber`.
                        val mobileNumber = countryCode + edtMobile.text.toString()
                        preferenceManager!!.setMOBILE(mobileNumber)
                        val id = jObj.getString("id")
                        preferenceManager!!.setID(id)
                        txtMobileNumber.text = preferenceManager!!.getMOBILE()
                        // Verification starts only after the profile is stored; its callbacks then
                        // fill `verificationId` for `verify`.
                        verifyPhoneNumber()
                        showOtpView()
                    }

                    "failure" -> {

                        // The server's reason is shown, then the registration screen opens in
                        // donor-registration mode.
                        toastMsg(jObj.getString("reason"),this@LoginActivity)
                        register()
                    }
                }


            } catch (e: JSONException) {

                e.printStackTrace()
            }


        }, Response.ErrorListener {
            dialog!!.dismiss()
            toastMsg(errorMsg, this@LoginActivity)
            Log.w(TAG, "Error: " + it.toString())
        }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // The server lookup key is the prefixed number, for example "+44" followed by the
                // trimmed digits.
                params.put("mobile", countryCode + edtMobile.text.toString().trim())
                return params
            }

            override fun getHeaders(): MutableMap<String, String> {

                val headers = HashMap<String, String>()
                headers.put("header", API.HEADERVAL)
                return headers
            }
        }

        VolleySingleton.setContext(this@LoginActivity)
        VolleySingleton.addToRequestQueue(resultRequest)

    }


    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        // Re-registers this activity as the connectivity listener on every resume.
        MyApplication.getInstance()!!.setConnectivityListener(this)
    }
}
