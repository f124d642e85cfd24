package app.ble.session;

import android.content.Context;

public final class DeviceCheck {
    public static boolean isSupported() {
        return true;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }
}
