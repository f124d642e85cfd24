package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE;

    public final void logError(Throwable error) {
        Intrinsics.checkNotNullParameter(error, StringDecoder.decodeString("", '|', '\u0000'));
        LoggerProvider.getLogger().warn(StringDecoder.decodeStringWide("", '\u001a', '$', '\u0000'), error);
    }

    @Override
    public Object invoke(Object p1) {
        this.logError((Throwable)p1);
        return Unit.INSTANCE;
    }

    static {
        INSTANCE = new ErrorLogger();
    }

    public ErrorLogger() {
        super(1);
    }
}
