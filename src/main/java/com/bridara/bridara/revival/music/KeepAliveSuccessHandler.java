/*
 * A shared, stateless RxJava completion action that does nothing, for calls that require a
 * completion callback.
 */
package com.bridara.bridara.revival.music;

import io.reactivex.functions.Action;

/** A keep-alive that reached the server: nothing more to do. */
public final class KeepAliveSuccessHandler implements Action {
    public static final KeepAliveSuccessHandler INSTANCE = new KeepAliveSuccessHandler();

    @Override
    public void run() {
    }
}
