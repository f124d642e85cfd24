package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class ErrorDetailsEvent extends BaseEvent {
    public static String ERROR_CODE_KEY;
    public static String MESSAGE_KEY;
    public static String COUNT_KEY;
    public static final Companion Companion;

    public ErrorDetailsEvent(ApiException exception) {
        this(exception, null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        ERROR_CODE_KEY = StringDecoder.decodeStringWide("", '\u001d', 'È', '\u0000');
        MESSAGE_KEY = StringDecoder.decodeString("", '\u0017', '\u0004');
        COUNT_KEY = StringDecoder.decodeString("", '\u009c', '\u0005');
        Companion = new Companion(null);
        ERROR_CODE_KEY = StringDecoder.decodeString("", 'ê', '\u0002');
        MESSAGE_KEY = StringDecoder.decodeString("", 'Õ', '\u0004');
        COUNT_KEY = StringDecoder.decodeString("", '\u0083', '\u0001');
    }

    public ErrorDetailsEvent(ApiException exception, Integer operationStep) {
        super(Event.EventType.ERROR_DETAILS, TuplesKt.to(MESSAGE_KEY, buildMessage(exception, operationStep)), TuplesKt.to(ERROR_CODE_KEY, errorCodeName(exception)));
    }

    // Optional step prefix followed by the exception's stack trace, or an empty string.
    private static String buildMessage(ApiException exception, Integer operationStep) {
        StringBuilder builder = new StringBuilder();
        builder.append(operationStep == null ? "" : StringDecoder.decodeStringWide("", 'ì', '¶', '\u0002') + operationStep + StringDecoder.decodeString("", 'E', '\u0002'));
        String stackTrace;
        if (exception == null || (stackTrace = StackTraceUtils.stackTraceToString(exception)) == null) {
            stackTrace = "";
        }
        return builder.append((Object) stackTrace).toString();
    }

    private static String errorCodeName(ApiException exception) {
        String name = "";
        if (exception != null) {
            InternalErrorCode errorCode = exception.getErrorCode();
            if (errorCode != null) {
                String codeName = errorCode.name();
                if (codeName != null) {
                    name = codeName;
                }
            }
        }
        return name;
    }

    @Override
    public Map<String, Number> getNumberProperties() {
        Map<String, Number> singletonMap = Collections.singletonMap(COUNT_KEY, 1);
        Intrinsics.checkNotNull(singletonMap, StringDecoder.decodeStringWide("", '~', '\u0097', '\u0000'));
        return singletonMap;
    }
}
