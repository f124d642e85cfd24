package app.ble.session;

/** Statistics: a server command issued a key in the secure element. */
public final class IssueCommand extends BaseEvent {
    public IssueCommand() {
        super(Event.EventType.KEY_ISSUED);
    }
}
