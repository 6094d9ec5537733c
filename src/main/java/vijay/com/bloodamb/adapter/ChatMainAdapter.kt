/*
 * Shows one RecyclerView row for each ChatDetails conversation, with a name, the last message, a
 * time or date, an unread badge and a profile photo. onCreateViewHolder inflates the row layout
 * into a ChatMainViewHolder, whose views ButterKnife fills in its init block. onBindViewHolder
 * then writes the entry at the given position into it. Date checks, permission checks, unread
 * updates and permission requests go back to the owning ChatMainActivity. The user must hold
 * permission before a tap on a row opens ChatMessageActivity.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import vijay.com.bloodamb.R
import vijay.com.bloodamb.circular_textview.CircularTextView
import vijay.com.bloodamb.model.ChatDetails
import vijay.com.bloodamb.onlinechat.ChatMainActivity
import vijay.com.bloodamb.onlinechat.ChatMessageActivity

class ChatMainAdapter(var context:Context,var list: ArrayList<ChatDetails>,var activity:ChatMainActivity) :
        RecyclerView.Adapter<ChatMainAdapter.ChatMainViewHolder>() {



    override fun onBindViewHolder(holder: ChatMainViewHolder, position: Int) {
        val details=list.get(position)

        // the separator view is hidden on the last row
        if (list.size-1==position){
            holder.view.visibility = View.GONE
        }else{
            // Holders are recycled, so the separator has to be shown again. Otherwise a holder
            // that once served as the last row would keep it hidden.
            holder.view.visibility = View.VISIBLE
        }

        holder.txtName.text=details.NAME
        holder.txtLastMsg.text=details.LASTMSG

         // If checkDate returns true for the last message date, the row shows only the time;
         // otherwise it shows the date string itself.
         if (activity.checkDate(details.LASTMSGDATE))
         {
             holder.txtTime.text=details.LASTMSGTIME
         } else{
             holder.txtTime.text=details.LASTMSGDATE
         }


        // A count of 0 hides the badge. Any other count, for example 3, shows "3" on a pink circle
        // with a white stroke of width 1.
        if (details.UNREAD_MSG!=0){
            holder.txtUnreadMsg.visibility= View.VISIBLE
            holder.txtUnreadMsg.text=details.UNREAD_MSG.toString()
            holder.txtUnreadMsg.setSolidColor("#E91E63")
            holder.txtUnreadMsg.setStrokeWidth(1)
            holder.txtUnreadMsg.setStrokeColor("#ffffff")
        }else{
            holder.txtUnreadMsg.visibility= View.GONE
        }

        val isEmpty=details.PROFILE_PHOTO.isNullOrEmpty()
        // A null or empty photo URL skips Picasso and sets the default user drawable. This also
        // replaces any image left from the holder's previous row.
        if (!isEmpty){
            Picasso.get().load(details.PROFILE_PHOTO).error(R.drawable.user).
                    placeholder(R.drawable.user).into(holder.profileImage)
        }else{
            holder.profileImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.user))
        }

        // The listener captures this row's details, so each rebind replaces it with a listener for
        // the new entry.
        holder.chatLayout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val hasPermission=activity.checkPermission()
                // With permission, the unread count for this mobile number is updated before the
                // message screen opens with name, mobile and profilePhoto extras. Without
                // permission, only askPermission runs and nothing opens.
                if (hasPermission){
                    activity.updateUnreadMsg(details.MOBILE)
                    context.startActivity(Intent(context,ChatMessageActivity::class.java).putExtra("name", details.NAME)
                            .putExtra("mobile",details.MOBILE).putExtra("profilePhoto", details.PROFILE_PHOTO))
                }else{
                    activity.askPermission()
                }
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMainViewHolder {
        val view:View=LayoutInflater.from(parent.context).inflate(R.layout.adapter_chat_main,parent,false)
        return ChatMainViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ChatMainViewHolder(view:View):RecyclerView.ViewHolder(view){

        @BindView(R.id.profileImage) lateinit var profileImage: CircleImageView
        @BindView(R.id.txtName) lateinit var txtName: TextView
        @BindView(R.id.txtLastMsg) lateinit var txtLastMsg: TextView
        @BindView(R.id.txtTime) lateinit var txtTime: TextView
        @BindView(R.id.txtUnreadMsg) lateinit var txtUnreadMsg: CircularTextView
        @BindView(R.id.view) lateinit var view: View
        @BindView(R.id.chatLayout) lateinit var chatLayout: RelativeLayout

        init {
            ButterKnife.bind(this, view)
        }
    }
}
