/*
 * Error handler for the keep-alive timer: it casts the item to Throwable and prints its stack
 * trace.
 */
package com.bridara.bridara.revival.music;

import io.reactivex.functions.Consumer;

public final class StackTraceLogger<T> implements Consumer {
    public static final StackTraceLogger INSTANCE = new StackTraceLogger<>();

    @Override
    public final void accept(Object o) {
        ((Throwable) o).printStackTrace();
    }
}
