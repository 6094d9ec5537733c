/*
 * Shows one chat conversation: stored messages for a contact are loaded from the local database
 * into a RecyclerView, and the user can send text or record audio clips. A text message is saved
 * locally, appended to the shared list and then handed as a SendMesaage runnable to a thread pool,
 * which posts it to the server with Volley and reports back through a Handler on the main thread.
 * Audio is recorded while the record button is held down, with a CountDownTimer showing the
 * elapsed time. Sliding the button left past a threshold cancels the clip and deletes its file. On
 * release, clips that show a nonzero duration are stored as messages. The send and record buttons
 * swap places depending on whether the text field is empty.
 */
package vijay.com.bloodamb.onlinechat

import android.annotation.SuppressLint
import android.content.Context
import android.database.CursorIndexOutOfBoundsException
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.util.Date
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import vijay.com.bloodamb.R
import vijay.com.bloodamb.adapter.ChatMessageAdapter
import vijay.com.bloodamb.api.API
import vijay.com.bloodamb.database.MyDatabase
import vijay.com.bloodamb.model.ChatDetails
import vijay.com.bloodamb.model.ChatMessageDetails
import vijay.com.bloodamb.sharedpreference.SharedPreferenceManager
import vijay.com.bloodamb.util.CheckInternet
import vijay.com.bloodamb.util.Constants
import vijay.com.bloodamb.util.MyApplication
import vijay.com.bloodamb.util.UtilActivity
import vijay.com.bloodamb.util.VolleySingleton

class ChatMessageActivity : UtilActivity(), CheckInternet.ConnectivityReceiverListener, Handler.Callback, TextWatcher, View.OnTouchListener {

    val TAG: String = "ChatMsgActivity"
    @BindView(R.id.userImage)
    lateinit var userImage: CircleImageView
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.backLayout)
    lateinit var backLayout: LinearLayout
    @BindView(R.id.txtName)
    lateinit var txtName: TextView
    @BindView(R.id.msgRecyclerview)
    lateinit var recyclerview: RecyclerView
    @BindView(R.id.edtMsg)
    lateinit var edtMsg: EditText
    @BindView(R.id.fabSend)
    lateinit var fabSend: FloatingActionButton
    @BindView(R.id.fabRecord)
    lateinit var fabRecord: FloatingActionButton
    @BindView(R.id.recordLayout)
    lateinit var recordLayout: View
    @BindView(R.id.txtRecordDuration)
    lateinit var txtRecordDuration: TextView
    @BindString(R.string.time)
    lateinit var time: String
    @BindView(R.id.txtSlideCancel)
    lateinit var txtSlideToCancel: TextView

    /**
     * Shared with ChatMessageAdapter, which is given this same list in setAdapter, so every add
     * here is followed by notifyDataSetChanged.
     */
    var msgList: ArrayList<ChatMessageDetails> = ArrayList()
    /**
     * name, mobile and profilePhoto come from the intent extras and stay null without them;
     * loading and sending use mobile!!, so they need it set.
     */
    var name: String? = null
    var mobile: String? = null
    var profilePhoto: String? = null
    lateinit var adapter: ChatMessageAdapter
    lateinit var db: MyDatabase
    var sharedPreference: SharedPreferenceManager? = null
    /**
     * Sizes the send pool, e.g. 4 cores gives 8 threads.
     */
    var NUM_OF_CORES: Int = 0;
    lateinit var executor: ThreadPoolExecutor
    /**
     * dx and dy hold the offset between the button's position and the finger's raw position at
     * touch-down, so the button follows the finger while it moves.
     */
    var dx = 0f
    var dy = 0f
    /**
     * Start position of the button, restored on release or cancel; lastRawX is the finger's start
     * x, used to measure how far it slid.
     */
    var lastPosX = 0f
    var lastPosY = 0f
    var lastRawX = 0f
    //for audio
    var mRecorder: MediaRecorder? = null
    /**
     * Path of the current recording; it is kept after stopping so the clip can be either stored or
     * deleted.
     */
    var mFileName: String? = null
    /**
     * Passed unchanged to db.getMessage; nothing in this class changes it from 0.
     */
    var limit: Int = 0;
    lateinit var recordTimer: CountDownTimer
    /**
     * Set once a slide passes the cancel distance, read and then reset at ACTION_UP.
     */
    var isSlide: Boolean = false

    /**
     * Views are bound before anything touches them, and the extras are read before init so that
     * loading can use mobile.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_chat_message)
        ButterKnife.bind(this)
        setupToolbar(toolbar)

        if (intent.extras != null) {
            name = intent.extras!!.getString("name")
            mobile = intent.extras!!.getString("mobile")
            profilePhoto = intent.extras!!.getString("profilePhoto")
        }

        createFolder()

        NUM_OF_CORES = Runtime.getRuntime().availableProcessors()
        // Core and maximum sizes are equal and the queue is unbounded, so extra send tasks wait in
        // the queue instead of being rejected.
        executor = ThreadPoolExecutor(NUM_OF_CORES * 2, NUM_OF_CORES * 2, 120, TimeUnit.SECONDS, LinkedBlockingDeque())

        txtName.text = name

        // With no photo URL the image view keeps its layout default.
        if (!profilePhoto.isNullOrEmpty()) {
            Picasso.get().load(profilePhoto).resize(400, 400).placeholder(R.drawable.user).error(R.drawable.user).into(userImage)
        }

        init()
    }

    /**
     * setAdapter must run before getValuesFromDatabase, which calls notifyDataSetChanged on the
     * lateinit adapter.
     */
    fun init() {
        db = MyDatabase(this)
        sharedPreference = SharedPreferenceManager(this)
        edtMsg.addTextChangedListener(this)
        fabRecord.setOnTouchListener(this)
        setLayoutManager()
        setAdapter()
        getValuesFromDatabase()
    }


    /**
     * Scans from the newest entry and sets isPlaying on every entry whose id matches; it only sets
     * the flag and does not notify the adapter.
     */
    fun playAudio(msgId: Int) {
        for (i in msgList.size - 1 downTo 0) {
            val details = msgList.get(i)
            if (details.msgId == msgId.toString()) {
                details.isPlaying = true
            }
        }
    }


    private fun setLayoutManager() {
        val layoutManager = LinearLayoutManager(this)
        // Tells RecyclerView that its own size does not change with the adapter's content.
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = layoutManager
    }

    private fun setAdapter() {
        adapter = ChatMessageAdapter(this, msgList, this)
        recyclerview.adapter = adapter
    }

    /**
     * Rows are read from the cursor's last row back to its first, with columns 0 to 9 mapped in
     * order onto ChatMessageDetails.
     */
    private fun getValuesFromDatabase() {
        try {
            val cursor = db.getMessage(mobile!!, limit)
            Log.w(TAG, "msg count :" + cursor.count)
            // moveToLast returns false for an empty cursor, so nothing is added.
            if (cursor.moveToLast()) {
                do {
                    msgList.add(ChatMessageDetails(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7), cursor.getString(8),
                            cursor.getString(9), false))

                } while (cursor.moveToPrevious())
            }
            cursor.close()
        } catch (e: CursorIndexOutOfBoundsException) {
            // Rows added before the exception stay in the list.
            e.printStackTrace()
        }
        // The adapter is refreshed only when at least one row exists.
        if (msgList.size > 0) {
            adapter.notifyDataSetChanged()
        }

        db.close()


    }


    /**
     * Blank or whitespace-only input sends nothing. Otherwise the message is saved, the chat
     * summary is updated, the list and the view are updated, and then the network send is queued.
     */
    @OnClick(R.id.fabSend)
    fun sendMessage() {
        if (edtMsg.text.toString().trim().isNotEmpty()) {

            // Message body as JSON holding the trimmed text and the sender's profile photo; this
            // string is what the server receives as msg.
            val msgDetails = JSONObject()
            msgDetails.put("message", edtMsg.text.toString().trim())
            msgDetails.put("profilePhoto", sharedPreference!!.getPROFILEPHOTO())
            // Type "T" marks a text message; the empty id is replaced by the database id after
            // insert.
            val details = ChatMessageDetails("", "T", "yes", mobile!!, getCurrentDate(),
                    getCurrentTime(), "false", "1", "", msgDetails.toString(), false)
            val msgId = db.insertChatMessage(details)

            val detail = ChatDetails(mobile!!, name!!, edtMsg.text.toString().trim(), details.time, details.date,
                    profilePhoto!!, 0, "T")
            db.insertChatDetails(detail)

            Log.w(TAG, "Result ; " + msgId)
            // A result of -1 leaves msgId as the empty string.
            if (!msgId.equals(-1)) {
                details.msgId = "" + msgId
            }
            msgList.add(details)
            adapter.notifyDataSetChanged()

            scrollRecyclerview()
            // Clearing the field fires onTextChanged with length 0, which brings back the record
            // button.
            edtMsg.text.clear()

            val sender = sharedPreference!!.getMOBILE()
            Log.w(TAG, "mobile : " + mobile!!)
            // The index of the message just appended is passed as threadNo, which the worker
            // echoes back as Message.what. Handler(this) binds to this (main) thread's looper, so
            // replies arrive on the UI thread at handleMessage.
            executor.execute(SendMesaage(this, sharedPreference!!.getNAME(), msgList.size - 1, Handler(this), details,
                    sender, mobile!!)
            )

            db.close()
            Log.w(TAG, "Poll size :" + executor.poolSize)
        }
    }


    /**
     * JSONObject.getString throws JSONException when the key is absent or the value is not valid
     * JSON.
     */
    fun getValueFromJsonObject(value: String, key: String): String {
        val jsonObject = JSONObject(value)
        return jsonObject.getString(key)
    }

    fun scrollRecyclerview() {
        recyclerview.scrollToPosition(msgList.size - 1)
    }

    /**
     * Only logs; returning true marks the message as handled.
     */
    override fun handleMessage(msg: Message?): Boolean {
        Log.w(TAG, "work finished :" + executor.poolSize)
        Log.w(TAG, "thread no :" + msg!!.what + " message :" + msg.obj)
        return true
    }

    @OnClick(R.id.backLayout)
    fun back() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // A recording still running at destroy is stopped; its file is neither stored nor deleted.
        if (mRecorder != null)
            onRecord(false)
        // Messages already queued are still sent; then the pool's threads end.
        executor.shutdown()
    }

    override fun onResume() {
        super.onResume()
        // Registered again on each resume so that this screen receives connectivity changes.
        MyApplication.getInstance()!!.setConnectivityListener(this)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
    }

    private fun startRecording() {
        // File name is AUD_ plus the date-time pattern, inside the folder returned by dirFile.
        mFileName = dirFile().toString() + "/AUD_" + DateFormat.format("yyyy-MM-dd_hhmmss", Date()).toString() + ".mp3"
        mRecorder = MediaRecorder()
        mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mRecorder!!.setOutputFile(mFileName)
        mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        // If prepare or start fails, the error is only printed and mRecorder stays set, so
        // stopRecording still runs later and releases it.
        try {
            mRecorder!!.prepare()
            mRecorder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun stopRecording() {

        // MediaRecorder.stop() throws RuntimeException when no valid audio was captured, e.g. when
        // stopped right after starting; the recorder is released all the same.
        try {
            if (mRecorder != null) {
                mRecorder!!.stop()
                mRecorder!!.reset()
                mRecorder!!.release()
                mRecorder = null
            }
        } catch (exReadAudioFile: RuntimeException) {
            exReadAudioFile.printStackTrace()
            mRecorder?.release()
            mRecorder = null
        }
    }

    /**
     * Rebuilds the path from dirFile plus the part after the last "/", e.g. ".../AUD_x.mp3" gives
     * "AUD_x.mp3".
     */
    private fun deleteAudioFile() {
        if (!mFileName.isNullOrEmpty()) {
            val file = dirFile()
            val mPath = File(file, mFileName!!.substring(mFileName!!.lastIndexOf("/") + 1, mFileName!!.length))
            if (mPath.exists()) {
                Log.w(TAG, "file deleted")
                mPath.delete()
            }
        }
    }

    private fun onRecord(start: Boolean) {
        if (start) {
            startRecording()
        } else {
            stopRecording()
        }
    }

    /**
     * A new timer object is made on each press. This must happen before recordTimer.start, since
     * the field is lateinit.
     */
    private fun startTimer() {
        txtRecordDuration.text = time
        // Long.MAX_VALUE means the timer does not finish on its own; it runs until recordTimer.cancel().
        // Each tick adds one second; the first tick comes at once on start, so the count starts
        // below zero and shows "00:00" until a second has passed.
        recordTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {

            // cnt counts seconds, min minutes and hour hours. Tick 1 gives 0 ("00:00"), and tick
            // 61 makes cnt 60, which rolls over to 0 with min 1 ("01:00").
            var cnt = -1
            var hour = 0
            var min = 0
            override fun onTick(millisUntilFinished: Long) {
                cnt++
                if (cnt == 60) {
                    cnt = 0
                    Log.w(TAG, "inside condition :" + cnt)
                    min += 1
                }
                if (min == 60) {
                    min = 0
                    hour += 1
                }
                // Hours appear only once nonzero, e.g. 3725 seconds gives hour 1, min 2, cnt 5,
                // shown as "01:02:05".
                txtRecordDuration.text = if (hour > 0) String.format("%02d:%02d:%02d", hour, min, cnt) else String.format("%02d:%02d", min, cnt)

            }


            override fun onFinish() {

            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * A non-empty field shows send and hides record; an empty one does the reverse.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s!!.length > 0) {
            goneView(fabRecord)
            showView(fabSend)
        } else {
            goneView(fabSend)
            showView(fabRecord)
        }
    }

    /**
     * Stores the finished clip as an "A" message. Its JSON holds the size in KiB by integer
     * division (5000 bytes gives "4") and the duration text as displayed.
     */
    private fun addAudioFileInList() {
        val msgDetails = JSONObject()
        msgDetails.put("size", "" + File(mFileName).length() / 1024)
        msgDetails.put("duration", txtRecordDuration.text.toString().trim())
        Log.w(TAG, "object  :" + msgDetails.toString())
        val details = ChatMessageDetails("", "A", "yes", mobile!!, getCurrentDate(),
                getCurrentTime(), "false", "1", mFileName!!, msgDetails.toString(), false, false, false, false)
        val msgId = db.insertChatMessage(details)
        val detail = ChatDetails(mobile!!, name!!, "Audio", details.time, details.date,
                profilePhoto!!, 0, "A")
        db.insertChatDetails(detail)
        Log.w(TAG, "Result ; " + msgId)
        // As with text, a failed insert (-1) leaves the id empty.
        if (!msgId.equals(-1)) {
            details.msgId = "" + msgId
        }
        msgList.add(details)
        adapter.notifyDataSetChanged()
    }

    /**
     * Without audio permission the touch is not consumed and a permission request is made, so no
     * recording starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (checkPermissionGranted(Constants.RECORD_AUDIO, this)) {
            // performClick runs for every event handled here, which is what the
            // ClickableViewAccessibility lint asks of custom touch handling.
            v!!.performClick()
            when (event!!.action) {
                // The timer is built and started before the recorder, and the record layout
                // replaces the text field.
                MotionEvent.ACTION_DOWN -> {
                    txtSlideToCancel.clearAnimation()
                    vibrate()
                    startTimer()
                    recordTimer.start()
                    onRecord(true)
                    goneView(edtMsg)
                    showView(recordLayout)
                    dx = v.x - event.rawX
                    dy = v.y - event.rawY
                    lastPosX = v.x
                    lastPosY = v.y
                    lastRawX = event.rawX

                }
                MotionEvent.ACTION_MOVE -> {
                    // Only leftward motion, with the finger left of the button's start x, is
                    // handled; any other move returns false.
                    if (lastPosX > event.rawX) {
                        // Within 100 px the button follows the finger. Beyond that it snaps back
                        // and the timer stops, e.g. down at rawX 900 and moved to 780 is 120 px,
                        // which cancels. The recorder keeps running until ACTION_UP stops it and
                        // deletes the file.
                        if (lastRawX - event.rawX <= 100) {
                            v.x = event.rawX + dx
                            v.y = event.rawY + dy
                        } else {
                            v.x = lastPosX
                            v.y = lastPosY
                            hideAfterAnimation()
                            recordTimer.cancel()
                            isSlide = true
                        }
                        // Past 50 px the slide-to-cancel hint animates, e.g. a slide to rawX 840
                        // from 900.
                        if ((lastRawX - event.rawX > 50)) {
                            startAnimation()
                        }
                    } else {
                        return false
                    }


                }
                MotionEvent.ACTION_UP -> {
                    // A cancelled slide already stopped the timer during the move, so only the
                    // recorder and the file are dealt with here.
                    if (isSlide) {
                        onRecord(false)
                        deleteAudioFile()
                    } else {
                        // "00:00" means no tick has fired yet, i.e. less than about one second;
                        // such a recording is stopped and deleted rather than added.
                        if (!txtRecordDuration.text.equals("00:00")) {
                            onRecord(false)
                            addAudioFileInList()
                        } else {
                            onRecord(false)
                            deleteAudioFile()
                        }
                        recordTimer.cancel()

                    }

                    // Reset so that the next press starts a fresh gesture; the button returns to
                    // where it was pressed.
                    isSlide = false
                    v.x = lastPosX
                    v.y = lastPosY
                    hideAfterAnimation()

                }
                else -> {
                    return false
                }

            }
            return true
        } else {
            askPermission(arrayOf(Constants.RECORD_AUDIO))
            return false
        }
    }

    /**
     * The 500 ms delay lets the hint animation play before the text field returns; Handler() binds
     * to the calling main thread's looper.
     */
    private fun hideAfterAnimation() {
        Handler().postDelayed({
            goneView(recordLayout)
            showView(edtMsg)
        }, 500)
    }

    /**
     * Clearing first restarts the animation on each qualifying move instead of leaving an older
     * one running.
     */
    private fun startAnimation() {
        txtSlideToCancel.clearAnimation()
        val animation = AnimationUtils.loadAnimation(this, R.anim.menu_hide_anim)
        txtSlideToCancel.startAnimation(animation)
        Log.w(TAG, "Animation called")
    }


    /**
     * Runnable which sends a message to the server on a worker thread and reports back through the Handler.
     */
    class SendMesaage(context: Context, name: String, threadNo: Int, handler: Handler, details: ChatMessageDetails, sender: String,
                      receiver: String) : Runnable {

        /**
         * Copies of the constructor arguments, read on the worker thread in run.
         */
        var details: ChatMessageDetails? = null
        var threadNo: Int? = null
        var handler: Handler? = null
        var sender: String? = null
        var receiver: String? = null
        var context: Context? = null
        var name: String? = null

        init {
            this.details = details
            this.threadNo = threadNo
            this.handler = handler
            this.sender = sender
            this.receiver = receiver
            this.context = context
            this.name = name
        }

        // helper function to send message to UI thread
        fun sendMessage(threadNo: Int, message: String) {
            handler!!.obtainMessage(threadNo, message).sendToTarget()
        }

        /**
         * Builds the payload from date, time, the msgDetails JSON string and the sender. Nothing
         * is sent or reported while offline.
         */
        override fun run() {
            val details = this.details
            val messageObject = JSONObject()
            messageObject.put("date", details!!.date)
            messageObject.put("time", details.time)
            messageObject.put("msgDetails", details.msgDetails)
            messageObject.put("sender", sender)

            Log.w("Thread", "sending object :" + messageObject.toString())

            if (CheckInternet.isConnected()) {
                // Only "T" messages are posted. "success" is reported once sendTextMessage
                // returns, meaning after the request has been handed to VolleySingleton. The
                // response and error listeners only log.
                if (details.msgType.equals("T")) {
                    sendTextMessage(sender!!, messageObject.toString(), receiver!!)
                }
                sendMessage(threadNo!!, "success")
            }

        }

        /**
         * Builds a Volley POST to API.SEND_TEXT_MESSAGE; receiver is passed as mobile.
         */
        fun sendTextMessage(sender: String, msgDetails: String, mobile: String) {
            Log.w("Thread", "send text message called")
            val stringRequest = object : StringRequest(Request.Method.POST, API.SEND_TEXT_MESSAGE, Response.Listener {
                res ->
                run {
                    Log.w("Thread", "Response : " + res)
                }
            }, Response.ErrorListener {
                err ->
                run {
                    Log.w("Thread", "Error :" + err.toString())
                }
            }) {
                // Volley form-encodes these values as the POST body: sender, sender name, message
                // JSON and receiver.
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["sender"] = sender
                    params["name"] = name!!
                    params["msg"] = msgDetails
                    params["receiver"] = mobile
                    return params
                }

                // A single header named "header" carries API.HEADERVAL.
                override fun getHeaders(): Map<String, String> {
                    val params = HashMap<String, String>()
                    params["header"] = API.HEADERVAL
                    return params
                }
            }
            // The context is set on the singleton before queueing, so the request queue has one to
            // use.
            VolleySingleton.setContext(context)
            VolleySingleton.addToRequestQueue(stringRequest)
        }

    }

}
