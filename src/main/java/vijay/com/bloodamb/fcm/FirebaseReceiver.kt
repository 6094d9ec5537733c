/*
 * Handles a broadcast whose extras carry a chat message, marked by code "4", and ignores every
 * other code. The nested JSON in "msg" is stored as a chat message row. The sender's conversation
 * summary is then written with an unread count one higher than the stored one. The database helper
 * is opened for each broadcast and closed at the end of the chat branch.
 */
package vijay.com.bloodamb.fcm

import android.content.Context
import android.content.Intent
import android.database.CursorIndexOutOfBoundsException
import android.support.v4.content.WakefulBroadcastReceiver
import android.util.Log
import org.json.JSONObject
import vijay.com.bloodamb.database.MyDatabase
import vijay.com.bloodamb.model.ChatDetails
import vijay.com.bloodamb.model.ChatMessageDetails

class FirebaseReceiver : WakefulBroadcastReceiver() {

    val TAG = "FirebaseReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        val dbHelper = MyDatabase(context!!)
        val bundle = intent!!.extras
        //ChatMessageDetails
        if(bundle.getString("code").equals("4")){
            val dynamicJsonObj = JSONObject(bundle.getString("msg"))
            // Insert into chat message table
            val chatMessage = ChatMessageDetails("T",
                    "no",
                    dynamicJsonObj.getString("sender"),
                    dynamicJsonObj.getString("date"),
                    dynamicJsonObj.getString("time"),
                    "false",
                    "1",
                    "",
                    dynamicJsonObj.getString("msgDetails"))
            val result = dbHelper.insertChatMessage(chatMessage)
            Log.w(TAG,"Result "+result)

            // "msgDetails" is itself a JSON string, parsed again to reach the preview text and
            // profile photo.
            val json = JSONObject(dynamicJsonObj.getString("msgDetails"))

           // unread msg count
            var count : Int
            // A stored count is incremented, so "2" becomes 3; when the cursor has no row for this
            // sender, the exception path starts the count at 1.
            try {
                val key = dynamicJsonObj.getString("sender")
                val cnt = dbHelper.checkUnreadMsg(key)
                Log.w(TAG,"unread msg count :"+cnt)
                count = Integer.parseInt(cnt)
                count++

            } catch (e: CursorIndexOutOfBoundsException) {
                e.printStackTrace()
                count = 1
            }

            // The summary is built from the outer payload, the parsed inner message JSON and the
            // computed unread count.
            val chatDetails = ChatDetails(dynamicJsonObj.getString("sender"),
                    bundle.getString("title"),
                    json.getString("message"),
                    dynamicJsonObj.getString("time"),
                    dynamicJsonObj.getString("date"),
                    json.getString("profilePhoto"),
                    count,
                    bundle.getString("msgType"))
               dbHelper.insertChatDetails(chatDetails)

            dbHelper.close()
        }
    }
}
