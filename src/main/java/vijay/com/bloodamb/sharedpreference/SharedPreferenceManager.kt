/*
 * Stores the user's login flag, profile fields, keys and visibility choices in one private
 * preferences file, with one key per value. Each setter puts a single key and applies it at once
 * through the editor created in init. Each getter reads its key back, with a fixed default for
 * when the value was never saved. The preference handle and editor are created once per instance
 * and shared by every method.
 */
package vijay.com.bloodamb.sharedpreference

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager(context: Context) {
    private var TAG = "SharedPreference"
    private var context: Context
    private var PREF_NAME: String = "bloodAmb"
    private var pref: SharedPreferences?
    private var editor: SharedPreferences.Editor?

    init {
        this.context = context
        // MODE_PRIVATE keeps the file to this app. Every instance that opens "bloodAmb" sees the
        // same stored values.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Every setter reuses this one editor. apply updates the in-memory values right away and
        // writes to disk in the background, so a getter called just after a setter already sees
        // the new value.
        editor = pref!!.edit()
        editor!!.apply()
    }

    fun setKEEP_LOGIN(value: Boolean) {
        editor!!.putBoolean("keepLogin", value)
        editor!!.apply()
    }

    fun getKEEP_LOGIN(): Boolean {
        return pref!!.getBoolean("keepLogin", false)
    }

    fun setMOBILE(mobile: String) {
        editor!!.putString("mobile", mobile)
        editor!!.apply()
    }

    /**
     * Mobile and photo default to "empty", while the other strings default to "". Code that checks
     * for an unsaved value must compare against the default that matches its key.
     */
    fun getMOBILE(): String {
        return pref!!.getString("mobile", "empty")
    }

    fun setNAME(value: String) {
        editor!!.putString("name", value)
        editor!!.apply()
    }

    fun getNAME(): String {
        return pref!!.getString("name", "")
    }

    fun setPROFILEPHOTO(value: String) {
        editor!!.putString("photo", value)
        editor!!.apply()
    }

    fun getPROFILEPHOTO(): String {
        return pref!!.getString("photo", "empty")
    }

    fun setLOCATION(value: String) {
        editor!!.putString("location", value)
        editor!!.apply()
    }

    fun getLOCATION(): String {
        return pref!!.getString("location", "")
    }

    fun setCOUNTRYNAME(value: String) {
        editor!!.putString("countryName", value)
        editor!!.apply()
    }

    fun getCOUNTRYNAME(): String {
        return pref!!.getString("countryName", "")
    }


    fun setFCMKEY(fcmkey: String) {
        editor!!.putString("fcmkey", fcmkey)
        editor!!.apply()
    }

    fun getFCMKEY(): String {
        return pref!!.getString("fcmkey", "")
    }

    fun setOTP(otp: String) {
        editor!!.putString("otp", otp)
        editor!!.apply()
    }

    fun getOTP(): String {
        return pref!!.getString("otp", "")
    }

    fun setID(id: String) {
        editor!!.putString("id", id)
        editor!!.apply()
    }

    fun getID(): String {
        return pref!!.getString("id", "")
    }

    fun setISMOBILEEVERYONE(value: Boolean) {
        editor!!.putBoolean("isMobileEveryOne", value)
        editor!!.apply()
    }

    /**
     * Both visibility flags default to true when never saved, whereas keepLogin defaults to false.
     */
    fun getISMOBILEEVERYONE(): Boolean {
        return pref!!.getBoolean("isMobileEveryOne", true)
    }

    fun setISPROFILEEVERYONE(value: Boolean) {
        editor!!.putBoolean("isProfileEveryOne", value)
        editor!!.apply()
    }

    fun getISPROFILEEVERYONE(): Boolean {
        return pref!!.getBoolean("isProfileEveryOne", true)
    }

    fun setBLOOD_GROUPS(bloodGroup: String) {
        editor!!.putString("bg", bloodGroup)
        editor!!.apply()
    }

    fun getBLOOD_GROUPS(): String {
        // With nothing saved, all eight groups come back as one comma-separated string. A saved
        // value replaces the whole list: after setBLOOD_GROUPS("O+"), this returns just "O+".
        return pref!!.getString("bg", "A+,A-,B+,B-,AB+,AB-,O+,O-")
    }
}
