package app.core;

import j0.c.i0.a;

/**
 * An internal event bus for the Application.
 */
public final class EventBus {
    /**
     * Events go through one shared subject for the whole process, so every subscriber sees every
     * post.
     */
    public static final EventBus INSTANCE;
    public static final a<Object> subject;

    static {
        INSTANCE = new EventBus();
        a<Object> created = new a<>();
        subject = created;
    }

    public final <T> j0.c.n<T> observeEvents(Class<T> eventType) {
        a<Object> publisher = EventBus.subject;
        // Delivers only events that are instances of eventType, cast to that type.
        j0.c.n events = publisher.b(eventType);
        return events;
    }

    /**
     * Passes the event straight on to the subject on the caller's thread.
     */
    public final void post(Object event) {
        EventBus.subject.onNext(event);
    }
}
