/*
 * Creates the MyProfileActivity binding without fetching Resources, because that binding reads no
 * strings.
 */
package vijay.com.bloodamb.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyProfileActivity_ViewBinder implements ViewBinder<MyProfileActivity> {
  @Override
  public Unbinder bind(Finder finder, MyProfileActivity target, Object source) {
    return new MyProfileActivity_ViewBinding(target, finder, source);
  }
}
