/*
 * bind passes straight to ViewImageActivity_ViewBinding with no Resources, since that binding
 * reads only views.
 */
package vijay.com.bloodamb.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewImageActivity_ViewBinder implements ViewBinder<ViewImageActivity> {
  @Override
  public Unbinder bind(Finder finder, ViewImageActivity target, Object source) {
    return new ViewImageActivity_ViewBinding(target, finder, source);
  }
}
