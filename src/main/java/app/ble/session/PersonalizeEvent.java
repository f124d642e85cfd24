/*
 * Records a SETUP_PERSONALIZE statistics event with the status code and poll count; the second
 * constructor also adds the error code's enum name.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.TuplesKt;

/** Statistics: the endpoint setup's personalisation was answered, after this many polls. */
public final class PersonalizeEvent extends BaseEvent {
    public PersonalizeEvent(int statusCode, int pollCount) {
        super(Event.EventType.SETUP_PERSONALIZE, TuplesKt.to("status", statusCode), TuplesKt.to("polls", pollCount));
    }

    /**
     * errorCode must be non-null because name() is called on it; example: status 200 after 3 polls
     * gives status=200, polls=3.
     */
    public PersonalizeEvent(int statusCode, InternalErrorCode errorCode, int pollCount) {
        super(Event.EventType.SETUP_PERSONALIZE, TuplesKt.to("status", statusCode), TuplesKt.to("polls", pollCount),
                TuplesKt.to("error", errorCode.name()));
    }
}
