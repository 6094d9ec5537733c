/*
 * Connects a MyProfileActivity to its layout. It binds the profile image, text fields, toolbar and
 * three progress bars from required ids. It also makes three layout areas clickable through
 * debounced listeners that call showAlert, showAlertForMobile and selectProfile. No strings are
 * loaded, so the constructor takes no Resources. unbind nulls the view fields, detaches all three
 * listeners and can run only once.
 */
package vijay.com.bloodamb.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class MyProfileActivity_ViewBinding implements Unbinder {
  private MyProfileActivity target;

  /**
   * The three clickable layouts have no fields on the activity; these references let unbind remove
   * their listeners.
   */
  private View layoutProfileView;

  private View mobileLayoutView;

  private View headLayoutView;

  public MyProfileActivity_ViewBinding(MyProfileActivity target, Finder finder, Object source) {
    this.target = target;

    View view;
    // profileImage must be a CircleImageView in the layout, otherwise the typed lookup fails at
    // bind time.
    target.profileImage = finder.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtMobile = finder.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", TextView.class);
    target.txtCountry = finder.findRequiredViewAsType(source, R.id.txtCountry, "field 'txtCountry'", TextView.class);
    target.txtProfilePhoto = finder.findRequiredViewAsType(source, R.id.txtProfilePhoto, "field 'txtProfilePhoto'", TextView.class);
    target.txtMobileNumber = finder.findRequiredViewAsType(source, R.id.txtMobileNumber, "field 'txtMobileNumber'", TextView.class);
    target.txtMobileStatus = finder.findRequiredViewAsType(source, R.id.txtMobileStatus, "field 'txtMobileStatus'", TextView.class);
    target.txtProfileStatus = finder.findRequiredViewAsType(source, R.id.txtProfileStatus, "field 'txtProfileStatus'", TextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mobileProgressbar = finder.findRequiredViewAsType(source, R.id.mobileProgressbar, "field 'mobileProgressbar'", ProgressBar.class);
    target.profileProgressbar = finder.findRequiredViewAsType(source, R.id.profileProgressbar, "field 'profileProgressbar'", ProgressBar.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Lookups run in order, so a missing id here aborts binding after the earlier fields are
    // already set on the activity.
    view = finder.findRequiredView(source, R.id.layoutProfile, "method 'showAlert'");
    layoutProfileView = view;
    // Debouncing drops a repeat tap that arrives before the first click has been handled, so
    // showAlert is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlert();
      }
    });
    view = finder.findRequiredView(source, R.id.mobileLayout, "method 'showAlertForMobile'");
    mobileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAlertForMobile();
      }
    });
    view = finder.findRequiredView(source, R.id.headLayout, "method 'selectProfile'");
    headLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProfile();
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileActivity target = this.target;
    // this.target is set to null at the end, so a repeated unbind is reported here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileImage = null;
    target.txtName = null;
    target.txtMobile = null;
    target.txtCountry = null;
    target.txtProfilePhoto = null;
    target.txtMobileNumber = null;
    target.txtMobileStatus = null;
    target.txtProfileStatus = null;
    target.toolbar = null;
    target.mobileProgressbar = null;
    target.profileProgressbar = null;
    target.progressBar = null;

    // Detaching listeners first stops the views from keeping the activity reachable through the
    // captured target.
    layoutProfileView.setOnClickListener(null);
    layoutProfileView = null;
    mobileLayoutView.setOnClickListener(null);
    mobileLayoutView = null;
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;

    this.target = null;
  }
}
