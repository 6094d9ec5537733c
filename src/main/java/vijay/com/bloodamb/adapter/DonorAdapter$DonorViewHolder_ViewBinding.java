/*
 * Fills the view fields of a DonorViewHolder from a donor card layout and sets them to null on
 * unbind. Some field names differ from their ids: txtName comes from txtDonorName and
 * txtBloodGroup from txtDonorBloodGroup. Each lookup throws if its view is missing or has another
 * class.
 */
package vijay.com.bloodamb.adapter;

import android.support.v7.widget.CardView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class DonorAdapter$DonorViewHolder_ViewBinding implements Unbinder {

    private DonorAdapter.DonorViewHolder target;

    public DonorAdapter$DonorViewHolder_ViewBinding(DonorAdapter.DonorViewHolder target, Finder finder, Object source) {
        this.target = target;

        target.txtName = finder.findRequiredViewAsType(source, R.id.txtDonorName, "field 'txtName'", TextView.class);
        target.txtBloodGroup = finder.findRequiredViewAsType(source, R.id.txtDonorBloodGroup, "field 'txtBloodGroup'", TextView.class);

        target.txtDonorLocation = finder.findRequiredViewAsType(source, R.id.txtDonorLocation, "field 'txtDonorLocation'", TextView.class);
        target.donorProfileImage = finder.findRequiredViewAsType(source, R.id.donorProfileImage, "field 'donorProfileImage'", CircleImageView.class);
        target.cardview = finder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'", CardView.class);
    }

    @Override
    public void unbind() {
        DonorAdapter.DonorViewHolder target = this.target;
        // A second unbind throws, since the first call cleared target. The fields are nulled only
        // while target is still set.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

            target.txtName = null;
            target.txtBloodGroup = null;
            target.txtDonorLocation = null;
            target.donorProfileImage = null;
            target.cardview = null;

        this.target = null;
    }
}
