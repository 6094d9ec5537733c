/*
 * Shows chat messages in a RecyclerView, one row layout per message, and plays sent voice
 * messages. Each bind picks which of the row's three sections (sent text, received text, audio) is
 * visible, based on message type and direction. It fills that section from the message and its
 * JSON details, read through the activity, and positions the time label. Tapping play on a sent
 * audio row releases the shared MediaPlayer, builds a new one for that row's file, and starts a
 * once-a-second tick on the shared Handler. The tick moves the seek bar and the mm:ss text until
 * playback ends or play is tapped again.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import java.util.ArrayList

import vijay.com.bloodamb.R
import vijay.com.bloodamb.model.ChatMessageDetails
import vijay.com.bloodamb.onlinechat.ChatMessageActivity

/**
 * list is read by adapter position, context is used only to create players, and activity supplies
 * JSON field lookup and runOnUiThread.
 */
class ChatMessageAdapter (var context: Context, var list : ArrayList<ChatMessageDetails>,var activity: ChatMessageActivity):RecyclerView.Adapter<ChatMessageAdapter.ChatMessageViewHolder>()
{
    /**
     * One player shared by all rows. It is released and reassigned each time the play button of a
     * sent audio row is tapped.
     */
    lateinit var mp: MediaPlayer
    /**
     * The single tick loop currently posted, if any. It is removed before each new play and when
     * playback completes, so at most one loop keeps reposting itself.
     */
    var updateRunnable:Runnable ?=null
    /**
     * A no-argument Handler posts to the looper of the thread that builds the adapter, and all
     * ticks run there.
     */
    val handler =  Handler()
   val TAG ="ChatMessageAdapter"

    override fun getItemCount(): Int {
       return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageAdapter.ChatMessageViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        return ChatMessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_chat_message,parent,false))
    }

    override fun onBindViewHolder(holder: ChatMessageAdapter.ChatMessageViewHolder, position: Int) {
       val details = list[position]

        // Only "T" and "A" are handled, and only "yes" and "no" for isSend below. Any other value
        // leaves a recycled row showing whatever its last bind set.
        when(details.msgType){
            "T"->{
                when(details.isSend){
                    "yes"->{
                    holder.chatSendTextLayout.visibility = View.VISIBLE
                    holder.chatReceiveTextLayout.visibility = View.GONE
                    holder.chatAudioLayout.visibility = View.GONE
                    holder.txtSendTime.text =details.time
                    // The visible text is the "message" field of the JSON in msgDetails, not
                    // msgDetails itself.
                    holder.txtSendMsg.text = activity.getValueFromJsonObject(details.msgDetails,"message")
                    var lineCount: Int  =0
                    var height:Int = 38
                    // The listener removes itself on its first call, so it fires once per bind. It
                    // then stores the laid-out line count and height in the locals above.
                    holder.txtSendMsg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                        override fun onGlobalLayout() {
                          lineCount = holder.txtSendMsg.lineCount
                            height = holder.txtSendMsg.height
                            holder.txtSendMsg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }

                    })

                        // Short single-line messages keep the time beside the text, longer ones put it below
                        if(lineCount<=1 &&holder.txtSendMsg.text.toString().length<25) {
                            val params: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            holder.sendMainLayout.orientation =LinearLayout.HORIZONTAL
                            // With height at its starting 38, the time sits 48 pixels down and 5
                            // to the right, beside the text.
                            params.setMargins(5, height + 10, 0, 0);
                            holder.timeSendLayout.layoutParams = params;

                        }else{
                        Log.w(TAG,"Inside else part")
                        holder.sendMainLayout.orientation =LinearLayout.VERTICAL

                        val params: LinearLayout.LayoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.END
                            // With height 38, the top margin is 23. Gravity END pushes the time to
                            // the right edge under the text.
                            params.setMargins(0, height-15, 0, 0);

                        holder.timeSendLayout.layoutParams = params;
                    }


                    }//End of "yes"
                    "no"->{
                        holder.chatSendTextLayout.visibility = View.GONE
                    holder.chatAudioLayout.visibility = View.GONE
                    holder.chatReceiveTextLayout.visibility = View.VISIBLE

                        holder.txtReceiveTime.text = details.time
                    holder.txtReceiveMsg.text = activity.getValueFromJsonObject(details.msgDetails,"message")
                        var lineCount: Int  =0
                        var height:Int = 38
                        holder.txtReceiveMsg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                            override fun onGlobalLayout() {
                                lineCount = holder.txtReceiveMsg.lineCount
                                height = holder.txtReceiveMsg.height
                                holder.txtReceiveMsg.viewTreeObserver.removeOnGlobalLayoutListener(this)

                            }

                        })
                        // Mirrors the sent case, except the horizontal time label gets no left
                        // margin.
                        if(lineCount<=1 &&holder.txtReceiveMsg.text.toString().length<25){
                            val params : LinearLayout.LayoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                            holder.receiveMainLayout.orientation = LinearLayout.HORIZONTAL

                            params.setMargins(0, height + 10, 0, 0)
                            holder.timeReceiveLayout.layoutParams =params

                        }else{
                            holder.receiveMainLayout.orientation = LinearLayout.VERTICAL
                            val params : LinearLayout.LayoutParams =  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                            params.gravity = (Gravity.END)
                            params.setMargins(0, height - 15, 0, 0)
                            holder.timeReceiveLayout.layoutParams =params

                        }


                }//End of "no" part

                }// end of T first when

            }
            "A"->{
                // The audio bubble has a fixed width of 500 pixels. Only its side and margins
                // depend on direction.
                val audioLayoutParams:  RelativeLayout.LayoutParams = RelativeLayout.LayoutParams (500,ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.chatAudioLayout.visibility = View.VISIBLE
                holder.chatReceiveTextLayout.visibility = View.GONE
                holder.chatSendTextLayout.visibility = View.GONE
                holder.txtAudioTime.text = details.time
                when(details.isSend){
                    "yes"->{
                        // A sent bubble hugs the right edge and keeps 110 pixels clear on the
                        // left.
                        audioLayoutParams.setMargins(110,5,5,5)
                        audioLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        holder.chatAudioLayout.layoutParams = audioLayoutParams
                        // Only sent audio gets a duration text. The tick loop overwrites it while
                        // playing, and completion restores it.
                        holder.txtDuration.setText(activity.getValueFromJsonObject(details.msgDetails,"duration"))

                    }
                    "no"->{
                        // A received bubble mirrors this: left edge, 110 pixels clear on the
                        // right.
                        audioLayoutParams.setMargins(5,5,110,5)
                        audioLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        holder.chatAudioLayout.layoutParams = audioLayoutParams
                    }
                }
            }
        }

        // A listener is set on every row, text rows included, and each bind replaces it. details
        // and position are captured from this bind.
        holder.playImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Any running tick loop stops first, even when the tapped row is a received one
                // that then plays nothing.
                handler.removeCallbacks(updateRunnable)

                when(details.isSend){
                    "yes"->{
                        // Releasing the shared player stops audio started from any other row
                        // before this row's file plays.
                        if (::mp.isInitialized) mp.release()
                        // No player comes back for a file that is missing or can't be read, and
                        // nothing plays.
                        mp = MediaPlayer.create(context,Uri.parse(details.url)) ?: return
                        // The seek bar is measured in whole seconds. A 75,400 ms file gives max
                        // 75, the same unit the tick uses for progress.
                        var seconds:Int = mp.duration/1000
                        holder.seekbar.max = seconds
                        mp.setOnCompletionListener(object :MediaPlayer.OnCompletionListener{
                            override fun onCompletion(mp: MediaPlayer?) {
                                // Completion resets the bar only if the row still shows this
                                // message.
                                if (holder.adapterPosition == position) holder.seekbar.progress=0
                                handler.removeCallbacks(updateRunnable)
                                // Puts back the stored duration in place of the elapsed time.
                                if (holder.adapterPosition == position) holder.txtDuration.setText(activity.getValueFromJsonObject(details.msgDetails,"duration"))
                            }

                        })
                        mp.start()
                        // If the player did not start, no tick loop is created and the row stays
                        // as bound.
                        if(mp.isPlaying){
                            // Elapsed time is counted from ticks, not from the player position.
                            // The first tick runs at once, so count starts below zero and shows
                            // "00:00"; 76 ticks show "01:15" because count wraps to 0 at 60 and
                            // minute goes up.
                            var count =-1
                            var minute:Int =0
                            // Ticks once a second, updating the seek bar and the elapsed mm:ss text
                            updateRunnable  = object :Runnable {
                                override fun run() {
                                    // Milliseconds to whole seconds, matching the seek bar's max.
                                    var currPos: Int =mp.currentPosition/1000
                                    // A row recycled for another message is left as that message
                                    // shows it.
                                    if (holder.adapterPosition == position) holder.seekbar.progress = currPos
                                    count++
                                    if(count==60){
                                        count=0
                                        minute++
                                    }
                                    val sec = count

                                    if (holder.adapterPosition == position) holder.txtDuration.setText(String.format("%02d:%02d", minute, sec))
                                    // Reposts itself every second until removeCallbacks is called
                                    // on completion or on the next tap.
                                    handler.postDelayed(this, 1000);
                                }

                            }

                            // The click already runs on the UI thread, so runOnUiThread runs this
                            // first tick immediately.
                            activity.runOnUiThread(updateRunnable)
                        }


                    }
                }
            }

        })
    }

    /**
     * Holds the views of one row. ButterKnife fills the lateinit fields when the holder is built,
     * so they are ready by the time onBindViewHolder reads them.
     */
    class ChatMessageViewHolder( itemView:View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.chatSendTextLayout)
        lateinit var chatSendTextLayout: View
        @BindView(R.id.txtSendMsg)
        lateinit var txtSendMsg: TextView
        @BindView(R.id.txtsendTime)
        lateinit var txtSendTime: TextView
        @BindView(R.id.timeLayout)
        lateinit var timeSendLayout: LinearLayout
        @BindView(R.id.sendMainLayout)
        lateinit var sendMainLayout: LinearLayout
        @BindView(R.id.chatReceiveTextLayout)
        lateinit var chatReceiveTextLayout: View
        @BindView(R.id.txtReceiveMsg)
        lateinit var txtReceiveMsg: TextView
        @BindView(R.id.txtReceiveTime)
        lateinit var txtReceiveTime: TextView
        @BindView(R.id.timeReceiveLayout)
        lateinit var timeReceiveLayout: LinearLayout
        @BindView(R.id.receiveMainLayout)
        lateinit var receiveMainLayout: LinearLayout
        @BindView(R.id.chatAudioLayout)
        lateinit var chatAudioLayout: View
        @BindView(R.id.playImage)
        lateinit var playImage: ImageView
        @BindView(R.id.musicSeekbar)
        lateinit var seekbar: SeekBar
        @BindView(R.id.txtDuration)
        lateinit var txtDuration: TextView
        @BindView(R.id.txtAudioTime)
        lateinit var txtAudioTime:TextView
        @BindView(R.id.tick_image)
        lateinit var imgAudioSend:ImageView
        @BindView(R.id.audioMainLayout)
        lateinit var  audioMainLayout:RelativeLayout

        init {
            // Fills every @BindView field from itemView. The returned unbinder is not kept, so the
            // fields stay set for the holder's whole life.
            ButterKnife.bind(this,itemView)
        }

    }
}
