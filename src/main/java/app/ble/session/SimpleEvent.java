/*
 * An event of type SIMPLE whose properties map is empty, since no pairs are passed.
 */
package app.ble.session;

public final class SimpleEvent extends BaseEvent {
    public SimpleEvent() {
        super(EventType.SIMPLE);
    }
}
