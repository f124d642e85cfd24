package app.ble.session;

import org.slf4j.Logger;

import kotlin.text.CharsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TimeFormatKt {
    public final static String toPaddedHex(int i) {
        CharsKt.checkRadix(16);
        String hexStr = Long.toString(i & 4294967295L, 16);
        Intrinsics.checkNotNullExpressionValue(hexStr, EncodedStrings.decodeString("", 'T', '\u0004'));
        return StringsKt.padStart(hexStr, 8, '0');
    }

    public static final <T> String identityHexString(T t) {
        return toPaddedHex(System.identityHashCode(t));
    }

    public final static <T> Logger loggerFor(T t) {
        Intrinsics.reifiedOperationMarker(4, EncodedStrings.decodeStringWide("", (char) 173, 'J', '\u0001'));
        throw null;
    }

    public final static <T> Logger loggerOf(T t) {
        Intrinsics.reifiedOperationMarker(4, EncodedStrings.decodeString("", 'O', '\u0004'));
        throw null;
    }
}
