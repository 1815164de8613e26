/*
 * Receives each new subscription's Disposable from ThreadSwitchTransformer's doOnSubscribe and
 * adds it to the presenter's CompositeDisposable, so it is disposed with the others.
 */
package app.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class SubscribeConsumer<T> implements Consumer {
    public final ThreadSwitchTransformer owner;

    public SubscribeConsumer(ThreadSwitchTransformer owner) {
        this.owner = owner;
    }

    // Registers the new subscription with the listener's disposables, if any.
    @Override
    public void accept(Object o) {
        // The cast holds because doOnSubscribe delivers only Disposable values.
        Disposable disposable = (Disposable) o;
        CompositeDisposable disposables = this.owner.listener.disposables;
        if (disposables != null) {
            disposables.add(disposable);
        }
    }
}
