/*
 * Wires an AddBloodRequestActivity to its layout. The constructor finds each required view by id
 * and stores it in the activity's fields, then attaches click listeners that call resendOTP,
 * verify, back and addRequest, and copies the blood group array and message strings from
 * Resources. unbind reverses this by nulling the same fields and detaching every listener. It must
 * run once after the constructor, because a second call throws.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class AddBloodRequestActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AddBloodRequestActivity target;

  /**
   * Resend view. This field and the next three keep each view that has a listener, so that unbind
   * can detach it later.
   */
  private View view2131296617;

  private View view2131296309;

  private View view2131296414;

  private View view2131296306;

  public AddBloodRequestActivity_ViewBinding(final AddBloodRequestActivity target, Finder finder,
      Object source, Resources res) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given class, and the quoted text names the field in that error.
    target.bloodGroupSpinner = finder.findRequiredViewAsType(source, R.id.bloodGroupSpinner, "field 'bloodGroupSpinner'", Spinner.class);
    target.edtUsername = finder.findRequiredViewAsType(source, R.id.edtName, "field 'edtUsername'", EditText.class);
    target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    target.edtDate = finder.findRequiredViewAsType(source, R.id.edtDate, "field 'edtDate'", EditText.class);
    target.edtLocation = finder.findRequiredViewAsType(source, R.id.edtLocation, "field 'edtLocation'", EditText.class);
    target.otpLayout = finder.findRequiredViewAsType(source, R.id.otpLayout, "field 'otpLayout'", RelativeLayout.class);
    target.mainLayout = finder.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.otpToolbar = finder.findRequiredViewAsType(source, R.id.otpToolbar, "field 'otpToolbar'", Toolbar.class);
    target.txtMobileNumber = finder.findRequiredViewAsType(source, R.id.txtMobileNumber, "field 'txtMobileNumber'", TextView.class);
    // txtResendOtp is both a field and a click target, so the view is found once, cast for the
    // field, and reused for the listener.
    view = finder.findRequiredView(source, R.id.txtResendOtp, "field 'txtResendOtp' and method 'resendOTP'");
    target.txtResendOtp = finder.castView(view, R.id.txtResendOtp, "field 'txtResendOtp'", TextView.class);
    view2131296617 = view;
    // The debouncing listener ignores further clicks until the next main-thread message runs, so a
    // fast double tap calls resendOTP once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOTP();
      }
    });
    target.edtotp1 = finder.findRequiredViewAsType(source, R.id.edtotp1, "field 'edtotp1'", EditText.class);
    target.edtotp2 = finder.findRequiredViewAsType(source, R.id.edtotp2, "field 'edtotp2'", EditText.class);
    target.edtotp3 = finder.findRequiredViewAsType(source, R.id.edtotp3, "field 'edtotp3'", EditText.class);
    target.edtotp4 = finder.findRequiredViewAsType(source, R.id.edtotp4, "field 'edtotp4'", EditText.class);
    target.edtotp5 = finder.findRequiredViewAsType(source, R.id.edtotp5, "field 'edtotp5'", EditText.class);
    target.edtotp6 = finder.findRequiredViewAsType(source, R.id.edtotp6, "field 'edtotp6'", EditText.class);
    // The verify button has no field in the activity, only a listener, so a plain findRequiredView
    // with no cast is used.
    view = finder.findRequiredView(source, R.id.btnVerify, "method 'verify'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verify();
      }
    });
    view = finder.findRequiredView(source, R.id.imgBackArrow, "method 'back'");
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAddRequest, "method 'addRequest'");
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRequest();
      }
    });

    // Resource values are read once here, and unbind does not clear them because they hold no view
    // references.
    target.bloodList = res.getStringArray(R.array.bloodGroup);
    target.noInternet = res.getString(R.string.noInternet);
    target.errorMsg = res.getString(R.string.errorMsg);
    target.allFieldsRequired = res.getString(R.string.allFieldsRequired);
    target.otpTitle = res.getString(R.string.otpTitle);
    target.otpRequired = res.getString(R.string.otprequired);
    target.otpmismatch = res.getString(R.string.otpmismatch);
    target.pDialogMsg = res.getString(R.string.pDialogmsg);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    AddBloodRequestActivity target = this.target;

    target.bloodGroupSpinner = null;
    target.edtUsername = null;
    target.edtMobile = null;
    target.edtDate = null;
    target.edtLocation = null;
    target.otpLayout = null;
    target.mainLayout = null;
    target.otpToolbar = null;
    target.txtMobileNumber = null;
    target.txtResendOtp = null;
    target.edtotp1 = null;
    target.edtotp2 = null;
    target.edtotp3 = null;
    target.edtotp4 = null;
    target.edtotp5 = null;
    target.edtotp6 = null;

    // Detaching each listener drops the anonymous class's captured reference to the activity, so
    // the views no longer keep it reachable.
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;

    // Clearing target last marks this binding as used up for the check at the top.
    this.target = null;
  }
}
