/*
 * Fans logging calls out to a set of Tree objects: the broadcaster Tree forwards each info and
 * debug call, with its message and arguments unchanged, to every Tree in the trees array at the
 * time of the call.
 */
package app.log;

import java.util.ArrayList;

public final class LogBroadcaster {

    public static final Tree[] EMPTY = new Tree[0];
    public static final Tree broadcaster;
    /**
     * Starts as EMPTY, so the broadcaster does nothing until an array is assigned; volatile makes
     * a newly assigned array visible to other threads.
     */
    public static volatile Tree[] trees = EMPTY;

    static {
        new ArrayList<>();
        // Forwards every call to each tree currently planted.
        broadcaster = new Tree() {
            @Override
            public void info(String message, Object... args) {

                // The for-each reads trees once, so an array swapped in mid-loop only takes effect
                // on the next call.
                for (Tree tree : trees) {
                    tree.info(message, args);
                }
            }
            @Override
            public void debug(String message, Object... args) {

                for (Tree tree : trees) {
                    tree.debug(message, args);
                }
            }

        };
    }

    public static abstract class Tree {

        public Tree() {
            new ThreadLocal<>();
        }

        public abstract void info(String message, Object... args);

        public abstract void debug(String message, Object... args);

    }
}
