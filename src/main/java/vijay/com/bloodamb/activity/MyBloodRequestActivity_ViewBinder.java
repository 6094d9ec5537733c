/*
 * Builds the MyBloodRequestActivity binding, resolving Resources from the source's Context so that
 * the binding can load its strings.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyBloodRequestActivity_ViewBinder
    implements ViewBinder<MyBloodRequestActivity> {
  @Override
  public Unbinder bind(Finder finder, MyBloodRequestActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new MyBloodRequestActivity_ViewBinding(target, finder, source, res);
  }
}
