/*
 * An event of type PLAIN whose properties map is empty, since no pairs are passed.
 */
package app.ble.session;

public final class BareEvent extends BaseEvent {
    public BareEvent() {
        super(EventType.PLAIN);
    }
}
