/*
 * Gives ButterKnife the binder for MyCampViewHolder; each bind call builds a new binding that
 * fills the holder's six views and can release them.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyBloodCampAdapter$MyCampViewHolder_ViewBinder implements ViewBinder<MyBloodCampAdapter.MyCampViewHolder> {
  @Override
  public Unbinder bind(Finder finder,
      MyBloodCampAdapter.MyCampViewHolder target, Object source) {
    return new MyBloodCampAdapter$MyCampViewHolder_ViewBinding(target, finder, source);
  }
}
