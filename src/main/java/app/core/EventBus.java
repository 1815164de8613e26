/*
 * Passes events from any poster to subscribers through one process-wide PublishSubject, with each
 * subscriber filtering by event class.
 */
package app.core;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * An internal event bus for the Application.
 */
public final class EventBus {
    public static final EventBus INSTANCE;
    public static final PublishSubject<Object> subject;

    static {
        INSTANCE = new EventBus();
        PublishSubject<Object> created = PublishSubject.create();
        subject = created;
    }

    public final <T> Observable<T> observeEvents(Class<T> eventType) {
        PublishSubject<Object> publisher = EventBus.subject;
        // ofType lets through only instances of eventType, subclasses included; as a
        // PublishSubject, a subscriber sees only events posted after it subscribes.
        Observable<T> events = publisher.ofType(eventType);
        return events;
    }

    public final void post(Object event) {
        EventBus.subject.onNext(event);
    }
}
