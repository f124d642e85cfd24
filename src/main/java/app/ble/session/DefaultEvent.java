/*
 * Event that only passes the DEFAULT event type to BaseEvent.
 */
package app.ble.session;

public final class DefaultEvent
extends BaseEvent {
    public DefaultEvent() {
        super(Event.EventType.DEFAULT);
    }
}
