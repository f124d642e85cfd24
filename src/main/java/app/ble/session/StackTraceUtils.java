package app.ble.session;

import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.un0;

public final class StackTraceUtils {
    public static final String stackTraceToString(Throwable th) {
        un0.d(th, StringDecoder.decode("", '\u00ac', '\0'));
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        String stringWriter2 = stringWriter.toString();
        un0.a(stringWriter2, StringDecoder.decode("", '\u0097', '\0'));
        return stringWriter2;
    }
}
