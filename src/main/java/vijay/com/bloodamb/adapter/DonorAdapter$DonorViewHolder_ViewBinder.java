/*
 * Lets ButterKnife bind a DonorViewHolder: bind returns a view binding that fills the holder's
 * fields from views found in source.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DonorAdapter$DonorViewHolder_ViewBinder implements ViewBinder<DonorAdapter.DonorViewHolder> {
    @Override
    public Unbinder bind(Finder finder, DonorAdapter.DonorViewHolder target, Object source) {
            return new DonorAdapter$DonorViewHolder_ViewBinding(target, finder, source);
    }

}
