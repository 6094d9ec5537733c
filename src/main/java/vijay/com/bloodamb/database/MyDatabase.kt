/*
 * Keeps a local SQLite store of chats. The chat table holds one summary row per mobile number, and
 * chatMsg holds the individual messages for each number. Each method opens its handle through
 * readableDatabase or writableDatabase into the shared db field. The write methods close that
 * handle when they finish. getMessage and getChatDetails instead return live cursors over it.
 */
package vijay.com.bloodamb.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import vijay.com.bloodamb.model.ChatDetails
import vijay.com.bloodamb.model.ChatMessageDetails

/**
 * The database file is named bloodamb at version 1. Raising the version makes onUpgrade run on the
 * next open.
 */
class MyDatabase(context: Context) : SQLiteOpenHelper(context, "bloodamb", null, 1) {
    /**
     * Holds whichever handle the most recent method opened. closeDb always closes this field.
     */
    private var db: SQLiteDatabase? = null
    /**
     * Runs only when the file does not exist yet, on the first readableDatabase or
     * writableDatabase call. By then the CREATE strings declared further down have been set by the
     * constructor.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL(CREATE_CHAT_TABLE)
        db.execSQL(CREATE_CHAT_MESSAGE)
    }
    private var context: Context? = null
    /**
     * Drops and recreates both tables, so all locally stored chats are lost on a version change.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        //Drop chat tables if they exist
        db!!.execSQL("DROP TABLE IF EXISTS " + CHATTABLE)
        db.execSQL("DROP TABLE IF EXISTS " + CHAT_MSG_TABLE)

        // Create tables again
        onCreate(db)
    }

    private val TAG = "My Database"

    //    Table Name
    private val CHATTABLE = "chat"

    //    Table columns
    private val MOBILE = "mobile"
    private val NAME = "name"
    private val LASTMSG = "lastMsg"
    private val LASTMSGTIME = "lastMsgTime"
    private val LASTMSGDATE = "lastMsgDate"
    private val PROFILE_PHOTO = "profilePhoto"
    private val UNREAD_MSG = "unreadMsg"
    private val MSGTYPE = "msgType"

    //    query to create table
    val CREATE_CHAT_TABLE = "CREATE TABLE " + CHATTABLE + "(" + MOBILE + " TEXT PRIMARY KEY," + NAME + " TEXT," +
            LASTMSG + " TEXT," + LASTMSGTIME + " TIME," + LASTMSGDATE + " DATE," + PROFILE_PHOTO + " TEXT," + UNREAD_MSG + " INTEGER," + MSGTYPE + " TEXT)"


    //    Chat Message Table
//    Table name
    private val CHAT_MSG_TABLE = "chatMsg"
    private val MSGID = "msgId"
    private val IS_SEND_MSG = "isSendMsg"

    private val MSG_DETAILS = "msgDetails"
    private val IS_SEND_SUCCESS = "isSendSuccess"
    private val IS_DOWNLOADED = "isDownloaded"
    private val URL = "url"
    private val DATE = "msgDate"
    private val TIME = "msgTime"
    /**
     * Messages are linked to a chat only by the mobile value. The autoincrementing msgId records
     * insertion order, which getMessage uses to return the newest messages first.
     */
    var CREATE_CHAT_MESSAGE = "CREATE TABLE " + CHAT_MSG_TABLE + "(" + MSGID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MSGTYPE + " TEXT," + IS_SEND_MSG + " TEXT," + MOBILE + " TEXT," + DATE + " DATE," + TIME + " TIME," + IS_SEND_SUCCESS + " TEXT," + IS_DOWNLOADED + " TEXT," + URL + " TEXT," + MSG_DETAILS + " TEXT)"


    /**
     * Offset 0 returns the newest 20 messages for the number. The returned cursor stays open over
     * the shared handle.
     */
    fun getMessage(mobile: String, offset: Int): Cursor {
        Log.w(TAG, "mobile")
        db = readableDatabase

        // For example, offset 40 returns the 41st to 60th messages by msgId descending.
        return db!!.rawQuery("SELECT * FROM " + CHAT_MSG_TABLE + " WHERE " + MOBILE + "=? order by " + MSGID + " DESC LIMIT " + offset + ",20", arrayOf(mobile))
    }

    /**
     * Returns the new msgId, or -1 if insert fails or throws.
     */
    fun insertChatMessage(details: ChatMessageDetails): Long {
        db = writableDatabase
        try {
            val values = ContentValues()
            values.put(MSGTYPE, details.msgType)
            values.put(IS_SEND_MSG, details.isSend)
            values.put(MOBILE, details.mobile)
            values.put(DATE, details.date)
            values.put(TIME, details.time)
            values.put(IS_SEND_SUCCESS, details.isSendSuccess)
            values.put(IS_DOWNLOADED, details.isDownloaded)
            values.put(URL, details.url)
            values.put(MSG_DETAILS, details.msgDetails)

            val response = db!!.insert(CHAT_MSG_TABLE, null, values)
            closeDb()
            return response
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }

        return -1
    }

    private fun closeDb() {
        db!!.close()
    }

    /**
     * Returns the stored unread count as text, or "0" when the number has no chat row.
     */
    fun checkUnreadMsg(mobile: String): String {
        db = readableDatabase
        Log.w(TAG, ("select " + UNREAD_MSG + " from " + CHATTABLE + " where " + MOBILE + "='" + mobile + "'"))
        val cursor = db!!.rawQuery("select " + UNREAD_MSG + " from " + CHATTABLE + " where " + MOBILE + "=?", arrayOf(mobile))
        if (cursor != null) {
            // No chat row for this number yet
            if (!cursor.moveToFirst()) {
                cursor.close()
                return "0"
            }
            val value = cursor.getString(0)
            cursor.close()
            return value
        } else {
            return "0"

        }
    }

    /**
     * Newest conversations come first, ordered by date and then by time within a date.
     */
    fun getChatDetails(): Cursor {
        db = readableDatabase
        return db!!.rawQuery("SELECT * FROM " + CHATTABLE + " order by " + LASTMSGDATE + " desc ," + LASTMSGTIME + " desc", null)
    }

    /**
     * Inserts a chat row for a new number, or updates the existing one. Either way the handle is
     * closed at the end.
     */
    fun insertChatDetails(details: ChatDetails) {
        db = writableDatabase
        val values = ContentValues()
        try {
            if (!checkAlreadyExist(details.MOBILE)) {
                values.put(MOBILE, details.MOBILE)
                values.put(NAME, details.NAME)
                values.put(LASTMSG, details.LASTMSG)
                values.put(LASTMSGDATE, details.LASTMSGDATE)
                values.put(LASTMSGTIME, details.LASTMSGTIME)
                values.put(PROFILE_PHOTO, details.PROFILE_PHOTO)
                values.put(UNREAD_MSG, details.UNREAD_MSG)
                values.put(MSGTYPE, details.MSGTYPE)
                db!!.insert(CHATTABLE, null, values)
                Log.w(TAG, ("inserted successfully"))

            } else {
                // The name is kept on update. The unread count is overwritten with the caller's
                // value rather than incremented, so the caller must pass the new total.
                values.put(LASTMSG, details.LASTMSG)
                values.put(LASTMSGDATE, details.LASTMSGDATE)
                values.put(LASTMSGTIME, details.LASTMSGTIME)
                values.put(PROFILE_PHOTO, details.PROFILE_PHOTO)
                values.put(UNREAD_MSG, details.UNREAD_MSG)
                values.put(MSGTYPE, details.MSGTYPE)

                db!!.update(CHATTABLE, values, MOBILE + "=?", arrayOf(details.MOBILE))
                Log.w(TAG, ("updated successfully"))
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }

        // Runs even after a caught SQLiteException, so the handle is released on both paths.
        closeDb()
    }

    /**
     * Sets the count to "0" for the number. If the number has no chat row, nothing changes.
     */
    fun updateUnreadMsg(mobile: String) {

        db = writableDatabase
        try {
            val values: ContentValues = ContentValues()
            values.put(UNREAD_MSG, "0")
            db!!.update(CHATTABLE, values, "" + MOBILE + "=?", arrayOf(mobile))
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        closeDb()
    }

    /**
     * Because mobile is the primary key, count is only 0 or 1. This also leaves db pointing at the
     * readable handle.
     */
    private fun checkAlreadyExist(mobile: String): Boolean {
        db = readableDatabase
        val cursor = db!!.rawQuery("select " + MOBILE + "  from " + CHATTABLE + " where " + MOBILE + "=?", arrayOf(mobile))
        val count: Int = cursor.count

        cursor.close()
        return count > 0
    }
}
