/*
 * Wires the five views of a blood request row into a BloodRequestViewHolder and clears them again.
 * The constructor looks up each id in the source and casts the view to its field's type. unbind
 * later nulls the same fields and drops the holder, so a binding can be unbound only once.
 */
package vijay.com.bloodamb.adapter;

import android.support.v7.widget.CardView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class BloodRequestAdapter$BloodRequestViewHolder_ViewBinding implements Unbinder {
    private BloodRequestAdapter.BloodRequestViewHolder target;
    
    public BloodRequestAdapter$BloodRequestViewHolder_ViewBinding(BloodRequestAdapter.BloodRequestViewHolder target,
                                                                  Finder finder, Object source) {
        this.target = target;
        
        // Each lookup fails at once if the id is missing from the layout or holds a view of
        // another type, and the quoted field name appears in that error.
        target.txtName = finder.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'",
                TextView.class);
        target.txtBloodGroup = finder.findRequiredViewAsType(source, R.id.txtBloodGroup, "field 'txtBloodGroup'",
                TextView.class);
        target.txtDate = finder.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'",
                TextView.class);
        target.txtLocation = finder.findRequiredViewAsType(source, R.id.txtLocation,
                "field 'txtLocation'",
                TextView.class);
        target.cardview = finder.findRequiredViewAsType(source, R.id.cardview, "field 'cardview'",
                CardView.class);
    }
    
    @Override
    public void unbind() {
        BloodRequestAdapter.BloodRequestViewHolder target = this.target;
        // A second unbind lands here and throws, because target is set to null at the end of the
        // first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.txtName = null;
        target.txtBloodGroup = null;
        target.txtDate = null;
        target.txtLocation = null;
        target.cardview = null;
        this.target = null;
    }
}
