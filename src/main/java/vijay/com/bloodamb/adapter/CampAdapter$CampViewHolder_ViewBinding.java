/*
 * Looks up the five views of a camp row, including a CircleImageView, and stores them in a
 * CampViewHolder. unbind nulls the same fields and drops the holder, so each binding can be
 * cleared once.
 */
package vijay.com.bloodamb.adapter;

import android.support.v7.widget.CardView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class CampAdapter$CampViewHolder_ViewBinding implements Unbinder {
    private CampAdapter.CampViewHolder target;

    public CampAdapter$CampViewHolder_ViewBinding(CampAdapter.CampViewHolder target, Finder finder,
                                                  Object source) {
        this.target = target;

        // The field txtName takes the view with id txtCampName. A missing id or a view of the
        // wrong type makes the lookup fail with the quoted field name.
        target.txtName = finder.findRequiredViewAsType(source, R.id.txtCampName, "field 'txtName'",
                TextView.class);
        target.txtCampDate = finder.findRequiredViewAsType(source, R.id.txtCampDate, "field 'txtCampDate'",
                TextView.class);
        target.txtCampLocation = finder.findRequiredViewAsType(source, R.id.txtCampLocation,
                "field 'txtCampLocation'", TextView.class);
        target.campImage = finder.findRequiredViewAsType(source, R.id.campImage, "field 'campImage'",
                CircleImageView.class);
        target.cardview = finder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'",
                CardView.class);
    }

    @Override
    public void unbind() {
        CampAdapter.CampViewHolder target = this.target;
        // Calling unbind again throws, because target was set to null at the end of the first
        // call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.txtName = null;
        target.txtCampDate = null;
        target.txtCampLocation = null;
        target.campImage = null;
        target.cardview = null;
        this.target = null;
    }
}
