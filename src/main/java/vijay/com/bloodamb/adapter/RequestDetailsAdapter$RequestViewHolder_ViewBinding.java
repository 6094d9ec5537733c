/*
 * Connects a RequestViewHolder to the nine views of one request row. The constructor looks up each
 * id under source and stores the typed view in the holder's field. unbind nulls those fields and
 * forgets the holder, so it can run only once per binding.
 */
package vijay.com.bloodamb.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class RequestDetailsAdapter$RequestViewHolder_ViewBinding implements Unbinder {
    /**
     * Set for the life of the binding and null after unbind, which is how a repeat call is
     * detected.
     */
    private RequestDetailsAdapter.RequestViewHolder target;

    public RequestDetailsAdapter$RequestViewHolder_ViewBinding(RequestDetailsAdapter.RequestViewHolder target, Finder finder,
                                                               Object source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or its view has another type,
        // quoting the description in the message, so the row layout must contain all nine ids with
        // these classes.
        target.userImage = finder.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircleImageView.class);
        target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtLocation = finder.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
        target.txtDate = finder.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
        target.menuLayout = finder.findRequiredViewAsType(source, R.id.menuLayout, "field 'menuLayout'", LinearLayout.class);
        target.imgCall = finder.findRequiredViewAsType(source, R.id.imgCall, "field 'imgCall'", ImageView.class);
        target.imgMsg = finder.findRequiredViewAsType(source, R.id.imgMsg, "field 'imgMsg'", ImageView.class);
        target.imgShare = finder.findRequiredViewAsType(source, R.id.imgShare, "field 'imgShare'", ImageView.class);
        target.contentLayout = finder.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        RequestDetailsAdapter.RequestViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.userImage = null;
        target.txtName = null;
        target.txtLocation = null;
        target.txtDate = null;
        target.menuLayout = null;
        target.imgCall = null;
        target.imgMsg = null;
        target.imgShare = null;
        target.contentLayout = null;
        // Cleared last, after the fields, so a second unbind reaches the check above and throws.
        this.target = null;
    }
}
