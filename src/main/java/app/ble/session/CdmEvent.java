package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.TuplesKt;

/** Statistics: a CDM command of the endpoint setup was answered, the server replying with this status. */
public final class CdmEvent extends BaseEvent {
    public CdmEvent(int statusCode) {
        super(Event.EventType.SETUP_CDM, TuplesKt.to("status", statusCode));
    }

    public CdmEvent(int statusCode, InternalErrorCode errorCode) {
        super(Event.EventType.SETUP_CDM, TuplesKt.to("status", statusCode), TuplesKt.to("error", errorCode.name()));
    }
}
