/*
 * Connects a DetailsActivity to its layout by finding each view by id and writing it into the
 * activity's fields. These cover a donor profile block, camp and request detail blocks made of
 * edit fields, and five click targets that call share, msg, call, update and back. All three
 * detail containers are bound as required, so the layout must contain each one. unbind nulls the
 * same fields and removes the five listeners, and it may be called only once after construction.
 */
package vijay.com.bloodamb.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class DetailsActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity. It is null after unbind, which makes a second unbind throw.
   */
  private DetailsActivity target;

  /**
   * Call icon view. This field and the next four keep the views that have listeners, so that
   * unbind can detach them.
   */
  private View view2131296415;

  private View view2131296416;

  private View view2131296625;

  private View view2131296417;

  private View view2131296414;

  public DetailsActivity_ViewBinding(final DetailsActivity target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of another class, and the
    // error names the field from the quoted text.
    target.image = finder.findRequiredViewAsType(source, R.id.profileImage, "field 'image'", ImageView.class);
    target.txtDonorName = finder.findRequiredViewAsType(source, R.id.txtDonorName, "field 'txtDonorName'", TextView.class);
    target.txtDonorMobile = finder.findRequiredViewAsType(source, R.id.txtDonorMobile, "field 'txtDonorMobile'", TextView.class);
    target.txtDonorBloodGroup = finder.findRequiredViewAsType(source, R.id.txtDonorBloodGroup, "field 'txtDonorBloodGroup'", TextView.class);
    // The country field is filled from the txtCountryName id, so the field name and the id differ
    // here.
    target.txtDonorCountryName = finder.findRequiredViewAsType(source, R.id.txtCountryName, "field 'txtDonorCountryName'", TextView.class);
    target.txtDonorLocation = finder.findRequiredViewAsType(source, R.id.txtDonorLocation, "field 'txtDonorLocation'", TextView.class);
    target.topLayout = finder.findRequiredViewAsType(source, R.id.topLayout, "field 'topLayout'", RelativeLayout.class);
    // These containers are found with findRequiredView and no cast, so any view class at that id
    // is accepted.
    target.donorDetails = finder.findRequiredView(source, R.id.donorDetails, "field 'donorDetails'");
    target.campDetails = finder.findRequiredView(source, R.id.campDetails, "field 'campDetails'");
    // The camp and request values are bound as EditText, so a view at these ids that is not an
    // EditText fails the class check.
    target.txtCampName = finder.findRequiredViewAsType(source, R.id.txtCampName, "field 'txtCampName'", EditText.class);
    target.txtCampMobile = finder.findRequiredViewAsType(source, R.id.txtCampMobile, "field 'txtCampMobile'", EditText.class);
    target.txtCampDate = finder.findRequiredViewAsType(source, R.id.txtCampDate, "field 'txtCampDate'", EditText.class);
    target.txtOrganizerName = finder.findRequiredViewAsType(source, R.id.txtOrganizerName, "field 'txtOrganizerName'", EditText.class);
    target.txtCampLocation = finder.findRequiredViewAsType(source, R.id.txtCampLocation, "field 'txtCampLocation'", EditText.class);
    target.txtCampAddress = finder.findRequiredViewAsType(source, R.id.txtCampAddress, "field 'txtCampAddress'", EditText.class);
    target.requestDetails = finder.findRequiredView(source, R.id.requestDetails, "field 'requestDetails'");
    target.txtRequestName = finder.findRequiredViewAsType(source, R.id.txtRequestName, "field 'txtRequestName'", EditText.class);
    target.txtRequestMobile = finder.findRequiredViewAsType(source, R.id.txtRequestMobile, "field 'txtRequestMobile'", EditText.class);
    target.txtRequestDate = finder.findRequiredViewAsType(source, R.id.txtRequestDate, "field 'txtRequestDate'", EditText.class);
    target.txtRequestBloodGroup = finder.findRequiredViewAsType(source, R.id.txtRequestBloodGroup, "field 'txtRequestBloodGroup'", EditText.class);
    // Views that are both a field and a click target are found once and cast for the field, and
    // the same View is reused for the listener.
    view = finder.findRequiredView(source, R.id.imgShare, "field 'imgShare' and method 'share'");
    target.imgShare = finder.castView(view, R.id.imgShare, "field 'imgShare'", ImageView.class);
    view2131296417 = view;
    // The debouncing listener ignores further clicks until the next main-thread message runs, so a
    // double tap on share fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.imgMsg, "field 'imgMsg' and method 'msg'");
    target.imgMsg = finder.castView(view, R.id.imgMsg, "field 'imgMsg'", ImageView.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.msg();
      }
    });
    view = finder.findRequiredView(source, R.id.imgCall, "field 'imgCall' and method 'call'");
    target.imgCall = finder.castView(view, R.id.imgCall, "field 'imgCall'", ImageView.class);
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    target.txtRequestLocation = finder.findRequiredViewAsType(source, R.id.txtRequestLocation, "field 'txtRequestLocation'", EditText.class);
    target.updateProgressBar = finder.findRequiredViewAsType(source, R.id.updateProgressBar, "field 'updateProgressBar'", ProgressBar.class);
    view = finder.findRequiredView(source, R.id.txtUpdate, "field 'txtUpdate' and method 'update'");
    target.txtUpdate = finder.castView(view, R.id.txtUpdate, "field 'txtUpdate'", TextView.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // The back arrow has a listener but no field, so it is found without a cast.
    view = finder.findRequiredView(source, R.id.imgBackArrow, "method 'back'");
    view2131296414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // Fails fast on a repeated unbind, when target is already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    DetailsActivity target = this.target;

    target.image = null;
    target.txtDonorName = null;
    target.txtDonorMobile = null;
    target.txtDonorBloodGroup = null;
    target.txtDonorCountryName = null;
    target.txtDonorLocation = null;
    target.topLayout = null;
    target.donorDetails = null;
    target.campDetails = null;
    target.txtCampName = null;
    target.txtCampMobile = null;
    target.txtCampDate = null;
    target.txtOrganizerName = null;
    target.txtCampLocation = null;
    target.txtCampAddress = null;
    target.requestDetails = null;
    target.txtRequestName = null;
    target.txtRequestMobile = null;
    target.txtRequestDate = null;
    target.txtRequestBloodGroup = null;
    target.imgShare = null;
    target.imgMsg = null;
    target.imgCall = null;
    target.txtRequestLocation = null;
    target.updateProgressBar = null;
    target.txtUpdate = null;

    // Removing each listener releases the anonymous class's hold on the activity, so the views do
    // not keep it reachable after unbind.
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296414.setOnClickListener(null);
    view2131296414 = null;

    // Clearing target last marks this binding as spent for the check at the top.
    this.target = null;
  }
}
