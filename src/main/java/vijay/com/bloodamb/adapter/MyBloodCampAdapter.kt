/*
 * Binds each AllDetails record to a card showing its name, date, camp city, a photo and a
 * selection mark, and routes gestures on that card to the hosting MyBloodRequestActivity. The
 * activity's isInActionMode flag and its selectItem and disableSelectedItem methods drive
 * multi-selection, while tapping the photo asks the activity to show it. The list, context and
 * activity are nullable fields used with !!, so all three must be non-null while rows are bound.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.MyBloodRequestActivity
import vijay.com.bloodamb.activity.RequestDetailsActivity
import vijay.com.bloodamb.model.AllDetails

class MyBloodCampAdapter(context: Context, activity: MyBloodRequestActivity,
                         list: ArrayList<AllDetails>)
    : RecyclerView.Adapter<MyBloodCampAdapter.MyCampViewHolder>() {

    private var context: Context? = context
    private var activity: MyBloodRequestActivity? = activity
    private var list: ArrayList<AllDetails>? = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyCampViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_camp_details, parent, false)

        return MyCampViewHolder(view)
    }
    override fun getItemCount(): Int {

        return list!!.size
    }

    override fun onBindViewHolder(holder: MyCampViewHolder, pos: Int) {

        val details = list!!.get(pos)
        holder.txtCampDate.text=details.date
        holder.txtName.text=details.name
        holder.txtCampLocation.text=details.campCity
        // Visibility is set in both branches because holders are recycled. If it were set only for
        // selected rows, the mark would stay on a reused holder that now shows an unselected
        // record.
        if(details.isSelected){

            holder.img_select.visibility=View.VISIBLE
        }
        else
        {
            holder.img_select.visibility=View.GONE
        }

        // Only a non-null, non-empty image string is loaded, resized to 400x400, with the user
        // drawable shown while loading and on error. A record without an image gets the same
        // default drawable directly.
        if(details.campImage!=null&& details.campImage!!.isNotEmpty()){

            Picasso.get().load(details.campImage).resize(400,400).placeholder( R.drawable.user)
                .error(R.drawable.user)
                .into(holder.campImage)
        }
        else{
        holder.campImage.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.user))}
        // In action mode a click toggles the selection, otherwise it opens the request details
        holder.cardview.setOnClickListener {


            if (activity!!.isInActionMode) {

                // pos is the position captured when the row was bound; the activity receives it to
                // select or deselect that row.
                if (details.isSelected) activity!!.disableSelectedItem(pos)
                else activity!!.selectItem(pos)
            } else {
                context!!.startActivity(Intent(context, RequestDetailsActivity::class.java)
                    .putExtra("name", details.name)
                    .putExtra("id", details.id)
                )
            }
        }
        // Returning true consumes the long press, so it is not also delivered as a click. A long
        // press only starts selection when action mode is off.
        holder.cardview.setOnLongClickListener {

            if (!activity!!.isInActionMode) {
                activity!!.selectItem(pos)

            }
            true
        }
        // The photo is shown through the activity only when the record has a non-empty image
        // string. The tapped view is passed along with it.
        holder.campImage.setOnClickListener { v: View? ->
            val campImage = details.campImage
            if (campImage != null && hasImage(campImage)) {
                activity!!.showImage(v!!,campImage)
            }

        }

    }
    /**
     * An empty string counts as no image; the caller excludes null before calling.
     */
    private fun hasImage(image: String): Boolean {


        return image.isNotEmpty()
    }

    class MyCampViewHolder(view: View): RecyclerView.ViewHolder(view) {

        @BindView(R.id.txtCampName)
        lateinit var txtName: TextView
        @BindView(R.id.txtCampDate)
        lateinit var txtCampDate: TextView
        @BindView(R.id.txtCampLocation)
        lateinit var txtCampLocation: TextView
        @BindView(R.id.campImage)
        lateinit var campImage: CircleImageView
        @BindView(R.id.cardview)
        lateinit var cardview: CardView
        @BindView(R.id.img_select)
        lateinit var img_select: ImageView


        init {
            ButterKnife.bind(this, view)
        }

    }
}
