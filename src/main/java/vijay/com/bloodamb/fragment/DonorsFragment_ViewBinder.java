/*
 * Entry point Butter Knife calls for a DonorsFragment: bind creates the binding object, which
 * resolves views at construction and returns as the Unbinder.
 */
package vijay.com.bloodamb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DonorsFragment_ViewBinder implements ViewBinder<DonorsFragment> {
  @Override
  public Unbinder bind(Finder finder, DonorsFragment target, Object source) {
    return new DonorsFragment_ViewBinding(target, finder, source);
  }
}
