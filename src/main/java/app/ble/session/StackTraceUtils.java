/*
 * Renders a throwable's full printed stack trace, including any causes, into a String by printing
 * it into an in-memory writer. Kotlin null checks guard the argument and the result.
 */
package app.ble.session;

import java.io.PrintWriter;
import java.io.StringWriter;

import kotlin.jvm.internal.Intrinsics;

public final class StackTraceUtils {
    public static final String stackTraceToString(Throwable th) {
        Intrinsics.checkNotNullParameter(th, StringDecoder.decode("", '\u00ac', '\0'));
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        String stringWriter2 = stringWriter.toString();
        Intrinsics.checkNotNullExpressionValue(stringWriter2, StringDecoder.decode("", '\u0097', '\0'));
        return stringWriter2;
    }
}
