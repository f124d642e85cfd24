/*
 * Shared zero-argument function object that builds a new Handler on every call.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.os.Handler;

import kotlin.jvm.internal.Lambda;

public final class HandlerProvider extends Lambda<Handler> implements Function0<Handler> {
    public static final HandlerProvider INSTANCE = new HandlerProvider();

    public HandlerProvider() {
        super(0);
    }

    @Override
    public final Handler invoke() {
        // The no-argument Handler binds to the calling thread's Looper.
        return new Handler();
    }
}
