package app.ble.session;

import kotlin.jvm.functions.Function0;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class ContextHelper {
    // Reified placeholder body; real calls are inlined at the call site.
    public static final <T> T createStorage(Context context) {
        new AppStorage(context.getApplicationContext());
        Intrinsics.reifiedOperationMarker(4, StringDecoder.decode("", '\u0085', '\u0001'));
        throw null;
    }

    public static final void launchTask(Function0<Unit> lambda) {
        Intrinsics.checkNotNullParameter(lambda, StringDecoder.decode("", '\u00f2', '\u0004'));
        new LaunchTask(lambda).execute(new Void[0]);
    }
}
