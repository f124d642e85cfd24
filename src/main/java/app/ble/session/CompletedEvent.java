package app.ble.session;

/** Statistics: the endpoint setup completed. */
public final class CompletedEvent extends BaseEvent {
    public CompletedEvent() {
        super(Event.EventType.SETUP_COMPLETED);
    }
}
