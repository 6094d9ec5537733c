/*
 * Creates the DetailsActivity view binding directly from the finder and source, without needing
 * any Resources.
 */
package vijay.com.bloodamb.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DetailsActivity_ViewBinder implements ViewBinder<DetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, DetailsActivity target, Object source) {
    return new DetailsActivity_ViewBinding(target, finder, source);
  }
}
