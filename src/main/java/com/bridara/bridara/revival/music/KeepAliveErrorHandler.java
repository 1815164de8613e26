/*
 * A shared, stateless RxJava error consumer that prints the failure's stack trace and does nothing
 * else, so a failed stream ends without an unhandled-error crash.
 */
package com.bridara.bridara.revival.music;

import io.reactivex.functions.Consumer;

/** A keep-alive that failed: its trace is printed, the next tick tries again. */
public final class KeepAliveErrorHandler implements Consumer<Throwable> {
    public static final KeepAliveErrorHandler INSTANCE = new KeepAliveErrorHandler();

    @Override
    public void accept(Throwable error) {
        error.printStackTrace();
    }
}
