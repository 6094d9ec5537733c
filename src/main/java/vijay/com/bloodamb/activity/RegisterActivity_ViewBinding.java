/*
 * Wires RegisterActivity to its layout. The constructor finds each view in source through the
 * Finder and stores it on the target's fields. It attaches debouncing click listeners that call
 * the target's select, resendOTP, add, verify, addCamp and back methods, and copies string
 * resources into the target. The six view fields of this class keep the clicked views so unbind
 * can detach their listeners later. unbind may run once after construction: it nulls the target's
 * view fields, removes each listener and then drops the target, so a second call throws.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null at the end of unbind; the null check there is what makes a repeated unbind fail.
   */
  private RegisterActivity target;

  /**
   * Holds the donorProfileImage view so unbind can remove its listener; the other view fields
   * below play the same role for their own clicked views.
   */
  private View view2131296355;

  private View view2131296617;

  private View view2131296304;

  private View view2131296309;

  private View view2131296305;

  private View view2131296414;

  /**
   * source is what the Finder searches for views, and resources supplies the strings and blood
   * group array read at the end. A missing view makes the Finder throw, so target fields assigned
   * before that point stay set while the rest are not.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target, Finder finder, Object source, Resources resources) {
    this.target = target;

    // Reused for each view that needs a click listener, whether or not it also fills a field on
    // the target.
    View view;
    target.donorProgressbar = finder.findRequiredViewAsType(source, R.id.donorprogressBar, "field \'donorProgressbar\'", ProgressBar.class);
    target.bloodGroupSpinner = finder.findRequiredViewAsType(source, R.id.bloodGroupSpinner, "field \'bloodGroupSpinner\'", Spinner.class);
    // Looked up untyped first so the same view can be cast for the image field and also kept for
    // the listener; the description names both the field and the method for the error raised if
    // the view is absent.
    view = finder.findRequiredView(source, R.id.donorProfileImage, "field \'image\' and method \'select\'");
    target.image = finder.castView(view, R.id.donorProfileImage, "field \'image\'", CircleImageView.class);
    view2131296355 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled, so select is not run twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select();
      }
    });
    target.edtUsername = finder.findRequiredViewAsType(source, R.id.edtUsername, "field \'edtUsername\'", EditText.class);
    target.edtMobile = finder.findRequiredViewAsType(source, R.id.edtMobile, "field \'edtMobile\'", EditText.class);
    target.edtLocation = finder.findRequiredViewAsType(source, R.id.edtLocation, "field \'edtLocation\'", EditText.class);
    // Looked up without a type cast, so any View subclass in the layout satisfies these two layout
    // fields.
    target.donorRegisterLayout = finder.findRequiredView(source, R.id.donorRegisterLayout, "field \'donorRegisterLayout\'");
    target.campRegisterLayout = finder.findRequiredView(source, R.id.campRegisterLayout, "field \'campRegisterLayout\'");
    target.edtCampName = finder.findRequiredViewAsType(source, R.id.edtCampName, "field \'edtCampName\'", EditText.class);
    target.edtCampMobile = finder.findRequiredViewAsType(source, R.id.edtCampMobile, "field \'edtCampMobile\'", EditText.class);
    target.edtCampDate = finder.findRequiredViewAsType(source, R.id.edtCampDate, "field \'edtCampDate\'", EditText.class);
    target.edtOrganizerName = finder.findRequiredViewAsType(source, R.id.edtOrganizerName, "field \'edtOrganizerName\'", EditText.class);
    target.edtCampLocation = finder.findRequiredViewAsType(source, R.id.edtCampLocation, "field \'edtCampLocation\'", EditText.class);
    target.edtCampAddress = finder.findRequiredViewAsType(source, R.id.edtCampAddress, "field \'edtCampAddress\'", EditText.class);
    target.topLayout = finder.findRequiredViewAsType(source, R.id.topLayout, "field \'topLayout\'", RelativeLayout.class);
    target.otpLayout = finder.findRequiredViewAsType(source, R.id.otpLayout, "field \'otpLayout\'", RelativeLayout.class);
    target.mainLayout = finder.findRequiredViewAsType(source, R.id.mainLayout, "field \'mainLayout\'", RelativeLayout.class);
    target.otpToolbar = finder.findRequiredViewAsType(source, R.id.otpToolbar, "field \'otpToolbar\'", Toolbar.class);
    target.txtMobileNumber = finder.findRequiredViewAsType(source, R.id.txtMobileNumber, "field \'txtMobileNumber\'", TextView.class);
    view = finder.findRequiredView(source, R.id.txtResendOtp, "field \'txtResendOtp\' and method \'resendOTP\'");
    target.txtResendOtp = finder.castView(view, R.id.txtResendOtp, "field \'txtResendOtp\'", TextView.class);
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendOTP();
      }
    });
    target.edtotp1 = finder.findRequiredViewAsType(source, R.id.edtotp1, "field \'edtotp1\'", EditText.class);
    target.edtotp2 = finder.findRequiredViewAsType(source, R.id.edtotp2, "field \'edtotp2\'", EditText.class);
    target.edtotp3 = finder.findRequiredViewAsType(source, R.id.edtotp3, "field \'edtotp3\'", EditText.class);
    target.edtotp4 = finder.findRequiredViewAsType(source, R.id.edtotp4, "field \'edtotp4\'", EditText.class);
    target.edtotp5 = finder.findRequiredViewAsType(source, R.id.edtotp5, "field \'edtotp5\'", EditText.class);
    target.edtotp6 = finder.findRequiredViewAsType(source, R.id.edtotp6, "field \'edtotp6\'", EditText.class);
    target.countrySpinner = finder.findRequiredViewAsType(source, R.id.countrySpinner, "field \'countrySpinner\'", Spinner.class);
    target.edtCountryCode = finder.findRequiredViewAsType(source, R.id.edtCountryCode, "field \'edtCountryCode\'", EditText.class);
    view = finder.findRequiredView(source, R.id.btnAdd, "field \'btnAdd\' and method \'add\'");
    target.btnAdd = finder.castView(view, R.id.btnAdd, "field \'btnAdd\'", Button.class);
    view2131296304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    // btnVerify, btnAddCamp and imgBackArrow get listeners only; the target has no field for them
    // here, so their views are held solely by this class.
    view = finder.findRequiredView(source, R.id.btnVerify, "method \'verify\'");
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verify();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAddCamp, "method \'addCamp\'");
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCamp();
      }
    });
    view = finder.findRequiredView(source, R.id.imgBackArrow, "method \'back\'");
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Resource values are read once at bind time; unlike the views, unbind does not clear them.
    target.bloodList = resources.getStringArray(R.array.bloodGroup);
    target.allFieldsRequired = resources.getString(R.string.allFieldsRequired);
    target.noInternet = resources.getString(R.string.noInternet);
    target.success = resources.getString(R.string.successfullyRegistered);
    target.errorMsg = resources.getString(R.string.errorMsg);
    target.mobilenumberRegistered = resources.getString(R.string.mobileNumberRegister);
    target.otpTitle = resources.getString(R.string.otpTitle);
    target.otpRequired = resources.getString(R.string.otprequired);
    target.otpmismatch = resources.getString(R.string.otpmismatch);
    target.pDialogMsg = resources.getString(R.string.pDialogmsg);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the view references on the activity; bloodList and the string fields are left as they
    // are.
    target.donorProgressbar = null;
    target.bloodGroupSpinner = null;
    target.image = null;
    target.edtUsername = null;
    target.edtMobile = null;
    target.edtLocation = null;
    target.donorRegisterLayout = null;
    target.campRegisterLayout = null;
    target.edtCampName = null;
    target.edtCampMobile = null;
    target.edtCampDate = null;
    target.edtOrganizerName = null;
    target.edtCampLocation = null;
    target.edtCampAddress = null;
    target.topLayout = null;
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
    target.countrySpinner = null;
    target.edtCountryCode = null;
    target.btnAdd = null;

    // Each stored view has its listener removed before its reference is dropped, which also drops
    // the listener's captured reference to target.
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
