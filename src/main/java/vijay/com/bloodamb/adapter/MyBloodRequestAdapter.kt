/*
 * Shows blood requests as cards in a RecyclerView and hands row gestures to the owning activity.
 * Each row takes its texts from the AllDetails item at its position and shows a check image only
 * while that item is selected. A long press asks the activity to select the row unless it is
 * already in action mode. In action mode a tap toggles the row's selection; otherwise it opens the
 * details screen with the item's name and id.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.MyBloodRequestActivity
import vijay.com.bloodamb.activity.RequestDetailsActivity
import vijay.com.bloodamb.model.AllDetails

class MyBloodRequestAdapter(context: Context,list:ArrayList<AllDetails>,activity: MyBloodRequestActivity): RecyclerView.Adapter<MyBloodRequestAdapter.MyRequestViewHolder>() {

    /**
     * Set only in init from the constructor arguments, which the !! reads below rely on.
     */
    private var list: ArrayList<AllDetails>? = null
    private var context: Context? = null
    private var activity:MyBloodRequestActivity? = null

    init {
        this.context = context
        this.list = list
        this.activity = activity

    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: MyRequestViewHolder, position: Int) {
        val item = list!!.get(position)
        holder.txtName.text = item.name
        holder.txtBloodGroup.text = item.bloodGroup
        holder.txtDate.text = item.date
        holder.txtLocation.text = item.location

        // Both branches are needed because holders are recycled, so a reused row must not keep an
        // earlier mark; GONE also frees the image's space.
        if(item.isSelected){
            holder.img_select.visibility = View.VISIBLE
        }else{
            holder.img_select.visibility = View.GONE
        }

        holder.cardview.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                if(!activity!!.isInActionMode){
                    activity!!.selectItem(position)
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true
            }

        })

        holder.cardview.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(activity!!.isInActionMode){
                    if(item.isSelected){
                        activity!!.disableSelectedItem(position)
                    }else{
                        activity!!.selectItem(position)
                    }
                }else{
                    context!!.startActivity(Intent(context,RequestDetailsActivity::class.java)
                            .putExtra("name",item.name)
                            .putExtra("id",item.id))
                }
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRequestViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_blood_request,parent,false)
        return MyRequestViewHolder(view)
    }

    class MyRequestViewHolder(view: View): RecyclerView.ViewHolder(view) {
        @BindView(R.id.txtName)
        lateinit var txtName: TextView
        @BindView(R.id.txtBloodGroup)
        lateinit var txtBloodGroup: TextView
        @BindView(R.id.txtDate)
        lateinit var txtDate: TextView
        @BindView(R.id.txtLocation)
        lateinit var txtLocation:TextView
        @BindView(R.id.img_select)
        lateinit var img_select:ImageView
        @BindView(R.id.cardview)
        lateinit var cardview:CardView

        /**
         * Fills the lateinit fields through the generated binding before onBindViewHolder reads
         * them.
         */
        init {
            ButterKnife.bind(this,view)
        }
    }

}
