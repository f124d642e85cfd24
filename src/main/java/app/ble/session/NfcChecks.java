package app.ble.session;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/** The platform precondition of a BLE scan: from Android 6 scans only return results while location is on. */
public final class NfcChecks {
    private NfcChecks() {
    }

    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? manager.isLocationEnabled()
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
