/*
 * Copies three layout ids from R into constants here, each equal to its R field.
 */
package game.resources;

import com.bridara.bridara.R;

/** The layouts that the newer screens name through this class. */
public final class Layout {
    public static final int activity_pick = R.layout.activity_pick;
    public static final int new_viewholder_friend = R.layout.new_viewholder_friend;
    public static final int friend_empty = R.layout.friend_empty;
}
