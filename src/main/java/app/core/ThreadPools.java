package app.core;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * Holds one shared scheduler that all code using getIoScheduler draws from, and a two-thread one
 * for background work.
 */
public final class ThreadPools {
    public static final ThreadPools INSTANCE;
    public static final Scheduler ioScheduler;
    public static final Scheduler backgroundScheduler;

    static {
        INSTANCE = new ThreadPools();
        // At most 20 tasks run at once, and the rest wait in a queue.
        Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(20));
        ioScheduler = scheduler;
        backgroundScheduler = Schedulers.from(Executors.newFixedThreadPool(2));
    }

    public final Scheduler getIoScheduler() {
        return ThreadPools.ioScheduler;
    }

    public static Scheduler backgroundScheduler() {
        return ThreadPools.backgroundScheduler;
    }
}
