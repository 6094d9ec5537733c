/*
 * Shows the saved chats in a RecyclerView and reloads them from the local database on every
 * resume. onCreate binds the views, attaches the adapter over the shared list and only then opens
 * the database. onResume empties that list, refills it from a cursor and notifies the adapter. The
 * list is the one piece of state that the loader and the adapter share, and the code only clears
 * and refills it in place. The public date, permission and unread-count helpers are not called
 * anywhere in this class.
 */
package vijay.com.bloodamb.onlinechat

import android.database.CursorIndexOutOfBoundsException
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife

import java.util.ArrayList

import vijay.com.bloodamb.R
import vijay.com.bloodamb.adapter.ChatMainAdapter
import vijay.com.bloodamb.database.MyDatabase
import vijay.com.bloodamb.model.ChatDetails
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.UtilActivity

class ChatMainActivity : UtilActivity() {

    var TAG = "ChatMainActivity"

    @BindView(R.id.chatMainRecyclerview)
    lateinit var recyclerview: RecyclerView
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindString(R.string.chat)
    lateinit var title: String

    lateinit var db: MyDatabase

    /**
     * This list is passed to the adapter when it is created, and after that it is only cleared and
     * refilled, never reassigned.
     */
    val list: ArrayList<ChatDetails> = ArrayList()
    lateinit var chatAdapter: ChatMainAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_main)
        ButterKnife.bind(this)
        setupToolbarWithBackArrow(toolbar, title)

        setLinearLayoutManager(recyclerview, this)
        setAdapter()
        // The database opens after the adapter is set. onResume always follows onCreate, so db is
        // ready before getChatDetails reads from it.
        init()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.getItemId()) {
            // The toolbar's back arrow arrives as android.R.id.home and is handled like the back
            // button. Any other item falls through to the default handling.
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun init() {
        db = MyDatabase(this)
    }

    private fun setAdapter() {
        chatAdapter = ChatMainAdapter(this, list, this)
        recyclerview.setAdapter(chatAdapter)
    }

    /**
     * This is plain string equality, so the date must match the exact format getCurrentDate
     * returns. Any difference in formatting gives false.
     */
    fun checkDate(date: String): Boolean {
        return date.equals(getCurrentDate())
    }

    /**
     * Returns true only when both the storage-write and audio-record permissions are granted. If
     * either one is missing, it returns false.
     */
    fun checkPermission(): Boolean {
        return checkPermissionGranted(Constants.WRITE_EXTERNAL_STORAGE, this) && checkPermissionGranted(Constants.RECORD_AUDIO, this)
    }

    fun askPermission() {
        askPermission(arrayOf(Constants.WRITE_EXTERNAL_STORAGE, Constants.RECORD_AUDIO))
    }

    fun updateUnreadMsg(mobile: String) {
        db.updateUnreadMsg(mobile)
    }

    /**
     * Appends every row that db.getChatDetails returns to list without clearing it, so the caller
     * must clear the list first.
     */
    private fun getChatDetails() {
        try {
            val cursor = db.getChatDetails()
            Log.w(TAG, "chat count :" + cursor.count)
            if (cursor.moveToFirst()) {
                do {
                    Log.w(TAG, "mobile : " + cursor.getString(0))
                    // Columns are read by position, so the query's column order must match this
                    // constructor. Column 0 is the mobile number, column 6 is read as an int, and
                    // the last argument is false for every row.
                    list.add(ChatDetails(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getInt(6),
                            cursor.getString(7),
                            false))
                } while (cursor.moveToNext())
            }
            cursor.close()
        } catch (e: CursorIndexOutOfBoundsException) {
            e.printStackTrace()
        }

        // An empty result needs no notify here, because onResume already notified the adapter
        // after clearing the list.
        if (list.size > 0) {
            chatAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing first stops each resume from appending a second copy of every chat; the adapter
        // is told at once, so chats gone since are not shown.
        list.clear()
        chatAdapter.notifyDataSetChanged()
        getChatDetails()
    }
}
