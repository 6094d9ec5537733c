/*
 * Supplies drawer menu rows to a list view, pairing each label with the icon resource at the same
 * index in a parallel int array. Rows are inflated once and then reused, with the holder kept in
 * the view's tag so that later calls skip the id lookups. getItem and getItemId both return the
 * position itself.
 */
package vijay.com.bloodamb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import vijay.com.bloodamb.R

class NavigationMenuAdapter(context: Context, list: ArrayList<String>, ids: IntArray) : BaseAdapter() {
    val context: Context
    val list: ArrayList<String>
    /**
     * Needs at least as many entries as list, since getCount follows list and getView reads ids at
     * the same position; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    val ids: IntArray
    var layoutInflater: LayoutInflater? = null

    init {
        this.context = context
        this.list = list
        this.ids = ids

        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    class viewholder(view: View) {
        var textView: TextView?
        var menuImage: ImageView?

        init {
            this.textView = view.findViewById(R.id.txtmenuItem)
            this.menuImage = view.findViewById(R.id.menuImage)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: viewholder
        if (convertView == null) {
            convertView = layoutInflater!!.inflate(R.layout.navigation_menu_item, parent, false)
            holder = NavigationMenuAdapter.viewholder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as NavigationMenuAdapter.viewholder
        }

        holder.textView!!.text = list.get(position)
        holder.menuImage!!.setImageResource(ids.get(position))
        return convertView!!
    }

    override fun getItem(p0: Int): Any {
        return p0
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(p0: Int): Long {
        return p0.toLong()
    }

}
