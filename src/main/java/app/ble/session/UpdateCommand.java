package app.ble.session;

/** Statistics: a server command updated a key in the secure element. */
public final class UpdateCommand extends BaseEvent {
    public UpdateCommand() {
        super(Event.EventType.KEY_UPDATED);
    }
}
