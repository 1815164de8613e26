/*
 * Maps any input to an already-completed Completable and ignores the value, so the stateless
 * INSTANCE can be reused.
 */
package app.core;

import io.reactivex.Completable;
import io.reactivex.functions.Function;

public final class EmptyCompletableMapper<T, R> implements Function<Object, Completable> {
    public static final EmptyCompletableMapper INSTANCE = new EmptyCompletableMapper<>();

    @Override
    public Completable apply(Object it) {
        return Completable.complete();
    }
}
