package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import kotlin.TuplesKt;

/** Statistics: a server exchange failed with this error, at this exchange of the transaction. */
public final class ApiErrorEvent extends BaseEvent {
    public ApiErrorEvent(ApiException e, Integer exchange) {
        super(Event.EventType.API_ERROR, TuplesKt.to("error", e.getErrorCode().name()), TuplesKt.to("exchange", exchange));
    }
}
