package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.TuplesKt;

/** Statistics: an AKE command of the endpoint setup was answered, the server replying with this status. */
public final class AkeEvent extends BaseEvent {
    public AkeEvent(int statusCode, int count) {
        super(Event.EventType.SETUP_AKE, TuplesKt.to("status", statusCode), TuplesKt.to("count", count));
    }

    public AkeEvent(int statusCode, int count, InternalErrorCode errorCode) {
        super(Event.EventType.SETUP_AKE, TuplesKt.to("status", statusCode), TuplesKt.to("count", count),
                TuplesKt.to("error", errorCode.name()));
    }
}
