package app.core;

/**
 * Maps any value to a completed Completable, which drops the value and keeps only completion.
 */
public final class EmptyCompletableMapper<T, R> implements j0.c.d0.f {
    public static final EmptyCompletableMapper INSTANCE = new EmptyCompletableMapper<>();

    @Override
    public Object apply(Object it) {
        return j0.c.b.f();
    }
}
