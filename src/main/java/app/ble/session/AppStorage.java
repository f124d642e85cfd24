package app.ble.session;

import android.content.Context;

/** Storage bound to the application context. */
public final class AppStorage {
    private final Context context;

    public AppStorage(Context context) {
        this.context = context;
    }
}
