package app.ble.session;

/** Statistics: the key of the stored data was invalidated (e.g. the device's lock screen was removed). */
public final class InvalidKeyEvent extends BaseEvent {
    public InvalidKeyEvent() {
        super(Event.EventType.INVALID_KEY);
    }
}
