package app.ble.session;

/** Statistics: a server command revoked a key in the secure element. */
public final class RevokeCommand extends BaseEvent {
    public RevokeCommand() {
        super(Event.EventType.KEY_REVOKED);
    }
}
