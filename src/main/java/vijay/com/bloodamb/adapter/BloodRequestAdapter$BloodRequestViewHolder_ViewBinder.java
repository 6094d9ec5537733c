/*
 * Gives ButterKnife a factory for BloodRequestViewHolder bindings: bind passes the finder, holder
 * and source view to a new ViewBinding, which does the lookups and serves as the returned
 * Unbinder.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BloodRequestAdapter$BloodRequestViewHolder_ViewBinder
        implements ViewBinder<BloodRequestAdapter.BloodRequestViewHolder> {
    @Override
    public Unbinder bind(Finder finder, BloodRequestAdapter.BloodRequestViewHolder target, Object source) {
        return new BloodRequestAdapter$BloodRequestViewHolder_ViewBinding(target, finder, source);
    }

}
