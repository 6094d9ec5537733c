/*
 * Shows each MenuDetails entry as an image tile in a RecyclerView and passes the entry's title to
 * the owning MenuFragment's menuClick when the tile is tapped. Each holder inflates adapter_menu,
 * and ButterKnife fills its views when the holder is built. Binding sets the image from the
 * entry's image value, which is a drawable resource id. The list, context and fragment are
 * nullable vars but are used with !!, so all three must be non-null whenever counts or bindings
 * are requested.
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

import butterknife.BindView
import butterknife.ButterKnife

import vijay.com.bloodamb.R
import vijay.com.bloodamb.fragment.MenuFragment
import vijay.com.bloodamb.model.MenuDetails

class MenuAdapter(context: Context,
                  list: ArrayList<MenuDetails>
                , fragment : MenuFragment)
    : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    var context: Context? = context
    var list: ArrayList<MenuDetails>? = list
    var fragment: MenuFragment? = fragment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_menu, parent, false)
        return MenuViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {

        val details=list!!.get(position)
        holder.image.setImageDrawable(ContextCompat.getDrawable(context!!, details.image!!))

        // The listener captures this row's details, so when a holder is rebound the new listener
        // replaces the old one and sends the new row's title.
        holder.layout.setOnClickListener { fragment!!.menuClick(details.title!!) }

    }


    class MenuViewHolder(view: View?): RecyclerView.ViewHolder(view!!) {

        @BindView(R.id.menuImage)
        lateinit var image: ImageView
        @BindView(R.id.layout)
        lateinit var layout: LinearLayout

        init {
            ButterKnife.bind(this, view!!)
        }

    }
}
