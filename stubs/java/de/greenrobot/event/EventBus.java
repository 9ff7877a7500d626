/* Stand-in for the event bus under its plain name: the same body as de.greenrobot.event.c, with
 * the long method names. */
package de.greenrobot.event;

/** The event bus; getDefault() is c.a(), register is a(Object), unregister is b(Object). */
public class EventBus extends c {

    EventBus() {
    }

    /** The default bus. */
    public static EventBus getDefault() {
        return (EventBus) a();
    }

    public void register(Object subscriber) {
        a(subscriber);
    }

    public void unregister(Object subscriber) {
        b(subscriber);
    }
}
