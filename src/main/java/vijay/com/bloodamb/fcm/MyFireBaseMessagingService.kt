/*
 * Receives Firebase push messages, turns their data payload into a system notification, and saves
 * newly issued tokens to shared preferences. onMessageReceived hands every message to
 * createNotification, which picks a path by the numeric "code" field. Codes 1 and 3 open
 * DetailsActivity with the "msg" JSON array attached, and code 4 opens ChatMainActivity with the
 * chat text as its body. Each path uses its own channel ID, "1" or "4", and creates it on Android
 * O and later before posting. Both paths post under notification ID 0 with request code 0, so a
 * new notification replaces the one shown before.
 */
package vijay.com.bloodamb.fcm

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONObject
import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.DetailsActivity
import vijay.com.bloodamb.onlinechat.ChatMainActivity
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager

class MyFireBaseMessagingService : FirebaseMessagingService() {

    val TAG = "MyFireBaseMessage"

    /**
     * The token passed in is saved directly, and a null token makes the !! throw.
     */
    override fun onNewToken(token: String?) {
        Log.w(TAG, "token " + token)
        super.onNewToken(token)
        val sharedPreferenceManager = SharedPreferenceManager(this)
        sharedPreferenceManager.setFCMKEY(token!!)
    }

    /**
     * remoteMessage must be non-null; the notification payload is only logged, and display is
     * driven entirely by the data map.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        Log.w(TAG , "data"+remoteMessage!!.data)
        Log.w(TAG,"notification "+remoteMessage.notification?.body)
        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: " + it.body)
        }
        createNotification(remoteMessage)
    }



    /**
     * The data map must hold a numeric "code", because a missing or non-numeric value throws. Any
     * other code, for example 2, falls through the when and shows nothing.
     */
    private fun createNotification(message: RemoteMessage) {
        val data = message.data
        //    4 - chat notification

        when (Integer.parseInt(data["code"]!!)) {
            1 -> {
                showNotification(data["title"].toString(), data["description"].toString(), JSONArray(data["msg"].toString()), 1)
            }
            3 -> {
                showNotification(data["title"].toString(), data["description"].toString(), JSONArray(data["msg"].toString()), 3)
            }
            // The "message" field of the parsed "msgDetails" object is passed first, so this
            // overload shows it as the body text while the payload title becomes the notification
            // title.
            4 -> {
                val chatJo = JSONObject(data["msgDetails"].toString())
                val intent = Intent(this, ChatMainActivity::class.java)
                showNotification(chatJo.getString("message"), data["title"].toString(), intent)
            }
        }
    }

    /**
     * The extras pass the triggering code, isEditable false, a from-notification flag and the
     * message array as a string; CLEAR_TOP brings an existing DetailsActivity forward and removes
     * the activities above it instead of stacking another.
     */
    @SuppressLint("WrongConstant")
    private fun showNotification(title: String, description: String, msgArray: JSONArray, code: Int) {
        val intent = Intent(this, DetailsActivity::class.java).apply {
            putExtra("code", code.toString())
            putExtra("isEditable", false)
            putExtra("isFromNotification", "true")
            putExtra("msg", msgArray.toString())
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // With FLAG_UPDATE_CURRENT and the fixed request code 0, a later notification overwrites
        // the extras of an earlier pending intent, so an older notification opens with the newest
        // payload.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, "1")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this on every notification is allowed, because an existing channel with ID
            // "1" is kept and only its name may be updated.
            val channel = NotificationChannel("1", "request",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    @SuppressLint("WrongConstant")
    private fun showNotification(msg: String, title: String, intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // A separate channel "4" lets users on Android O and later control chat alerts apart from
        // the request alerts on channel "1".
        val notificationBuilder = NotificationCompat.Builder(this, "4")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("4", "message",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

}
