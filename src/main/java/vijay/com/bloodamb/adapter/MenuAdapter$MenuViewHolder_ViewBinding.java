/*
 * Finds the menu row's image and layout views in the given source and stores them on the holder.
 * unbind clears both fields and then drops the holder, so a second unbind throws
 * IllegalStateException instead of clearing twice.
 */
package vijay.com.bloodamb.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class MenuAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private MenuAdapter.MenuViewHolder target;

  public MenuAdapter$MenuViewHolder_ViewBinding(MenuAdapter.MenuViewHolder target,
      Finder finder, Object source) {
    this.target = target;
    // The quoted field name only describes the field when the required view cannot be found or has
    // the wrong type.
    target.image = finder.findRequiredViewAsType(source, R.id.menuImage, "field 'image'",
        ImageView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'",
        LinearLayout.class);
  }

  @Override
  public void unbind() {
    MenuAdapter.MenuViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.layout = null;

    this.target = null;
  }
}
