/*
 * Binds ViewImageActivity's image view and makes taps on imgBack call the target's back method
 * through a debouncing listener. The clicked view is kept in view2131296413 so unbind can remove
 * that listener. unbind clears the image field, detaches the listener and drops the target, and it
 * throws if called again.
 */
package vijay.com.bloodamb.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class ViewImageActivity_ViewBinding implements Unbinder {
  private ViewImageActivity target;

  private View view2131296413;

  public ViewImageActivity_ViewBinding(ViewImageActivity target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.image = finder.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = finder.findRequiredView(source, R.id.imgBack, "method 'back'");
    view2131296413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ViewImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    // Removing the listener also drops its captured reference to target.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;

    this.target = null;
  }
}
