package app.core;

import j0.c.a0.a.a;

/**
 * Applies one threading policy to a stream and ties each subscription to the presenter's
 * disposables.
 */
public final class ThreadSwitchTransformer<Upstream, Downstream> implements j0.c.z {
    public final DisposablePresenter listener;

    public ThreadSwitchTransformer(DisposablePresenter listener) {
        this.listener = listener;
    }

    // Switches the stream between the main scheduler and the pooled scheduler and tracks the subscription.
    @Override
    public j0.c.y a(j0.c.u it) {
        // The subscribe-time callback runs on every subscription, so each one is added to the
        // listener before it emits.
        return it.a(a.a()).b(app.core.ThreadPools.INSTANCE.getIoScheduler()).b(new SubscribeConsumer(this));
    }
}
