/*
 * Supplies ButterKnife with the binder for MenuViewHolder; each bind call returns a new binding
 * that fills the holder's views and can later release them.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MenuAdapter$MenuViewHolder_ViewBinder implements ViewBinder<MenuAdapter.MenuViewHolder> {
  @Override
  public Unbinder bind(Finder finder,
      MenuAdapter.MenuViewHolder target, Object source) {
    return new MenuAdapter$MenuViewHolder_ViewBinding(target, finder, source);
  }
}
