/*
 * Binds the six view fields of a request row holder to the views found under a source by resource
 * id, and clears them again on unbind. The constructor resolves every field at once and keeps the
 * holder so that unbind can null those same fields. Each instance can be unbound once.
 */
package vijay.com.bloodamb.adapter;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

// Java, so that unbind can clear the holder's lateinit fields
public final class MyBloodRequestAdapter$MyRequestViewHolder_ViewBinding implements Unbinder {
  private MyBloodRequestAdapter.MyRequestViewHolder target;

  public MyBloodRequestAdapter$MyRequestViewHolder_ViewBinding(MyBloodRequestAdapter.MyRequestViewHolder target,
      Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not of the given class;
    // the string names the field in that error.
    target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtBloodGroup = finder.findRequiredViewAsType(source, R.id.txtBloodGroup, "field 'txtBloodGroup'", TextView.class);
    target.txtDate = finder.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtLocation = finder.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.img_select = finder.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageView.class);
    target.cardview = finder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
  }

  @Override
  public void unbind() {
    MyBloodRequestAdapter.MyRequestViewHolder target = this.target;
    // A cleared target means unbind already ran, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.txtName = null;
    target.txtBloodGroup = null;
    target.txtDate = null;
    target.txtLocation = null;
    target.img_select = null;
    target.cardview = null;
    this.target = null;
  }
}
