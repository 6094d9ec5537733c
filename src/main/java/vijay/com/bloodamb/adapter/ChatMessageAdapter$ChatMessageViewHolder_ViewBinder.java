package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// ButterKnife finds this class by the holder's binary name plus "_ViewBinder"
public final class ChatMessageAdapter$ChatMessageViewHolder_ViewBinder
        implements ViewBinder<ChatMessageAdapter.ChatMessageViewHolder> {
  /**
   * Gives each holder its own binding, and the returned Unbinder clears that holder's fields.
   */
  @Override
  public Unbinder bind(Finder finder, ChatMessageAdapter.ChatMessageViewHolder target, Object source) {
    return new ChatMessageAdapter$ChatMessageViewHolder_ViewBinding(target, finder, source);
  }
}
