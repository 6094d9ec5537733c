/*
 * Creates the binding for RequestDetailsActivity. bind gets the Context from source through the
 * Finder, takes its Resources, and passes both to RequestDetailsActivity_ViewBinding, whose
 * constructor does all the lookups.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RequestDetailsActivity_ViewBinder implements ViewBinder<RequestDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, RequestDetailsActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new RequestDetailsActivity_ViewBinding(target, finder, source, res);
  }
}
