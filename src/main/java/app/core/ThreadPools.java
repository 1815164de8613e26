package app.core;

import java.util.concurrent.Executors;

/**
 * Holds one shared scheduler that all code using getIoScheduler draws from.
 */
public final class ThreadPools {
    public static final ThreadPools INSTANCE;
    public static final j0.c.t ioScheduler;

    static {
        INSTANCE = new ThreadPools();
        // At most 20 tasks run at once, and the rest wait in a queue.
        j0.c.t scheduler = j0.c.h0.b.a(Executors.newFixedThreadPool(20));
        ioScheduler = scheduler;
        // A second, two-thread scheduler is created but not kept.
        j0.c.h0.b.a(Executors.newFixedThreadPool(2));
    }

    public final j0.c.t getIoScheduler() {
        return ThreadPools.ioScheduler;
    }
}
