/*
 * Wires a ChatMessageActivity to its chat screen: the constructor resolves the toolbar, message
 * input, send and record buttons, back area, record panel, header image and name, and message
 * list, casting each to its field type. Clicks on the send button call sendMessage() and clicks on
 * the back layout call back(). A time string comes from resources. unbind nulls every view field,
 * detaches both listeners, and throws if run twice.
 */
package vijay.com.bloodamb.onlinechat;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class ChatMessageActivity_ViewBinding implements Unbinder {
  private ChatMessageActivity target;

  /**
   * Only the two views with click listeners get their own handles, so unbind can clear those
   * listeners after the activity's fields are nulled.
   */
  private View fabSendView;
  private View backLayoutView;

  public ChatMessageActivity_ViewBinding(final ChatMessageActivity target, Finder finder,
      Object source, Resources res) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtMsg = finder.findRequiredViewAsType(source, R.id.edtMsg, "field 'edtMsg'", EditText.class);
    View view;
    // One lookup fills the FloatingActionButton field and gets the listener; Butter Knife's
    // missing-view message names both the field and sendMessage.
    view = finder.findRequiredView(source, R.id.fabSend, "field 'fabSend' and method 'sendMessage'");
    target.fabSend = finder.castView(view, R.id.fabSend, "field 'fabSend'", FloatingActionButton.class);
    fabSendView = view;
    // The debouncing listener drops quick repeat taps, so a double tap sends the message once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    // fabRecord is bound without a click handler here, so unbind has no listener to remove for it.
    target.fabRecord = finder.findRequiredViewAsType(source, R.id.fabRecord, "field 'fabRecord'", FloatingActionButton.class);
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout' and method 'back'");
    target.backLayout = finder.castView(view, R.id.backLayout, "field 'backLayout'", LinearLayout.class);
    backLayoutView = view;
    // Also debounced, so rapid taps on the back area call back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Stored as a plain View with no cast, so any view type under this id is accepted.
    target.recordLayout = finder.findRequiredView(source, R.id.recordLayout, "field 'recordLayout'");
    target.txtRecordDuration = finder.findRequiredViewAsType(source, R.id.txtRecordDuration, "field 'txtRecordDuration'", TextView.class);
    target.txtSlideToCancel = finder.findRequiredViewAsType(source, R.id.txtSlideCancel, "field 'txtSlideToCancel'", TextView.class);
    target.userImage = finder.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircleImageView.class);
    target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.msgRecyclerview, "field 'recyclerview'", RecyclerView.class);

    // time holds resource text, not a view, so unbind does not clear it.
    target.time = res.getString(R.string.time);
  }

  @Override
  public void unbind() {
    ChatMessageActivity target = this.target;
    // this.target is nulled next, so any second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtMsg = null;
    target.fabSend = null;
    target.fabRecord = null;
    target.backLayout = null;
    target.recordLayout = null;
    target.txtRecordDuration = null;
    target.txtSlideToCancel = null;
    target.userImage = null;
    target.txtName = null;
    target.recyclerview = null;

    // Both listeners are removed so the send button and back layout no longer reference the
    // activity.
    fabSendView.setOnClickListener(null);
    fabSendView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
