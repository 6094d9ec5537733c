/*
 * Binds RequestDetailsActivity's toolbar, retry button and request list, and copies three strings
 * into it when constructed. unbind nulls the three view fields and then drops the target, so a
 * second call throws. No click listeners are attached, so this class keeps no views of its own.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class RequestDetailsActivity_ViewBinding implements Unbinder {
  private RequestDetailsActivity target;

  public RequestDetailsActivity_ViewBinding(RequestDetailsActivity target, Finder finder, Object source, Resources resources) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field \'toolbar\'", Toolbar.class);
    target.btnRetry = finder.findRequiredViewAsType(source, R.id.btnRetry, "field \'btnRetry\'", Button.class);
    // The recyclerview field is filled from the myBloodRequestRecyclerview id, not from an id of
    // the same name.
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.myBloodRequestRecyclerview, "field \'recyclerview\'", RecyclerView.class);
    target.title = resources.getString(R.string.myBloodRequest);
    target.dialogMsg = resources.getString(R.string.pDialogmsg);
    target.noDonors = resources.getString(R.string.noDonors);
  }

  @Override
  public void unbind() {
    RequestDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // title, dialogMsg and noDonors are left set; only the views are cleared.
    target.toolbar = null;
    target.btnRetry = null;
    target.recyclerview = null;

    this.target = null;
  }
}
