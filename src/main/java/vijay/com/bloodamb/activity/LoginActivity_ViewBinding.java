/*
 * Connects a LoginActivity to its layout. The constructor looks up every required view by id and
 * stores it in the activity's fields. It also attaches debounced click listeners that call the
 * activity's guest, resendOTP, verify, signUp and signIn methods, and copies the localized strings
 * into the activity. The binder supplies the Resources it needs. unbind reverses the view and
 * listener part exactly once; the string fields are left in place.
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

public final class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value means the bindings were already
   * released and a second unbind throws.
   */
  private LoginActivity target;

  /**
   * Clickable views are held here so unbind can later remove their listeners. btnVerify, txtSignup
   * and imgSign have no field on the activity, so these references are the only handle on them.
   */
  private View txtGuestView;

  private View txtResendOtpView;

  private View btnVerifyView;

  private View txtSignupView;

  private View imgSignView;

  public LoginActivity_ViewBinding(LoginActivity target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    // Reused for each clickable view, so one lookup serves both the field assignment and the
    // listener registration.
    View view;
    target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
    target.otpLayout = finder.findRequiredViewAsType(source, R.id.otpLayout, "field 'otpLayout'", RelativeLayout.class);
    target.mainLayout = finder.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.otpToolbar = finder.findRequiredViewAsType(source, R.id.otpToolbar, "field 'otpToolbar'", Toolbar.class);
    target.txtMobileNumber = finder.findRequiredViewAsType(source, R.id.txtMobileNumber, "field 'txtMobileNumber'", TextView.class);
    // Looked up untyped first and then cast, so the same view object receives the click listener.
    // The description string appears in the exception raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.txtGuest, "field 'txtGuest' and method 'guest'");
    target.txtGuest = finder.castView(view, R.id.txtGuest, "field 'txtGuest'", TextView.class);
    txtGuestView = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled, so a double tap does not run guest() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guest();
      }
    });
    target.edtotp1 = finder.findRequiredViewAsType(source, R.id.edtotp1, "field 'edtotp1'", EditText.class);
    target.edtotp2 = finder.findRequiredViewAsType(source, R.id.edtotp2, "field 'edtotp2'", EditText.class);
    target.edtotp3 = finder.findRequiredViewAsType(source, R.id.edtotp3, "field 'edtotp3'", EditText.class);
    target.edtotp4 = finder.findRequiredViewAsType(source, R.id.edtotp4, "field 'edtotp4'", EditText.class);
    target.edtotp5 = finder.findRequiredViewAsType(source, R.id.edtotp5, "field 'edtotp5'", EditText.class);
    target.edtotp6 = finder.findRequiredViewAsType(source, R.id.edtotp6, "field 'edtotp6'", EditText.class);
    target.countrySpinner = finder.findRequiredViewAsType(source, R.id.countrySpinner, "field 'countrySpinner'", Spinner.class);
    view = finder.findRequiredView(source, R.id.txtResendOtp, "field 'txtResendOtp' and method 'resendOTP'");
    target.txtResendOtp = finder.castView(view, R.id.txtResendOtp, "field 'txtResendOtp'", TextView.class);
    txtResendOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOTP();
      }
    });
    view = finder.findRequiredView(source, R.id.btnVerify, "method 'verify'");
    btnVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verify();
      }
    });
    view = finder.findRequiredView(source, R.id.txtSignup, "method 'signUp'");
    txtSignupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.imgSign, "method 'signIn'");
    imgSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signIn();
      }
    });

    // Read from the Resources the binder passed in, so the strings match the configuration current
    // at bind time.
    target.pDialogMsg = res.getString(R.string.pDialogmsg);
    target.noInternet = res.getString(R.string.noInternet);
    target.enterMobile = res.getString(R.string.enterMobile);
    target.errorMsg = res.getString(R.string.errorMsg);
    target.success = res.getString(R.string.success);
    target.otpTitle = res.getString(R.string.otpTitle);
    target.otpRequired = res.getString(R.string.otprequired);
    target.otpmismatch = res.getString(R.string.otpmismatch);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Required because this.target is cleared at the end of unbind, so a second call would
    // otherwise act on nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view references and listeners are released here; the string fields set in the
    // constructor keep their values.
    target.edtMobile = null;
    target.otpLayout = null;
    target.mainLayout = null;
    target.otpToolbar = null;
    target.txtMobileNumber = null;
    target.txtGuest = null;
    target.edtotp1 = null;
    target.edtotp2 = null;
    target.edtotp3 = null;
    target.edtotp4 = null;
    target.edtotp5 = null;
    target.edtotp6 = null;
    target.countrySpinner = null;
    target.txtResendOtp = null;

    // Listeners are detached before the references are dropped, because each anonymous listener
    // captures the activity and would keep it reachable from the view.
    txtGuestView.setOnClickListener(null);
    txtGuestView = null;
    txtResendOtpView.setOnClickListener(null);
    txtResendOtpView = null;
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
    txtSignupView.setOnClickListener(null);
    txtSignupView = null;
    imgSignView.setOnClickListener(null);
    imgSignView = null;

    this.target = null;
  }
}
