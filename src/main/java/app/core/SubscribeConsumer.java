package app.core;

/**
 * Receives each new subscription from ThreadSwitchTransformer so the presenter can dispose of it
 * later.
 */
public final class SubscribeConsumer<T> implements j0.c.d0.e {
    public final ThreadSwitchTransformer owner;

    public SubscribeConsumer(ThreadSwitchTransformer owner) {
        this.owner = owner;
    }

    // Registers the new subscription with the listener's disposables, if any.
    @Override
    public void accept(Object o) {
        j0.c.b0.c disposable = (j0.c.b0.c) o;
        // With no disposables on the listener the subscription is not recorded and must be
        // disposed of by whoever holds it.
        j0.c.b0.b disposables = this.owner.listener.disposables;
        if (disposables != null) {
            disposables.b(disposable);
        }
    }
}
