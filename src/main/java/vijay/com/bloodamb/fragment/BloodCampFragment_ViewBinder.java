/*
 * Entry point Butter Knife calls for a BloodCampFragment: bind builds the binding object, which
 * looks up the views at once and is returned as the Unbinder.
 */
package vijay.com.bloodamb.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BloodCampFragment_ViewBinder implements ViewBinder<BloodCampFragment> {
  @Override
  public Unbinder bind(Finder finder, BloodCampFragment target, Object source) {
    return new BloodCampFragment_ViewBinding(target, finder, source);
  }
}
