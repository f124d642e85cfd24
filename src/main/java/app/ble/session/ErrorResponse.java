package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class ErrorResponse extends BaseEvent {
    public static int maxStatusIndex;
    public static String errorPrefix;
    public static final StatusMapper statusMapper;
    public static String errorFormat;

    public static final int getMaxStatusIndex() {
        int i = maxStatusIndex;
        return i;
    }

    public static final class StatusMapper {
        public StatusMapper() {
        }

        public StatusMapper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Event.EventType toStatus(int statusId) {
            Event.EventType eventType;
            if (statusId > ErrorResponse.getMaxStatusIndex()) {
                eventType = Event.EventType.UNKNOWN;
            } else {
                eventType = Event.EventType.fromName(StringDecoder.decodeString("", '\u00a6', '\u0001') + statusId);
            }
            return eventType;
        }

        public static final Event.EventType access$toStatus(StatusMapper $this, int statusId) {
            return $this.toStatus(statusId);
        }
    }


    static {
        maxStatusIndex = 2;
        errorPrefix = StringDecoder.decodeString("", 'L', '\u0005');
        errorFormat = StringDecoder.decodeString("", '\u00cc', '\0');
        statusMapper = new StatusMapper(null);
        errorPrefix = StringDecoder.decodeStringWide("", 'G', '}', '\u0003');
        errorFormat = StringDecoder.decodeStringWide("", '^', '\u0017', '\u0002');
        maxStatusIndex = 2;
    }

    public ErrorResponse(int errorNumber, int statusIndex) {
        super(StatusMapper.access$toStatus(statusMapper, statusIndex), TuplesKt.to(errorPrefix, errorNumber), TuplesKt.to(errorFormat, 0));
    }

    public ErrorResponse(int num, int statusIndex, InternalErrorCode cause) {
        super(StatusMapper.access$toStatus(statusMapper, statusIndex), TuplesKt.to(errorPrefix, num), TuplesKt.to(errorFormat, cause.name()));
        Intrinsics.checkNotNullParameter(cause, StringDecoder.decodeStringWide("", '\u0087', '\u000b', '\u0001'));
    }
}
