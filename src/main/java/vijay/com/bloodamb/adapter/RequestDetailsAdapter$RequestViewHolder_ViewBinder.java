/*
 * A ButterKnife factory for RequestViewHolder: bind creates the ViewBinding, whose constructor
 * fills the holder's view fields, and returns it as the Unbinder that later clears them.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RequestDetailsAdapter$RequestViewHolder_ViewBinder implements ViewBinder<RequestDetailsAdapter.RequestViewHolder> {
    @Override
    public Unbinder bind(Finder finder, RequestDetailsAdapter.RequestViewHolder target, Object source) {
        return new RequestDetailsAdapter$RequestViewHolder_ViewBinding(target, finder, source);
    }
}
