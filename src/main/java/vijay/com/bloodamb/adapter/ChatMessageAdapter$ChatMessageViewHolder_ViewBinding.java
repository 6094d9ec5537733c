/*
 * Copies the views of one chat row into the matching fields of a ChatMessageViewHolder, and can
 * clear them again later. The constructor looks up each view by its resource id in source through
 * the Finder and stores it in the holder, casting it where the field has a narrower type. A
 * missing id, or a view of the wrong type, makes the lookup fail with the quoted field
 * description. unbind() must come after construction and at most once, because it sets every bound
 * field back to null and then drops the holder.
 */
package vijay.com.bloodamb.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class ChatMessageAdapter$ChatMessageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It stays set until unbind() runs, and a null here is how unbind() knows
   * the bindings were already cleared.
   */
  private ChatMessageAdapter.ChatMessageViewHolder target;

  public ChatMessageAdapter$ChatMessageViewHolder_ViewBinding(ChatMessageAdapter.ChatMessageViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    // The three section containers (send text, receive text, audio) are declared as plain View, so
    // findRequiredView is used with no type check.
    target.chatSendTextLayout = finder.findRequiredView(source, R.id.chatSendTextLayout,
        "field 'chatSendTextLayout'");
    target.txtSendMsg = finder.findRequiredViewAsType(source, R.id.txtSendMsg,
        "field 'txtSendMsg'", TextView.class);
    // From here on, some field names differ from their ids: txtSendTime from txtsendTime,
    // timeSendLayout from timeLayout, seekbar from musicSeekbar and imgAudioSend from tick_image.
    // Renaming either side must keep this mapping.
    target.txtSendTime = finder.findRequiredViewAsType(source, R.id.txtsendTime,
        "field 'txtSendTime'", TextView.class);
    target.timeSendLayout = finder.findRequiredViewAsType(source, R.id.timeLayout,
        "field 'timeSendLayout'", LinearLayout.class);
    target.sendMainLayout = finder.findRequiredViewAsType(source, R.id.sendMainLayout,
        "field 'sendMainLayout'", LinearLayout.class);
    target.chatReceiveTextLayout = finder.findRequiredView(source, R.id.chatReceiveTextLayout,
        "field 'chatReceiveTextLayout'");
    target.txtReceiveMsg = finder.findRequiredViewAsType(source, R.id.txtReceiveMsg,
        "field 'txtReceiveMsg'", TextView.class);
    target.txtReceiveTime = finder.findRequiredViewAsType(source, R.id.txtReceiveTime,
        "field 'txtReceiveTime'", TextView.class);
    target.timeReceiveLayout = finder.findRequiredViewAsType(source, R.id.timeReceiveLayout,
        "field 'timeReceiveLayout'", LinearLayout.class);
    target.receiveMainLayout = finder.findRequiredViewAsType(source, R.id.receiveMainLayout,
        "field 'receiveMainLayout'", LinearLayout.class);
    target.chatAudioLayout = finder.findRequiredView(source, R.id.chatAudioLayout,
        "field 'chatAudioLayout'");
    target.playImage = finder.findRequiredViewAsType(source, R.id.playImage, "field 'playImage'",
        ImageView.class);
    target.seekbar = finder.findRequiredViewAsType(source, R.id.musicSeekbar, "field 'seekbar'",
        SeekBar.class);
    target.txtDuration = finder.findRequiredViewAsType(source, R.id.txtDuration, "field 'txtDuration'",
        TextView.class);
    target.txtAudioTime = finder.findRequiredViewAsType(source, R.id.txtAudioTime, "field 'txtAudioTime'",
        TextView.class);
    target.imgAudioSend = finder.findRequiredViewAsType(source, R.id.tick_image, "field 'imgAudioSend'",
        ImageView.class);
    target.audioMainLayout = finder.findRequiredViewAsType(source, R.id.audioMainLayout,
        "field 'audioMainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChatMessageAdapter.ChatMessageViewHolder target = this.target;
    // A second call finds target already null and throws, rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatSendTextLayout = null;
    target.txtSendMsg = null;
    target.txtSendTime = null;
    target.timeSendLayout = null;
    target.sendMainLayout = null;
    target.chatReceiveTextLayout = null;
    target.txtReceiveMsg = null;
    target.txtReceiveTime = null;
    target.timeReceiveLayout = null;
    target.receiveMainLayout = null;
    target.chatAudioLayout = null;
    target.playImage = null;
    target.seekbar = null;
    target.txtDuration = null;
    target.txtAudioTime = null;
    target.imgAudioSend = null;
    target.audioMainLayout = null;
    this.target = null;
  }
}
