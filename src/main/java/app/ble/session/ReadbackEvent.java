package app.ble.session;

import kotlin.TuplesKt;

/** Statistics: a state of the endpoint's sync with the server, on or off. */
public final class ReadbackEvent extends BaseEvent {
    public enum Kind {
        SYNC_STATE
    }

    public ReadbackEvent(Kind kind, boolean state) {
        super(Event.EventType.SYNC_STATE, TuplesKt.to("kind", kind.name()), TuplesKt.to("state", state));
    }
}
