/*
 * Binds a FireBaseAuthActivity, or any subtype given as T, to its mobile field and sign-in image,
 * and sends image clicks to verify. unbind nulls both fields, removes the listener, and throws if
 * called again.
 */
package vijay.com.bloodamb.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public class FireBaseAuthActivity_ViewBinding<T extends FireBaseAuthActivity> implements Unbinder {
  protected T target;

  private View view2131296418;

  public FireBaseAuthActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    // The image is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.imgSign, "field 'imgSignIn' and method 'verify'");
    target.imgSignIn = finder.castView(view, R.id.imgSign, "field 'imgSignIn'", ImageView.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verify();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before the null check, which guards against a second unbind.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtMobile = null;
    target.imgSignIn = null;

    view2131296418.setOnClickListener(null);
    view2131296418 = null;

    this.target = null;
  }
}
