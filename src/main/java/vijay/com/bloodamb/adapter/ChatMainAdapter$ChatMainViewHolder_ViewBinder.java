/*
 * Gives ButterKnife a way to bind a ChatMainViewHolder: bind creates the view binding, which finds
 * the row's views in source and assigns them to the holder's fields.
 */
package vijay.com.bloodamb.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatMainAdapter$ChatMainViewHolder_ViewBinder implements ViewBinder<ChatMainAdapter.ChatMainViewHolder> {
    @Override
    public Unbinder bind(Finder finder, ChatMainAdapter.ChatMainViewHolder target, Object source) {
        return new ChatMainAdapter$ChatMainViewHolder_ViewBinding(target, finder, source);
    }

}
