/*
 * Builds the ChatMainActivity binding, first taking Resources from the context of source so the
 * binding can fill a string field along with the views.
 */
package vijay.com.bloodamb.onlinechat;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatMainActivity_ViewBinder implements ViewBinder<ChatMainActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatMainActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new ChatMainActivity_ViewBinding(target, finder, source, res);
  }
}
