/*
 * Fills a MyBloodRequestActivity's toolbar, retry button, list and empty-state fields from
 * required view ids, and copies its title and message strings. No listeners are attached, so
 * unbind only nulls the four view fields.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class MyBloodRequestActivity_ViewBinding implements Unbinder {
  private MyBloodRequestActivity target;

  public MyBloodRequestActivity_ViewBinding(MyBloodRequestActivity target, Finder finder,
      Object source, Resources res) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.btnRetry = finder.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    // The field recyclerview is bound to the id myBloodRequestRecyclerview, so renaming either
    // side breaks this lookup.
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.myBloodRequestRecyclerview, "field 'recyclerview'", RecyclerView.class);
    target.txtNoRecord = finder.findRequiredViewAsType(source, R.id.txtNoRecord, "field 'txtNoRecord'", TextView.class);

    target.title = res.getString(R.string.myBloodRequest);
    target.dialogMsg = res.getString(R.string.pDialogmsg);
    target.noRequest = res.getString(R.string.noRequest);
    target.errorMsg = res.getString(R.string.errorMsg);
  }

  @Override
  public void unbind() {
    MyBloodRequestActivity target = this.target;
    // Rejects a second unbind, since the target reference is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.btnRetry = null;
    target.recyclerview = null;
    target.txtNoRecord = null;

    this.target = null;
  }
}
