package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class ErrorEvent extends BaseEvent {
    public static String CODE_KEY;
    public static String ERROR_CODE_KEY;
    public static final Companion Companion;

    public ErrorEvent(int code, InternalErrorCode errorCode) {
        super(Event.EventType.ERROR, TuplesKt.to(CODE_KEY, code), TuplesKt.to(ERROR_CODE_KEY, checkedErrorCode(errorCode).name()));
    }

    private static InternalErrorCode checkedErrorCode(InternalErrorCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, StringDecoder.decodeString("", 'P', '\u0002'));
        return errorCode;
    }

    public ErrorEvent(int code) {
        super(Event.EventType.ERROR, TuplesKt.to(CODE_KEY, code), TuplesKt.to(ERROR_CODE_KEY, 0));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        CODE_KEY = StringDecoder.decodeStringWide("", ']', '®', '\u0001');
        ERROR_CODE_KEY = StringDecoder.decodeString("", '\u0080', '\u0000');
        Companion = new Companion(null);
        CODE_KEY = StringDecoder.decodeString("", 'd', '\u0004');
        ERROR_CODE_KEY = StringDecoder.decodeString("", '>', '\u0004');
    }
}
