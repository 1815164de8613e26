/*
 * Handles a click on a friend row's action buttons. It hides the row's buttons, shows the row's
 * loading spinner, and then passes the friend's name to the holder's listener. kind selects the
 * branch, and the two branches do the same thing except for the first argument of respond: kind 0
 * passes false and kind 1 passes true.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bridara.bridara.R;
import com.bridara.bridara.revival.social.FriendsFragment;

import app.client.ui.screens.social.FriendActionListener;
import app.client.ui.screens.social.FriendViewHolder;
import app.client.ui.screens.social.model.FriendItem;

public final class FriendActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object holder;
    public final Object friend;

    /**
     * holder must be a FriendViewHolder and friend a FriendItem; the casts happen only in onClick,
     * so a wrong type fails when the row is clicked, not here.
     */
    public FriendActionClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.holder = obj;
        this.friend = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        if (i == 0) {
            View itemView = ((FriendViewHolder) this.holder).itemView;
            k0.v.c.j.a((Object) itemView, "itemView");
            LinearLayout buttons = (LinearLayout) itemView.findViewById(R.id.buttons);
            k0.v.c.j.a((Object) buttons, "itemView.buttons");
            // INVISIBLE hides the buttons but keeps their space, so the row does not change
            // height while loading.
            buttons.setVisibility(View.INVISIBLE);
            View loadingItemView = ((FriendViewHolder) this.holder).itemView;
            k0.v.c.j.a((Object) loadingItemView, "itemView");
            ProgressBar loading = (ProgressBar) loadingItemView.findViewById(R.id.loading);
            k0.v.c.j.a((Object) loading, "itemView.loading");
            // VISIBLE shows the spinner in the space the buttons left.
            loading.setVisibility(View.VISIBLE);
            // With no listener, the buttons stay hidden and the spinner keeps showing, because
            // nothing here restores them. A listener that is not a
            // FriendsFragment.FriendActionHandler fails the cast with ClassCastException.
            FriendActionListener listener = ((FriendViewHolder) this.holder).listener;
            if (listener != null) {
                ((FriendsFragment.FriendActionHandler) listener).respond(false, ((FriendItem) this.friend).name);
            }
        } else if (i == 1) {
            // Same steps as kind 0; only the boolean passed to respond differs.
            View itemView = ((FriendViewHolder) this.holder).itemView;
            k0.v.c.j.a((Object) itemView, "itemView");
            LinearLayout buttons = (LinearLayout) itemView.findViewById(R.id.buttons);
            k0.v.c.j.a((Object) buttons, "itemView.buttons");
            buttons.setVisibility(View.INVISIBLE);
            View loadingItemView = ((FriendViewHolder) this.holder).itemView;
            k0.v.c.j.a((Object) loadingItemView, "itemView");
            ProgressBar loading = (ProgressBar) loadingItemView.findViewById(R.id.loading);
            k0.v.c.j.a((Object) loading, "itemView.loading");
            loading.setVisibility(View.VISIBLE);
            FriendActionListener listener = ((FriendViewHolder) this.holder).listener;
            if (listener != null) {
                ((FriendsFragment.FriendActionHandler) listener).respond(true, ((FriendItem) this.friend).name);
            }
        } else {
            // Any kind other than 0 or 1 throws NullPointerException on the click.
            throw null;
        }
    }
}
