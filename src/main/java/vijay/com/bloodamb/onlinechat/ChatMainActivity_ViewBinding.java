/*
 * Binds a ChatMainActivity's toolbar and chat list from source and loads its title text from
 * resources. unbind nulls the two view fields only; calling it twice throws.
 */
package vijay.com.bloodamb.onlinechat;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class ChatMainActivity_ViewBinding implements Unbinder {
  private ChatMainActivity target;

  public ChatMainActivity_ViewBinding(ChatMainActivity target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.chatMainRecyclerview, "field 'recyclerview'", RecyclerView.class);

    // title is a resource string, not a view, so unbind leaves it set.
    target.title = res.getString(R.string.chat);
  }

  @Override
  public void unbind() {
    ChatMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerview = null;
  }
}
