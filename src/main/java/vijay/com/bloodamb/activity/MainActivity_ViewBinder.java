/*
 * Creates the MainActivity binding after getting the Context from the source object and its
 * Resources, which the binding needs for string lookups.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override
  public Unbinder bind(Finder finder, MainActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new MainActivity_ViewBinding(target, finder, source, res);
  }
}
