/*
 * Collects a name and feedback text and posts them to the feedback endpoint through the shared
 * Volley queue, together with the stored mobile number and a fixed header. A tap on submit first
 * checks connectivity, then swaps the button for the progress bar and queues the request. Both
 * response listeners swap them back, so another submission is possible afterwards. onCreate must
 * bind the views and create the preference manager before any tap, because submit dereferences
 * both.
 */
package vijay.com.bloodamb.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

class FeedbackActivity : UtilActivity() {

    @BindString(R.string.feedback)
    lateinit var feedback : String
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.edtName)
    lateinit var edtName: EditText
    @BindView(R.id.edtFeedback)
    lateinit var edtFeedback: EditText
    @BindView(R.id.btnSubmit)
    lateinit var btnSubmit: Button
    /**
     * Created in onCreate; getParams reads the poster's mobile from it with !!, so it must be set
     * before a request is built.
     */
    var sharedPreferenceManager: SharedPreferenceManager? = null

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    private var TAG="Feedback"

    /**
     * The toolbar's back arrow arrives as android.R.id.home and is handled like the system back
     * key.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home){
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        ButterKnife.bind(this)
        setupToolbarWithBackArrow(toolbar, feedback)
        sharedPreferenceManager = SharedPreferenceManager(this)

    }

    @OnClick(R.id.btnSubmit)
    public fun submitFeedback() {
        // The button swap happens only when connected; offline, only a toast is shown and the
        // button stays visible.
        if (CheckInternet.isConnected()){
            goneView(btnSubmit)
            showView(progressBar)
            submit()
        }else{
            toastMsg("No internet connection", this)
        }
    }

    private fun submit() {
        val request: StringRequest = object :StringRequest(Request.Method.POST, API.FEEDBACK,
                Response.Listener { response ->
                    goneView(progressBar)
                    Log.w(TAG, "response : $response")
                    // Only a body exactly equal to "success" clears the form; any other body, such
                    // as a server error text, is shown to the user as the message.
                    if (response!!.contentEquals("success")) {
                        edtName.text.clear()
                        edtFeedback.text.clear()
                        toastMsg("Successfully uploaded your feedback", this)
                        showView(btnSubmit)
                    } else {
                        toastMsg(response, this)
                        showView(btnSubmit)
                    }
                }, Response.ErrorListener { error ->
                    Log.w(TAG, "response : ${error.message}")
                    showView(btnSubmit)
                    goneView(progressBar)
                    toastMsg("Error try again later", this)

        }){
            override fun getHeaders(): MutableMap<String, String> {
                val map=HashMap<String,String>()
                map.put("header", API.HEADERVAL)
                return map
            }

            // Volley calls getParams when it builds the POST body, so the fields are read as they
            // are at that moment, not at tap time.
            override fun getParams(): MutableMap<String, String> {
                val map=HashMap<String,String>()
                // single quotes are escaped before being sent
                map.put("name", edtName.text.toString().trim().replace("'", "\\'"))
                // Both fields are trimmed before escaping; for example the input "it's fine " is
                // sent as "it\'s fine".
                map.put("feedback", edtFeedback.text.toString().trim().replace("'", "\\'"))
                map.put("postedby", sharedPreferenceManager!!.getMOBILE())
                return map
            }
        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)
    }
}
