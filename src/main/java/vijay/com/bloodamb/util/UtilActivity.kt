/*
 * Gives screens that extend it shared helpers for messages, toolbars, a loading dialog, status bar
 * colour, view visibility, permissions, vibration and list layouts, built on the permission helper
 * base class. Photos can pass through a chain of these methods: scaleToUploadCap or
 * getResizedBitmap shrink a bitmap, quality picks a JPEG level from a file's size, and
 * getStringImage compresses the bitmap and Base64-encodes it. The only state the methods share is
 * the dialog field, which showDialog fills, and onDestroy clears the connectivity listener.
 */
package vijay.com.bloodamb.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import com.gmail.samehadar.iosdialog.IOSDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.security.SecureRandom
import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission
import permission.auron.com.marshmallowpermissionhelper.PermissionResult
import vijay.com.bloodamb.R

@SuppressLint("Registered")
open class UtilActivity:ActivityManagePermission() {

    /**
     * Holds the last dialog built by showDialog; it stays null until then, and each call replaces
     * it.
     */
    var dialog: IOSDialog? = null
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    override fun onDestroy() {
        super.onDestroy()
        // A screen that set itself as the connectivity listener lets go of it once it is gone.
        if (CheckInternet.connectivityReceiverListener === this) CheckInternet.connectivityReceiverListener = null
    }

    /**
     * Formats the current moment as year-month-day with zero-padded month and day, using the
     * device's default locale and time zone.
     */
    fun getCurrentDate():String{
        val timeStamp = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return timeStamp
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker, so 19:05 comes out as 07:05 PM; the marker's text
     * follows the default locale.
     */
    fun getCurrentTime():String{
        val timeStamp = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        return timeStamp
    }

    fun toastMsg(msg:String, context: Context){
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show()
    }

    fun snackBarMsg(view: View, msg:String){
        Snackbar.make(view,msg,Snackbar.LENGTH_LONG).show()
    }

    /**
     * Creates bloodAmb/voiceNote under the public external storage root, including the bloodAmb
     * parent when it is missing; an existing folder is left as is.
     */
    fun createFolder(){
        val path = Environment.getExternalStoragePublicDirectory(
                "bloodAmb" + File.separator + "voiceNote")
        if (!path.exists()) {path.mkdirs()}
    }

    /**
     * Points at the same folder as createFolder but hands the File back so callers can place voice
     * notes in it; mkdirs runs only when the folder is absent.
     */
    fun dirFile() :File{
        val path = Environment.getExternalStoragePublicDirectory(
            "bloodAmb" + File.separator + "voiceNote")
        if (!path.exists()) {
            path.mkdirs()
        }
        return path
    }

    /**
     * setSupportActionBar must come first, since it is what makes supportActionBar non-null for
     * the title assignment.
     */
    fun setupToolbar(toolbar: Toolbar, title:String){
        setSupportActionBar(toolbar)
        supportActionBar!!.title = title
    }

    fun setupToolbar(toolbar: Toolbar){
        setSupportActionBar(toolbar)
    }

    /**
     * Builds a spinner dialog in the app's title and spinner colours and stores it in dialog;
     * isCancellable decides whether the user can cancel it.
     */
    fun showDialog(context: Context,isCancellable:Boolean,title:String){
        dialog = IOSDialog.Builder(context)
                .setTitle(title)
                .setTitleColorRes(R.color.icons)
                .setSpinnerColor(ContextCompat.getColor(context,R.color.divider))
                .setCancelable(isCancellable)
                .build()
    }

    /**
     * nextInt(900000) yields 0 to 899999, so adding 100000 gives 100000 to 999999: always six
     * digits, never a leading zero.
     */
    fun generateOTP():Int{
       return SecureRandom().nextInt(900000)+100000
    }

    /**
     * Adds the up arrow beside the title; pressing it arrives as an android.R.id.home menu
     * selection.
     */
    fun setupToolbarWithBackArrow(toolbar: Toolbar, title: String) {
        setSupportActionBar(toolbar)
        supportActionBar!!.title = title
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Puts a backslash before every single quote, so it's becomes it\'s; values without one come
     * back unchanged, and no other character is touched.
     */
    fun checkContainsSpecialCharacter(value:String):String{
        var formatName = value
        if(value.contains("'")){
            formatName = value.replace("'","\\'")
        }
        return formatName
    }

    /**
     * Maps positions 1, 2 and 3 to primary_darkpos0, primary_dark and primary_darkpos2 as the
     * status bar colour; any other position, or a device below Lollipop, leaves the window
     * untouched.
     */
    fun changeTheme(position:Int) {
        when (position) {
            3 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Drawing system bar backgrounds and dropping translucent status are what let
                    // the statusBarColor set below show.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_darkpos2)
                }
            }
            2 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_dark)
                }
            }
            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.primary_darkpos0)
                }
            }
        }
    }

    /**
     * isShown is false when the view or any ancestor is hidden or the view is detached, so this
     * sets VISIBLE in those cases and otherwise leaves it alone.
     */
    fun showView(view:View){
        if (!view.isShown) {
           view.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only when the view is actually on screen; a view already hidden by itself or by a
     * parent keeps its own visibility value.
     */
    fun goneView(view: View){
        if (view.isShown) {
            view.visibility = View.GONE
        }
    }

    /**
     * Follows the same rule as goneView, but INVISIBLE keeps the view's space in the layout.
     */
    fun invisibleView(view: View){
        if (view.isShown) {
            view.visibility = View.INVISIBLE
        }
    }


    fun clearText(value: EditText){
        value.text.clear()
    }

    fun askPermission(permission:Array<String>){
        askCompactPermissions(permission, object : PermissionResult {

            override fun permissionGranted() {
            }


            override fun permissionDenied() {
            }


            override fun permissionForeverDenied() {
            }
        })
    }

    fun askAllPermission(){
        askCompactPermissions(arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), object : PermissionResult {

            override fun permissionGranted() {
            }


            override fun permissionDenied() {
            }


            override fun permissionForeverDenied() {
            }
        })
    }

    /**
     * Gives a 50 ms buzz at default strength through VibrationEffect on API 26 and up and through
     * the older millisecond overload below it; devices without a vibrator are skipped.
     */
    fun vibrate(){
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (v.hasVibrator()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
            }else{
                v.vibrate(50)
            }
        }
    }

    /**
     * Passes straight to the permission helper's isPermissionGranted, with the context first and
     * the permission second.
     */
    fun checkPermissionGranted(permission:String,context: Context):Boolean{
        return isPermissionGranted(context,permission)
    }


    /**
     * newHeight comes before newWidth. Each axis scales on its own, so a 1000x500 bitmap asked for
     * 200 high and 400 wide gets factors 0.4 and 0.4 and becomes 400x200; unequal factors stretch
     * the image.
     */
    fun getResizedBitmap(image: Bitmap, newHeight: Int, newWidth: Int): Bitmap {
        val width = image.width
        val height = image.height
        val matrix = Matrix()
        // resize the bit map
        matrix.postScale(newWidth.toFloat() / width, newHeight.toFloat() / height)
        // recreate the new Bitmap
        val resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false)
        return resizedBitmap
    }

    /**
     * Compresses to JPEG at the given quality (0 to 100) and encodes with Base64.DEFAULT, which
     * breaks the text into lines; the one-argument overload below instead fixes quality at 20 and
     * emits a single line.
     */
    fun getStringImage(bmp: Bitmap,quality:Int): String {

        val baos = ByteArrayOutputStream()

        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)

        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT)
        return encodedImage
    }

    /**
     * Reads the file size in whole kilobytes, rounded down, and chooses 20 below 2048 KB and 10
     * from there up: 1,500,000 bytes is 1464 KB and gets 20, while 3,000,000 bytes is 2929 KB and
     * gets 10. A missing file reports length 0 and so gets 20.
     */
    fun quality(path: String): Int {
        val imgFile = File(path)
        val length = imgFile.length()
        val fileSizeKb = (length / 1024).toString().toInt()
        val jpegQuality: Int
        if (fileSizeKb < 2048) {
            jpegQuality = 20
        } else {
            jpegQuality = 10
        }
        return jpegQuality
    }

    /**
     * Caps an upload at 3500x3000. A side over its cap scales the other side with it, so the photo
     * keeps its shape: 4000x2000 becomes 3500x1750 and 2000x5000 becomes 1200x3000.
     */
    fun scaleToUploadCap(bitmap: Bitmap): Bitmap {
        var width = bitmap.width
        var height = bitmap.height
        if (width > 3500) {
            // Multiplying before dividing keeps the integer math exact up to the final rounding
            // down: 7000x1001 gives 1001*3500/7000 = 500.
            height = height * 3500 / width
            width = 3500
        }
        // Runs after the width cap, on the already reduced size, so one photo can be cut twice:
        // 4000x4000 becomes 3500x3500, then 3000x3000.
        if (height > 3000) {
            width = width * 3000 / height
            height = 3000
        }
        // Called in every case; filtering smooths the image when the size did change.
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    fun getStringImage(bmp: Bitmap): String {

        val baos = ByteArrayOutputStream()

        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos)

        val imageBytes = baos.toByteArray()
        val encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
        return encodedImage
    }

    /**
     * setHasFixedSize(true) tells the list that adapter changes do not alter its own size, so it
     * can skip a full relayout; the default LinearLayoutManager stacks items vertically.
     */
    fun setLinearLayoutManager(recyclerview: RecyclerView, context: Context){
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Uses the same fixed-size setting as the linear version; the grid scrolls vertically with
     * items in normal, unreversed order.
     */
    fun setGridLayoutManager(recyclerview: RecyclerView,context: Context,spanCount:Int){
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = GridLayoutManager(context,spanCount,GridLayoutManager.VERTICAL,false)
    }

}
