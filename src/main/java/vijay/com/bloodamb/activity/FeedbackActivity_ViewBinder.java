/*
 * Produces the FeedbackActivity view binding. It looks up the source's Context and its Resources
 * first, because the binding also reads the feedback string.
 */
package vijay.com.bloodamb.activity;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedbackActivity_ViewBinder implements ViewBinder<FeedbackActivity> {
  @Override
  public Unbinder bind(Finder finder, FeedbackActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new FeedbackActivity_ViewBinding(target, finder, source, res);
  }
}
