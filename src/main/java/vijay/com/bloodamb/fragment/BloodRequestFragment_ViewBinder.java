/*
 * Entry point Butter Knife calls for a BloodRequestFragment: bind constructs the binding, which
 * resolves the views immediately and is handed back as the Unbinder.
 */
package vijay.com.bloodamb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BloodRequestFragment_ViewBinder implements ViewBinder<BloodRequestFragment> {
  @Override
  public Unbinder bind(Finder finder, BloodRequestFragment target, Object source) {
    return new BloodRequestFragment_ViewBinding(target, finder, source);
  }
}
