/*
 * Lists blood camps in a RecyclerView, one adapter_camp_details card per AllDetails item, showing
 * date, name, city and an image. onBindViewHolder fills a ButterKnife-bound CampViewHolder and
 * shows the camp image through Picasso, or the user drawable when there is none. It then sends
 * card taps and image taps to BloodCampFragment.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import vijay.com.bloodamb.R
import vijay.com.bloodamb.fragment.BloodCampFragment
import vijay.com.bloodamb.model.AllDetails

class CampAdapter(context: Context,
                  bloodCampFragment: BloodCampFragment,
                  list: ArrayList<AllDetails>) : RecyclerView.Adapter<CampAdapter.CampViewHolder>() {
    private var context: Context? = context
    private var bloodCampFragment: BloodCampFragment? = bloodCampFragment
    private var list: ArrayList<AllDetails>? = list
    
    override fun getItemCount(): Int {
        return list!!.size
    }
    
    override fun onBindViewHolder(holder: CampViewHolder, position: Int) {
        // Items are read by index from the caller's list itself, so position must stay below the
        // size that getItemCount reports.
        val campDetails = list!![position]
        holder.txtCampDate.text = campDetails.date
        holder.txtName.text = campDetails.name
        holder.txtCampLocation.text = campDetails.campCity
        // A null or empty image shows the bundled user drawable directly, with no Picasso request.
        if (campDetails.campImage.isNullOrEmpty()) {
            holder.campImage.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.user))
        } else {
            // Picasso scales the download to 400 by 400 pixels and shows the user drawable while
            // it loads and again if loading fails.
            Picasso.get().load(campDetails.campImage).resize(400, 400).placeholder(R.drawable.user).error(R.drawable.user).into(holder.campImage)
        }
        // Card taps pass the constant 3, the item and the position it had when this row was bound
        // to showMenu.
        holder.cardview.setOnClickListener { bloodCampFragment!!.showMenu(3, campDetails, position) }
        // Image taps open the image only when it is non-empty and isProfileShow equals 1;
        // otherwise the tap does nothing.
        holder.campImage.setOnClickListener { v ->
            if (campDetails.campImage != null &&
                    campDetails.campImage!!.length != 0 &&
                    campDetails.isProfileShow == 1) {
                bloodCampFragment!!.showImage(v!!, campDetails.campImage!!)
            }
        }
    }
    
    private fun hasImage(image: String): Boolean {
        return !image.isEmpty()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CampViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_camp_details, parent, false)
        return CampViewHolder(view)
    }
    
    class CampViewHolder(view: View) : RecyclerView.ViewHolder(view) {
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
        
        init {
            // Runs in init so the lateinit views are assigned before onBindViewHolder touches
            // them.
            ButterKnife.bind(this, view)
        }
    }
}
