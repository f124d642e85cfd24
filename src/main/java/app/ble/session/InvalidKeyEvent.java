package app.ble.session;

/** Statistics: the key of the stored data is no longer valid. */
public final class InvalidKeyEvent extends BaseEvent {
    public InvalidKeyEvent() {
        super(Event.EventType.INVALID_KEY);
    }
}
