package app.ble.session;

import kotlin.jvm.functions.Function1;
import android.os.SystemClock;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import static app.ble.session.StringDecoder.decodeStringWide;

public final class ExpiringMap<T> implements ResultCallback<Void> {
    public final Map<String, T> entries;
    public final Function1<Long, Unit> onExpired;

    @Override
    public void onResult(Void nothing) {
        if (!entries.isEmpty()) {
            onExpired.invoke(SystemClock.elapsedRealtime());
        }
    }

    public final Function1<Long, Unit> getOnExpired() {
        return onExpired;
    }

    public final Map<String, T> getEntries() {
        return entries;
    }

    public ExpiringMap(Map<String, T> entries, Function1<? super Long, Unit> onExpired) {
        Intrinsics.checkNotNullParameter(entries, decodeStringWide("", '\u0087', '\u0088', '\u0003'));
        Intrinsics.checkNotNullParameter(onExpired, decodeStringWide("", '\u00fe', '\u001b', '\0'));
        this.entries = entries;
        this.onExpired = (Function1<Long, Unit>) onExpired;
    }
}
