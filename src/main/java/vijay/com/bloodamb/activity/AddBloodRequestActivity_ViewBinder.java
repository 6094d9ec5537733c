/*
 * Builds the view binding for an AddBloodRequestActivity. It first gets the Resources from the
 * source's Context so that the binding can load string and array values as well as views.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddBloodRequestActivity_ViewBinder implements ViewBinder<AddBloodRequestActivity> {
  @Override
  public Unbinder bind(Finder finder, AddBloodRequestActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new AddBloodRequestActivity_ViewBinding(target, finder, source, res);
  }
}
