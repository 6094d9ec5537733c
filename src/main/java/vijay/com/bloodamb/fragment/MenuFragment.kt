/*
 * Shows a dialog with a two-column grid of actions for one record, where the integer code picks
 * the record kind: 1 is a blood request, 2 a donor and 3 a camp, as the share texts show.
 * newInstance packs the record and code into the arguments. onViewCreated reads them back, builds
 * the item list for that code and attaches it to the RecyclerView through MenuAdapter. menuClick
 * runs the chosen action and then dismisses the dialog. Several steps cast the host to
 * MainActivity, so the dialog must be shown from that activity.
 */
package vijay.com.bloodamb.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.transition.Explode
import android.support.v4.app.DialogFragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife

import java.util.ArrayList

import vijay.com.bloodamb.R
import vijay.com.bloodamb.activity.DetailsActivity
import vijay.com.bloodamb.activity.MainActivity
import vijay.com.bloodamb.adapter.MenuAdapter
import vijay.com.bloodamb.model.AllDetails
import vijay.com.bloodamb.model.MenuDetails
import vijay.com.bloodamb.util.Constants

class MenuFragment : DialogFragment() {

    companion object {
        val TAG: String = "dialog"
    }

    @BindView(R.id.menuRecyclerView)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.txtName)
    lateinit var txtName: TextView

    @BindView(R.id.menuFragmentLayout)
    lateinit var layout: RelativeLayout

    /**
     * Stays null until onViewCreated reads the arguments, and later code dereferences it with !!,
     * so menuClick must only run after the view exists.
     */
    var details: AllDetails? = null

    /**
     * Items appear in the grid in the order they are added, and MenuAdapter is given this same
     * list instance.
     */
    var list: ArrayList<MenuDetails> = ArrayList()

    var mobileNumber: String? = null

    /**
     * Only 1, 2 and 3 produce menu items; any other value leaves the grid empty.
     */
    var code: Int? = 0

    /**
     * Builds a separate fragment rather than configuring this one, so it is called on a throwaway
     * instance; AllDetails must be Serializable to go under "data".
     */
    fun newInstance(code: Int, details: AllDetails): MenuFragment {
        val fragment = MenuFragment()
        val bundle = Bundle()
        bundle.putSerializable("data", details)
        bundle.putInt("code", code)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_menu_layout, container, false)
        ButterKnife.bind(this, view)
        // The cast throws ClassCastException if the host is not MainActivity; the permission
        // result is only logged here.
        Log.w(TAG, "call permission : " + (activity as MainActivity).permissionCheck(Constants.CALL))
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // This resolves to the Window extension below, which has an empty body, so no
        // enter animation is applied despite the feature request above.
        dialog.window.setEnterTransition(Explode())
        // arguments!! throws if the fragment was created without newInstance.
        details = arguments!!.getSerializable("data") as AllDetails?
        code = arguments!!.getInt("code")
        // For example, code 1 gives five items ending in "Accept", code 2 gives four, and code 3
        // gives five ending in "join".
        when (code) {
            1 -> {
                list.add(MenuDetails(R.drawable.call01, "call"))
                list.add(MenuDetails(R.drawable.chat01, "chat"))
                list.add(MenuDetails(R.drawable.info01, "info"))
                list.add(MenuDetails(R.drawable.share01, "share"))
                list.add(MenuDetails(R.drawable.join, "Accept"))
            }
            2 -> {
                list.add(MenuDetails(R.drawable.call01, "call"))
                list.add(MenuDetails(R.drawable.chat01, "chat"))
                list.add(MenuDetails(R.drawable.info01, "info"))
                list.add(MenuDetails(R.drawable.share01, "share"))
            }
            3 -> {
                list.add(MenuDetails(R.drawable.call01, "call"))
                list.add(MenuDetails(R.drawable.chat01, "chat"))
                list.add(MenuDetails(R.drawable.info01, "info"))
                list.add(MenuDetails(R.drawable.share01, "share"))
                list.add(MenuDetails(R.drawable.join, "join"))
            }

        }
        // Logs true when a photo is present, because the result is negated.
        Log.w(TAG, "profile empty :" + !details!!.profilePhoto.isNullOrEmpty())
        setLayoutManager()
        setAdapter()
        txtName.text = details!!.name
    }

    /**
     * Titles are matched case-sensitively against the exact labels added in onViewCreated; a title
     * with no match still reaches the dismiss at the end.
     */
    fun menuClick(title: String) {
        Log.w(TAG, "title  : " + title)
        when (title) {
            "call" -> {
                Log.w(TAG, "call")
                // Only donors are gated on isMobileShow == 1; other codes call directly, and
                // mobile!! throws if the number is null.
                if (code == 2) {
                    if (details!!.isMobileShow == 1) {
                        (activity as MainActivity).call(details!!.mobile!!)
                    } else {
                        Toast.makeText(activity!!, "Mobile Number not available", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    (activity as MainActivity).call(details!!.mobile!!)
                }
            }
            "share" -> {
                // Null fields are concatenated as the text "null" in the shared message.
                when (code) {
                    1 -> {
                        shareData("Blood Request : \nName : " + details!!.name + "\nBlood Group : " + details!!.bloodGroup
                                + "\nDate : " + details!!.date + "\nLocation : " + details!!.location
                                + "\nMobile : " + details!!.mobile + "\n\nfrom BloodAmb")
                    }
                    2 -> {
                        shareData("Blood Donor :\nName : " + details!!.name + "\nMobile : " + details!!.mobile
                                + "\nBlood Group : " + details!!.bloodGroup + "\nLocation : " + details!!.location +
                                "\n\nfrom BloodAmb")
                    }
                    3 -> {
                        shareData("Blood Camp : \n" + "Camp Name : " + details!!.name +
                                "\nCamp Date : " + details!!.date + "\nOrganizer Name : " + details!!.organizerName +
                                "\nMobile : " + details!!.mobile + "\nCamp City : " + details!!.campCity +
                                "\nCamp Address : " + details!!.campAddress + "\n\nfrom BloodAmb")
                    }
                }
            }
            "info" -> {
                // isFromNotification is passed as the string "false", while isEditable is a
                // boolean.
                startActivity(Intent(activity, DetailsActivity::class.java)
                        .putExtra("isFromNotification", "false").putExtra("code", code)
                        .putExtra("data", details)
                        .putExtra("isEditable", false))
            }
            "chat" -> {
                // The sms: URI with an address extra opens a messaging app addressed to the
                // record's mobile number.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("sms:")
                intent.putExtra("address", details!!.mobile)
                startActivity(intent)
            }
            "Accept" -> {
                // Accept and join take the same path, sending the record id to acceptRequest; id!!
                // throws if it is null.
                Log.w(TAG, "accept")
                (activity as MainActivity).acceptRequest(details!!.id!!)
            }
            "join" -> {
                Log.w(TAG, "join")
                (activity as MainActivity).acceptRequest(details!!.id!!)
            }
        }
        // Runs after every branch, so each tap closes the menu.
        dialog.dismiss()
    }

    private fun shareData(shareContent: String) {
        // Started without a chooser, so startActivity throws ActivityNotFoundException if no app
        // handles plain text.
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, shareContent)
        intent.type = "text/plain"
        startActivity(intent)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun setLayoutManager() {
        recyclerView.setHasFixedSize(true)
        // Two columns, so a five-item menu leaves its last item alone on the third row.
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
    }

    private fun setAdapter() {
        val adapter = MenuAdapter(activity!!, list, this)
        recyclerView.adapter = adapter
    }

}

// Does nothing: the support-library Explode cannot be set as a framework window transition.
internal fun Window.setEnterTransition(explode: Explode) {
}
