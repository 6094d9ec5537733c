/*
 * Binds a MenuFragment's name text, menu list and root layout from source, casting each to its
 * field type. No click handlers are wired here, so unbind only has to null the three fields.
 */
package vijay.com.bloodamb.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, Finder finder, Object source) {
    this.target = target;

    target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.menuRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.menuFragmentLayout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // Once target is nulled below, any further unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.recyclerView = null;
    target.layout = null;
  }
}
