package app.core;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Applies one threading policy to a stream and ties each subscription to the presenter's
 * disposables.
 */
public final class ThreadSwitchTransformer<Upstream, Downstream> implements SingleTransformer {
    public final DisposablePresenter listener;

    public ThreadSwitchTransformer(DisposablePresenter listener) {
        this.listener = listener;
    }

    // Switches the stream between the main scheduler and the pooled scheduler and tracks the subscription.
    @Override
    public SingleSource apply(Single it) {
        // The subscribe-time callback runs on every subscription, so each one is added to the
        // listener before it emits.
        return it.observeOn(AndroidSchedulers.mainThread()).subscribeOn(app.core.ThreadPools.INSTANCE.getIoScheduler()).doOnSubscribe(new SubscribeConsumer(this));
    }
}
