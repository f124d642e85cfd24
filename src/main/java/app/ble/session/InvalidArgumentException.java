package app.ble.session;

import kotlin.jvm.internal.Intrinsics;

public final class InvalidArgumentException extends RuntimeException {

    public InvalidArgumentException(String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, StringDecoder.decodeString("", '\u008c', '\u0004'));
    }
}
