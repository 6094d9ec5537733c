/*
 * Attaches a FeedbackActivity to its layout. The constructor fills the toolbar, name, feedback,
 * progress bar and submit button fields, routes submit clicks to submitFeedback, and loads the
 * feedback string. unbind clears those view fields and the listener, and it throws if called a
 * second time.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view2131296308;

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtName = finder.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    // The submit button is found once and used both as the cast field and as the click target, so
    // both refer to the same view.
    view = finder.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'submitFeedback'");
    target.btnSubmit = finder.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitFeedback();
      }
    });
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.edtFeedback = finder.findRequiredViewAsType(source, R.id.edtFeedback, "field 'edtFeedback'", EditText.class);

    // unbind leaves the feedback string set because it holds no view.
    target.feedback = res.getString(R.string.feedback);
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    FeedbackActivity target = this.target;

    target.toolbar = null;
    target.edtName = null;
    target.btnSubmit = null;
    target.progressBar = null;
    target.edtFeedback = null;

    // Removing the listener drops its captured reference to the activity from the button.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;

    this.target = null;
  }
}
