/*
 * Shows a list of RequestDetails in a RecyclerView, one inflated row per holder filled with name,
 * location, date and a round profile photo. Each row's action menu is shown or hidden from the
 * item's isMenuOpen flag. Tapping the row asks the RequestDetailsActivity to open or close that
 * menu by position. The call, message and share icons pass the item's mobile number, or the whole
 * item, to that activity.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.RequestDetailsActivity
import vijay.com.bloodamb.model.RequestDetails

class RequestDetailsAdapter(val context: Context, val list: ArrayList<RequestDetails>,var activity: RequestDetailsActivity) :
    RecyclerView.Adapter<RequestDetailsAdapter.RequestViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequestViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_request_details, parent, false)
        return RequestViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        val details: RequestDetails = list.get(position)
        holder.txtName.setText(details.name)
        holder.txtLocation.setText(details.location)
        holder.txtDate.setText(details.date)
        // An empty photo string skips Picasso and sets the bundled user drawable directly;
        // otherwise the image loads at 400x400, showing the same drawable while loading and on
        // failure.
        if (details.profilePhoto.length != 0) Picasso.get()
            .load(details.profilePhoto)
            .resize(400, 400)
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(holder.userImage)
        else holder.userImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.user))
        // Both branches set visibility because holders are recycled, so a reused row would
        // otherwise keep the menu state of its previous item.
        if (details.isMenuOpen) holder.menuLayout.setVisibility(View.VISIBLE) else holder.menuLayout.setVisibility(
            View.GONE
        )
        // Listeners are replaced on every bind, so each one acts on the item and position bound
        // here rather than an earlier one.
        holder.contentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is read at tap time from the same item object, so the toggle follows
                // the item's current state.
                if (details.isMenuOpen) activity.hideMenu(position) else activity.showMenu(position)
            }
        })
        holder.imgCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.call(details.mobile)
            }
        })
        holder.imgShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.share(details)
            }
        })
        holder.imgMsg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.msg(details.mobile)
            }
        })
    }

    class RequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.userImage)
        lateinit var userImage: CircleImageView

        @BindView(R.id.txtName)
        lateinit var txtName: TextView

        @BindView(R.id.txtLocation)
        lateinit var txtLocation: TextView

        @BindView(R.id.txtDate)
        lateinit var txtDate: TextView

        @BindView(R.id.menuLayout)
        lateinit var menuLayout: LinearLayout

        @BindView(R.id.imgCall)
        lateinit var imgCall: ImageView

        @BindView(R.id.imgMsg)
        lateinit var imgMsg: ImageView

        @BindView(R.id.imgShare)
        lateinit var imgShare: ImageView

        @BindView(R.id.contentLayout)
        lateinit var contentLayout: RelativeLayout

        /**
         * Binding runs in the constructor so the lateinit views are set before onBindViewHolder
         * reads them.
         */
        init {
            ButterKnife.bind(this, view)
        }
    }
}
