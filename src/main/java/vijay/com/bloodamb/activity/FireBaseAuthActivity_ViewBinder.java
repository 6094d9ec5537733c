/*
 * Wraps the activity, finder and source in a new FireBaseAuthActivity_ViewBinding and lets the
 * diamond infer its type parameter from the target.
 */
package vijay.com.bloodamb.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FireBaseAuthActivity_ViewBinder implements ViewBinder<FireBaseAuthActivity> {
  @Override
  public Unbinder bind(Finder finder, FireBaseAuthActivity target, Object source) {
    return new FireBaseAuthActivity_ViewBinding<>(target, finder, source);
  }
}
