/*
 * Declares one operation that takes a sequence of events and returns an Iterable of events.
 */
package app.ble.session;

public interface EventFilter {
    Iterable<Event> filter(Iterable<? extends Event> events);
}
