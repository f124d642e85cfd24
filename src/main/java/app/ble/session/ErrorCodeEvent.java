package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorCodeEvent extends BaseEvent {
    public static String numericFormat = EncodedStrings.decodeStringWide("", '¢', '\u0090', '\u0003');
    public static String nameFormat = EncodedStrings.decodeStringWide("", '«', 'd', (char) 1);
    public static final EmptyHolder EMPTY_HOLDER = new EmptyHolder(null);

    static {
        numericFormat = EncodedStrings.decodeStringWide("", '£', ']', '\0');
        nameFormat = EncodedStrings.decodeString("", 'o', '\u0003');
    }

    public static final class EmptyHolder {
        public EmptyHolder() {
        }

        public EmptyHolder(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ErrorCodeEvent(int statusCode) {
        super(Event.EventType.TYPE_DEFAULT,
                TuplesKt.to(numericFormat, statusCode),
                TuplesKt.to(nameFormat, 0));
    }

    public ErrorCodeEvent(int statusCode, InternalErrorCode errorCode) {
        super(Event.EventType.TYPE_DEFAULT,
                TuplesKt.to(numericFormat, statusCode),
                TuplesKt.to(nameFormat, checkErrorCode(errorCode).name()));
    }

    // The null check must run within the super(...) arguments.
    private static InternalErrorCode checkErrorCode(InternalErrorCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, EncodedStrings.decodeString("", '>', (char) 1));
        return errorCode;
    }
}
