/*
 * Fills each view field of a ChatMainViewHolder from a chat row layout and clears those fields
 * again on unbind. The constructor finds every view by id in source and keeps the holder so that
 * unbind can null the same fields later. One instance serves one holder, and it can unbind only
 * once.
 */
package vijay.com.bloodamb.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;
import vijay.com.bloodamb.circular_textview.CircularTextView;

public final class ChatMainAdapter$ChatMainViewHolder_ViewBinding implements Unbinder {

    private ChatMainAdapter.ChatMainViewHolder target;

    /**
     * Each required lookup throws if its id is missing or the view has another class, and the
     * quoted field name appears in the error.
     */
    public ChatMainAdapter$ChatMainViewHolder_ViewBinding(ChatMainAdapter.ChatMainViewHolder target, Finder finder, Object source) {
        this.target = target;

        target.profileImage = finder.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
        target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtLastMsg = finder.findRequiredViewAsType(source, R.id.txtLastMsg, "field 'txtLastMsg'", TextView.class);
        target.txtTime = finder.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
        target.txtUnreadMsg = finder.findRequiredViewAsType(source, R.id.txtUnreadMsg, "field 'txtUnreadMsg'", CircularTextView.class);
        target.view = finder.findRequiredView(source, R.id.view, "field 'view'");
        target.chatLayout = finder.findRequiredViewAsType(source, R.id.chatLayout, "field 'chatLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ChatMainAdapter.ChatMainViewHolder target = this.target;
        // A second unbind fails here because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

            target.profileImage = null;
            target.txtName = null;
            target.txtLastMsg = null;
            target.txtTime = null;
            target.txtUnreadMsg = null;
            target.view = null;
            target.chatLayout = null;

        this.target = null;
    }
}
