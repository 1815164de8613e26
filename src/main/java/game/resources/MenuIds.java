/*
 * Holds one integer id, pick_menu, assigned once at class initialization.
 */
package game.resources;

public final class MenuIds {
    public static final int pick_menu;

    static {
        pick_menu = 2131558404;
    }
}
