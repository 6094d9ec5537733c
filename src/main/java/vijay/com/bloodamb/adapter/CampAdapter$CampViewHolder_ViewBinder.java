/*
 * Gives ButterKnife a factory for CampViewHolder: bind hands the finder, holder and source to a
 * new CampViewHolder_ViewBinding, which is returned as the Unbinder.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CampAdapter$CampViewHolder_ViewBinder implements ViewBinder<CampAdapter.CampViewHolder> {
    @Override
    public Unbinder bind(Finder finder, CampAdapter.CampViewHolder target, Object source) {
        return new CampAdapter$CampViewHolder_ViewBinding(target, finder, source);
    }
    
}
