package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;

/**
 * Facts about the phone and the app that go into logs and uploads.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's version name and code, the framework version and the OS version.
     */
    public static String getVersionInfo(Context context) {
        String app = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app = info.versionName + " (" + info.getLongVersionCode() + ")";
        } catch (Exception e) {
            AppLogger.error(DeviceInfo.class, "getVersionInfo", e);
        }
        return "App: " + app + ", Framework: 3.4.0.256, " + getPlatform() + " " + getOsVersion();
    }

    /**
     * The battery level in percent, or "Unknown".
     */
    public static String getBatteryStatus(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = manager != null ? manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
        return level >= 0 ? level + "%" : "Unknown";
    }

    /**
     * The framework's client credentials for the server are not in the source; they stay empty.
     */
    public static String getClientId() {
        return "";
    }

    public static String getClientSecret() {
        return "";
    }
}
