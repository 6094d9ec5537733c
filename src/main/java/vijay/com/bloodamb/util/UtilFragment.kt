/*
 * Gives fragments that extend it the same message, visibility and list layout helpers that
 * UtilActivity offers screens, with identical behaviour, so either base can call them the same
 * way.
 */
package vijay.com.bloodamb.util

import android.content.Context
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

open class UtilFragment :Fragment(){

    /**
     * Shows the message for the long duration on whatever context the caller passes in.
     */
    fun toastMsg(msg:String,context: Context){
        Toast.makeText(context,msg,Toast.LENGTH_LONG).show()
    }

    fun snackBarMsg(view: View, msg:String){
        Snackbar.make(view,msg,Snackbar.LENGTH_LONG).show()
    }

    fun setLinearLayoutManager(recyclerview: RecyclerView, context: Context){
        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(context)
    }

    /**
     * isShown also checks ancestors and attachment, so a view inside a hidden parent is still set
     * to VISIBLE here, while goneView and invisibleView act only on views actually on screen.
     */
    fun showView(view: View){
        if (!view.isShown) {
            view.visibility = View.VISIBLE
        }
    }

    fun goneView(view: View){
        if (view.isShown) {
            view.visibility = View.GONE
        }
    }

    fun invisibleView(view: View){
        if (view.isShown) {
            view.visibility = View.INVISIBLE
        }
    }

    fun setGridLayoutManager(recyclerview: RecyclerView,context: Context,spanCount:Int){
        recyclerview.setHasFixedSize(true)
        // In this vertical grid the span count sets the columns.
        recyclerview.layoutManager = GridLayoutManager(context,spanCount,GridLayoutManager.VERTICAL,false)
    }

}
