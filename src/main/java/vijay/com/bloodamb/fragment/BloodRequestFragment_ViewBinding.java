/*
 * Binds a BloodRequestFragment to its views: each required id in source is found, cast to the
 * matching field type and assigned, and the retry button's clicks are routed to target.retry().
 * unbind clears all those fields and the listener. It may run only once; later calls throw
 * IllegalStateException.
 */
package vijay.com.bloodamb.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class BloodRequestFragment_ViewBinding implements Unbinder {
  private BloodRequestFragment target;

  /**
   * Separate handle to the retry button, needed in unbind because target.btnRetry is nulled before
   * the listener is cleared.
   */
  private View btnRetryView;

  public BloodRequestFragment_ViewBinding(final BloodRequestFragment target, Finder finder,
      Object source) {
    this.target = target;

    target.recyclerview = finder.findRequiredViewAsType(source, R.id.bloodRequestRecyclerView, "field 'recyclerview'", RecyclerView.class);
    target.txtNoRequest = finder.findRequiredViewAsType(source, R.id.txtNoRequest, "field 'txtNoRequest'", TextView.class);
    View view;
    // Fetched uncast first so the same view serves the Button field and the click handler; Butter
    // Knife's error message names both when the id is absent.
    view = finder.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'retry'");
    target.btnRetry = finder.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // Repeated taps arriving close together are filtered by the debouncing listener, so only one
    // retry() call results.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });

    target.progressLayout = finder.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BloodRequestFragment target = this.target;
    // Guards against double unbinding; target is cleared next so the check trips on any repeat
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.txtNoRequest = null;
    target.btnRetry = null;
    target.progressLayout = null;
    target.progressBar = null;

    // Detaching the listener breaks the link from the button to the fragment held by the anonymous
    // class.
    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
