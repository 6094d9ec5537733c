/*
 * Shows blood requests from a list of AllDetails in a RecyclerView, one card per item inflated
 * from adapter_blood_request. onCreateViewHolder builds a holder whose views ButterKnife fills.
 * onBindViewHolder copies name, blood group, date and location into that holder. Tapping a card
 * calls back into the owning BloodRequestFragment with the item and its position.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import java.util.ArrayList

import vijay.com.bloodamb.R
import vijay.com.bloodamb.fragment.BloodRequestFragment
import vijay.com.bloodamb.model.AllDetails

class BloodRequestAdapter
(context: Context,
 list: ArrayList<AllDetails>,
 fragment: BloodRequestFragment) : RecyclerView.Adapter<BloodRequestAdapter.BloodRequestViewHolder>() {
    private var context: Context? = context
    private var list: ArrayList<AllDetails>? = list
    private var fragment: BloodRequestFragment? = fragment
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BloodRequestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_blood_request, parent, false)
        return BloodRequestViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: BloodRequestViewHolder, position: Int) {
        
        // The adapter keeps the caller's list itself, not a copy, so this lookup and getItemCount
        // both read its current contents; position must stay below its size.
        val details = list!![position]
        
        holder.txtName.text = details.name
        holder.txtBloodGroup.text = details.bloodGroup
        holder.txtDate.text = details.date
        holder.txtLocation.text = details.location
        
        // The listener keeps details and position as they were when this row was bound, and passes
        // them with the constant 1 to showMenu.
        holder.cardview.setOnClickListener { fragment!!.showMenu(1, details, position) }
    }
    
    override fun getItemCount(): Int {
        return list!!.size
    }
    
    class BloodRequestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.txtName)
        lateinit var txtName: TextView
        @BindView(R.id.txtBloodGroup)
        lateinit var txtBloodGroup: TextView
        @BindView(R.id.txtDate)
        lateinit var txtDate: TextView
        @BindView(R.id.txtLocation)
        lateinit var txtLocation: TextView
        @BindView(R.id.cardview)
        lateinit var cardview: CardView
        
        init {
            // Fills the lateinit view fields during construction, before any onBindViewHolder
            // reads them; reading one that was never bound would throw.
            ButterKnife.bind(this, view)
        }
    }
}
