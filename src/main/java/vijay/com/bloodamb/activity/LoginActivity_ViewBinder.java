/*
 * Creates the LoginActivity view binding. It derives Resources from the source's Context and
 * passes them in along with the finder and source.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginActivity_ViewBinder implements ViewBinder<LoginActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new LoginActivity_ViewBinding(target, finder, source, res);
  }
}
