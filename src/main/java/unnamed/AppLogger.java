/*
 * Writes framework log lines to Android's log, tagged with the calling class's simple name, or a
 * fixed fallback tag when the class is null, and prefixed with the method name and a colon; the
 * intent helpers turn an Intent into one line of text.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

/**
 * The lock framework's log: one line per call, tagged with the calling class and method.
 */
public final class AppLogger {

    private AppLogger() {
    }

    private static String tag(Class<?> cls) {
        return cls == null ? "TRFramework" : cls.getSimpleName();
    }

    public static void debug(Class<?> cls, String method, Object message) {
        Log.d(tag(cls), method + ": " + message);
    }

    public static void debug(Class<?> cls, String method, String message, Throwable e) {
        Log.d(tag(cls), method + ": " + message, e);
    }

    public static void info(Class<?> cls, String method, String format, Object... args) {
        // Formats only when args are given, so a message with a stray percent sign and no args is
        // logged as it stands instead of throwing.
        Log.i(tag(cls), method + ": " + (args == null || args.length == 0 ? format : String.format(Locale.US, format, args)));
    }

    public static void error(Class<?> cls, String method, Throwable e) {
        Log.e(tag(cls), method, e);
    }

    public static void logException(Class<?> cls, String method, Throwable e) {
        error(cls, method, e);
    }

    public static void logException(Class<?> cls, String method, String message, Throwable e) {
        Log.e(tag(cls), method + ": " + message, e);
    }

    /**
     * started must be a System.currentTimeMillis value; one taken 250 ms earlier logs "what: took
     * 250 ms".
     */
    public static void logElapsed(Class<?> cls, long started, String what) {
        debug(cls, what, "took " + (System.currentTimeMillis() - started) + " ms");
    }

    public static String describeIntent(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // Starts with the action, or the text null when there is none, then adds ", key=value" for
        // each extra.
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    public static void logIntent(Class<?> cls, String method, String message, Intent intent) {
        debug(cls, method, message + describeIntent(intent));
    }
}
