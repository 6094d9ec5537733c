/*
 * Shows the signed-in user's cached profile (photo, name, mobile, country and two privacy
 * settings) and lets them change the photo or either privacy setting on the server. Initial values
 * come from SharedPreferenceManager in onCreate. A photo change runs selectProfile, then the
 * system picker, then onActivityResult, then a confirmation dialog, and finally updateProfile,
 * with imageBitmap and picturePath carrying the chosen image between these steps. A privacy change
 * goes from the alert dialog to updatePrivacy, and the stored flag and label change only after the
 * server answers "success".
 */
package vijay.com.bloodamb.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException

import vijay.com.bloodamb.R
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

/**
 * Picker results, server replies and dialog clicks all write to the bound views and to
 * sharedPreferenceManager, so these must be initialised in onCreate before any callback runs.
 */
class MyProfileActivity : UtilActivity() {
    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.profileProgressbar)
    lateinit var profileProgressbar: ProgressBar
    @BindView(R.id.mobileProgressbar)
    lateinit var mobileProgressbar: ProgressBar
    @BindView(R.id.profileImage)
    lateinit var profileImage: CircleImageView
    @BindView(R.id.txtName)
    lateinit var txtName: TextView
    @BindView(R.id.txtMobile)
    lateinit var txtMobile: TextView
    @BindView(R.id.txtCountry)
    lateinit var txtCountry: TextView
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.txtProfilePhoto)
    lateinit var txtProfilePhoto: TextView
    @BindView(R.id.txtMobileNumber)
    lateinit var txtMobileNumber: TextView
    @BindView(R.id.txtProfileStatus)
    lateinit var txtProfileStatus: TextView
    @BindView(R.id.txtMobileStatus)
    lateinit var txtMobileStatus: TextView
    /**
     * Holds the decoded image between onActivityResult, the confirmation dialog and
     * updateProfile's getParams, which reads it with !! when Volley builds the body.
     */
    var imageBitmap: Bitmap? = null
    lateinit var sharedPreferenceManager: SharedPreferenceManager
    val TAG = "MyProfile"
    /**
     * Set only in onCreate, so it keeps the photo URL cached when the screen opened and is sent as
     * "lastImage".
     */
    var profilePhoto = ""
    /**
     * Request codes that let onActivityResult tell which picker returned: GET_CONTENT below
     * KitKat, OPEN_DOCUMENT from KitKat on.
     */
    var PICK_IMAGE = 101
    var PICK_IMAGE_MORE_KITKAT = 102
    /**
     * Filesystem path of the picked image, or "" when the provider has no DATA column; it is
     * passed to quality() for the upload.
     */
    var picturePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myprofile)
        ButterKnife.bind(this)
        // Picasso falls back to the user drawable both while loading and when the cached URL
        // fails, so an empty or bad photo URL still shows a placeholder.
        setupToolbarWithBackArrow(toolbar, "Profile")
        sharedPreferenceManager = SharedPreferenceManager(this)
        Picasso.get().load(sharedPreferenceManager.getPROFILEPHOTO()).placeholder(R.drawable.user).error(R.drawable.user).into(profileImage)
        txtName.setText(sharedPreferenceManager.getNAME())
        txtMobile.setText(sharedPreferenceManager.getMOBILE())
        txtCountry.setText(sharedPreferenceManager.getCOUNTRYNAME())
        profilePhoto = sharedPreferenceManager.getPROFILEPHOTO()
        // Takes the text after the last slash; for "a/b/pic.jpg" the index is 3, so the result is
        // "pic.jpg". With no slash lastIndexOf gives -1, the start becomes 0 and the whole string
        // is kept. The value is only logged.
        val photoFileName = profilePhoto.substring(profilePhoto.lastIndexOf("/") + 1, profilePhoto.length)
        Log.w(TAG, photoFileName)
        // The labels here use the same "Everyone"/"Nobody" words that updatePrivacy writes back
        // after a successful change.
        if (sharedPreferenceManager.getISPROFILEEVERYONE()) {
            txtProfileStatus.setText("Everyone")
        } else {
            txtProfileStatus.setText("Nobody")
        }
        if (sharedPreferenceManager.getISMOBILEEVERYONE()) {
            txtMobileStatus.setText("Everyone")
        } else {
            txtMobileStatus.setText("Nobody")
        }
    }

    @OnClick(R.id.rlProfilePrivacy)
    fun showAlert() {
        // The title string also chooses the branch inside alert's listener: only "Profile" maps to
        // the profile setting, and any other title maps to mobile.
        alert("Profile", true)
    }

    @OnClick(R.id.rlMobilePrivacy)
    fun showAlertForMobile() {
        alert("Mobile", false)
    }

    @OnClick(R.id.txtProfilePhoto)
    fun selectProfile() {
        // If permission is missing, this method only asks for it and does not open the picker.
        // Below Marshmallow with no permission, nothing happens.
        if (checkPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE, this)) {
            selectImage()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPermission(arrayOf(Constants.WRITE_EXTERNAL_STORAGE))
        }
    }

    private fun selectImage() {
        // The two branches use different request codes so onActivityResult knows whether it must
        // take a persistable URI permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            var intent = Intent();
            intent.type = "image/*";
            intent.action = Intent.ACTION_GET_CONTENT;
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

        } else {
            // OPEN_DOCUMENT with CATEGORY_OPENABLE returns a document URI whose access can be kept
            // with takePersistableUriPermission.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.type = "image/*";

            startActivityForResult(intent, PICK_IMAGE_MORE_KITKAT);
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is not checked here; only a null data intent stops processing, for example
        // when the picker is cancelled and returns no intent.
        if (data != null) {
            var selectedImage: Uri? = null
            if (requestCode == PICK_IMAGE) {
                selectedImage = data.data
            } else if (requestCode == PICK_IMAGE_MORE_KITKAT) {
                selectedImage = data.data
                // Masks the result's flags down to the read and write grant bits, because
                // takePersistableUriPermission accepts only those.
                val takeFlags: Int = data.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentResolver.takePersistableUriPermission(selectedImage, takeFlags);
                }
            }
            // Asks the provider for the file path column. Providers without it give columnIndex
            // -1, and the next lines turn that into an empty picturePath.
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val c = contentResolver.query(selectedImage!!, filePathColumn, null, null, null)!!
            Log.w(TAG, "Cursor count :" + c.count)
            c.moveToFirst()
            val columnIndex = c.getColumnIndex(filePathColumn[0])
            picturePath = if (columnIndex < 0) "" else c.getString(columnIndex) ?: ""
            Log.w(TAG, "Picture path :" + picturePath + selectedImage!!.path)
            c.close()
            // The full bitmap is decoded here at its original size; it is scaled only later, in
            // getParams, just before upload.
            imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, selectedImage)
            alertForUploadProfile()
        } else {
            Log.w(TAG, "data is null")
        }
    }

    private fun alertForUploadProfile() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Update Profile")
        builder.setMessage("Are you sure want to update your profile photo?")
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, which ->
            profileImage.setImageBitmap(imageBitmap!!)
            if (CheckInternet.isConnected()) {
                showView(progressBar)
                updateProfile()
            }
        })
        builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun alert(title: String, isProfile: Boolean) {
        // Inflated with a null parent because the AlertDialog hosts it as its custom view.
        val view = layoutInflater.inflate(R.layout.alert_dialog_layout, null)
        // Initialize an AlertDialog Builder and set custom view
        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        val txtTitle = view.findViewById(R.id.txtTitle) as TextView
        val everyOne = view.findViewById(R.id.rbEveryOne) as RadioButton
        val nobody = view.findViewById(R.id.rbNobody) as RadioButton
        val radioGroup = view.findViewById(R.id.rgPrivacy) as RadioGroup
        val alert = builder.create()
        alert.show()
        // The radio buttons are pre-checked before the listener is attached in the lines below, so
        // setting the stored state here does not trigger updatePrivacy.
        if (isProfile) {
            if (sharedPreferenceManager.getISPROFILEEVERYONE()) {
                everyOne.isChecked = true
                nobody.isChecked = false
            } else {
                nobody.isChecked = true
                everyOne.isChecked = false
            }
        } else {
            if (sharedPreferenceManager.getISMOBILEEVERYONE()) {
                everyOne.isChecked = true
                nobody.isChecked = false
            } else {
                nobody.isChecked = true
                everyOne.isChecked = false
            }
        }
        txtTitle.text = title
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // A request is sent only when the choice differs from the stored flag and a
                // connection exists. Choosing the current value just closes the dialog. The dialog
                // is dismissed whether or not a request was sent.
                when (checkedId) {
                    R.id.rbEveryOne -> {
                        if (title.contentEquals("Profile")) {
                            if (!sharedPreferenceManager.getISPROFILEEVERYONE()) {
                                if (CheckInternet.isConnected()) {
                                    profileProgressbar.setVisibility(View.VISIBLE)
                                    // The server value is "1" for Everyone and "0" for Nobody; the
                                    // third argument is the label shown after success.
                                    updatePrivacy("Profile", "1","Everyone")
                                }
                            }
                        } else {
                            if (!sharedPreferenceManager.getISMOBILEEVERYONE()) {
                                if (CheckInternet.isConnected()) {
                                    mobileProgressbar.setVisibility(View.VISIBLE)
                                    updatePrivacy("Mobile", "1","Everyone")
                                }
                            }
                        }
                        alert.dismiss()
                    }
                    R.id.rbNobody -> {
                        if (title.contentEquals("Profile")) {
                            if (sharedPreferenceManager.getISPROFILEEVERYONE()) {
                                if (CheckInternet.isConnected()) {
                                    profileProgressbar.setVisibility(View.VISIBLE)
                                    updatePrivacy("Profile", "0","Nobody")
                                }
                            }
                        } else {
                            if (sharedPreferenceManager.getISMOBILEEVERYONE()) {
                                if (CheckInternet.isConnected()) {
                                    mobileProgressbar.setVisibility(View.VISIBLE)
                                    updatePrivacy("Mobile", "0","Nobody")
                                }
                            }
                        }
                        alert.dismiss()
                    }
                }
            }

        })
    }

    /**
     * type picks which progress bar and which stored flag the reply updates. Only a body exactly
     * equal to "success" changes the label and preference, so any other reply leaves the old state
     * in place.
     */
    fun updatePrivacy(type: String, value: String, selection: String) {
        val request = object : StringRequest(Request.Method.POST, API.UPDATE_PRIVACY, Response.Listener { response ->
            Log.w(TAG, "response : " + response)
            if (type.contentEquals("Profile")) {                         //Profile update response
                profileProgressbar.setVisibility(View.GONE)
                if (response.contentEquals("success")) {
                    txtProfileStatus.setText(selection)
                    // Stores true only when selection is "Everyone", which keeps the flag in step
                    // with the label just set.
                    sharedPreferenceManager.setISPROFILEEVERYONE(selection.contentEquals("Everyone"))
                }
            } else {                                                                    //Mobile update response
                mobileProgressbar.setVisibility(View.GONE)
                if (response.contentEquals("success")) {
                    txtMobileStatus.setText(selection)
                    sharedPreferenceManager.setISMOBILEEVERYONE(selection.contentEquals("Everyone"))
                }
            }
        }, Response.ErrorListener { error ->
            Log.w(TAG, "response : " + error.toString())
            // On a network error only the spinner is hidden; the label and stored flag keep their
            // previous values.
            if (type.contentEquals("Profile")) {
                profileProgressbar.setVisibility(View.GONE)
            } else {
                mobileProgressbar.setVisibility(View.GONE)
            }
        }) {
            // Sent as form fields: the user id from preferences, the setting type, and "1" or "0".
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map["id"] = sharedPreferenceManager.getID()
                map["type"] = type
                map["val"] = value
                return map
            }

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["header"] = API.HEADERVAL
                return headers
            }

        }
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar's home arrow is handled; other items go to the superclass.
        var id = item!!.itemId
        when (id) {
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun updateProfile() {
        // Expects a JSON array whose first object has "message" and, on success, "profile" holding
        // the new photo URL. A malformed body falls into the JSONException branch.
        val request = object : StringRequest(Request.Method.POST, API.UPLOAD_PROFILE, Response.Listener { response ->
            Log.w(TAG, "response: " + response)
            progressBar.setVisibility(View.GONE)
            try {
                val responseArray = JSONArray(response)
                val obj = responseArray.getJSONObject(0)
                val message = obj.getString("message")
                if (message.contentEquals("success")) {
                    val link = obj.getString("profile")
                    sharedPreferenceManager.setPROFILEPHOTO(link)
                    // Sends a broadcast with action "profile", isSuccess true and code 4, so other
                    // listening screens can refresh the photo.
                    val intent = Intent("profile")
                    intent.putExtra("isSuccess", true)
                    intent.putExtra("code", 4)
                    sendBroadcast(intent)
                    toastMsg("Successfully updated", this@MyProfileActivity)
                } else {
                    toastMsg("failure", this@MyProfileActivity)
                    // Reloads the stored URL, which is unchanged on this path, to replace the
                    // preview set when Yes was pressed.
                    Picasso.get().load(sharedPreferenceManager.getPROFILEPHOTO()).placeholder(R.drawable.user).error(R.drawable.user).into(profileImage)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                toastMsg("failure", this@MyProfileActivity)
                Picasso.get().load(sharedPreferenceManager.getPROFILEPHOTO()).placeholder(R.drawable.user).error(R.drawable.user).into(profileImage)
            }
        }, Response.ErrorListener { error ->
            progressBar.setVisibility(View.GONE)
            toastMsg("failure", this@MyProfileActivity)
            Picasso.get().load(sharedPreferenceManager.getPROFILEPHOTO()).placeholder(R.drawable.user).error(R.drawable.user).into(profileImage)
            Log.w(TAG, "Error" + error.toString())
        }) {
            // Volley calls this when it builds the request body, so the bitmap is scaled and
            // encoded then, from whatever imageBitmap holds at that moment.
            override fun getParams(): Map<String, String> {
                val map = HashMap<String, String>()
                map.put("id", sharedPreferenceManager.getID())
                map.put("lastImage", profilePhoto)
                val outPutImage = scaleToUploadCap(imageBitmap!!)

                map.put("profilePhoto", getStringImage(outPutImage, quality(picturePath)))
                return map
            }

            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["header"] = API.HEADERVAL
                return headers
            }

        }
        // The singleton's context is set right before each enqueue, here and in updatePrivacy.
        VolleySingleton.setContext(this)
        VolleySingleton.addToRequestQueue(request)

    }
}
