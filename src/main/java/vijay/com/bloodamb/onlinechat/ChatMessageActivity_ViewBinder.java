/*
 * Builds the ChatMessageActivity binding, fetching Resources from the context of source so a
 * string resource can be loaded alongside the views.
 */
package vijay.com.bloodamb.onlinechat;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatMessageActivity_ViewBinder implements ViewBinder<ChatMessageActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatMessageActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChatMessageActivity_ViewBinding(target, finder, source, res);
  }
}
