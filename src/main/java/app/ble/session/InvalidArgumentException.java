package app.ble.session;

import unnamed.Intrinsics;

public final class InvalidArgumentException extends RuntimeException {

    public InvalidArgumentException(String message) {
        super(message);
        Intrinsics.checkNotNullParameter(message, StringDecoder.decodeString("", '\u008c', '\u0004'));
    }
}
