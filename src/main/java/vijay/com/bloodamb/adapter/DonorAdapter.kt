/*
 * Lists donors as RecyclerView cards with name, blood group, location and a photo that shows only
 * when the donor's isProfileShow allows it. onCreateViewHolder inflates the card layout into a
 * DonorViewHolder, which ButterKnife fills in its init block. onBindViewHolder writes one
 * AllDetails entry into the holder and sends taps back to the owning DonorsFragment: a card tap
 * goes to showMenu and a photo tap to showImage.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import vijay.com.bloodamb.R
import vijay.com.bloodamb.fragment.DonorsFragment
import vijay.com.bloodamb.model.AllDetails

class DonorAdapter(private val context:Context, private var list:ArrayList<AllDetails>, private val fragment: DonorsFragment):RecyclerView.Adapter<DonorAdapter.DonorViewHolder>(){

     val TAG="Donor Adapter"

    /**
     * itemView is nullable in the signature but forced with !!, so passing null throws a
     * NullPointerException during construction.
     */
    class DonorViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        @BindView(R.id.txtDonorName)
         lateinit var txtName: TextView

        @BindView(R.id.txtDonorBloodGroup)
        lateinit var txtBloodGroup: TextView

        @BindView(R.id.donorProfileImage)
        lateinit var donorProfileImage: CircleImageView

        @BindView(R.id.txtDonorLocation)
        lateinit var txtDonorLocation: TextView

        @BindView(R.id.cardview)
        lateinit var cardview: CardView

        init {
            ButterKnife.bind(this,itemView!!)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DonorViewHolder {
        val view: View =LayoutInflater.from(parent.context).inflate(R.layout.adapter_donor_details,parent,false)
        return DonorViewHolder(view)
    }

    override fun onBindViewHolder(holder: DonorViewHolder, pos: Int) {
                val details=list[pos]
                holder.txtBloodGroup.text=details.bloodGroup
                holder.txtName.text=details.name
                holder.txtDonorLocation.text=details.location
                // Logs at warning level whether profilePhoto holds a non-empty URL; true means a
                // URL is present.
                Log.w(TAG,"profile empty :"+(!details.profilePhoto.isNullOrEmpty()).toString())
                // Only an isProfileShow of 1 permits loading the photo. Any other value, or a null
                // or empty URL, falls back to the user drawable, which also clears an image left
                // in a recycled holder. Loaded photos are resized to 400 by 400 and use the user
                // drawable as both placeholder and error image.
                if (details.isProfileShow==1)
                {
                    val isEmpty=details.profilePhoto.isNullOrEmpty()
                    if (!isEmpty)
                    {
                        Picasso.get().load(details.profilePhoto).resize(400,400).placeholder(R.drawable.user).error(R.drawable.user).into(holder.donorProfileImage)

                    }else{
                        holder.donorProfileImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.user))
                    }
                }else{
                    holder.donorProfileImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.user))
                }


                holder.cardview.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Passes 2, this entry, its position and the tapped view to showMenu. v is
                        // forced non-null.
                        fragment.showMenu(2,details,pos,v!!)
                    }
                })

                holder.donorProfileImage.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // A tap opens the image only under the same rules used when binding: a
                        // non-empty URL and an isProfileShow of 1. Otherwise the tap does nothing.
                        val isEmpty=details.profilePhoto==null || details.profilePhoto!!.isEmpty()
                        if (!isEmpty && details.profilePhoto!=null && details.isProfileShow==1){
                            fragment.showImage(v!!,details.profilePhoto!!)
                        }
                    }

                })

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
