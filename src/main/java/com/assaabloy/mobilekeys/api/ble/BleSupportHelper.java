/*
 * Static checks, each answered from the given Context: a package-manager feature flag, the system
 * Bluetooth adapter's current state, and runtime permission grants chosen by Android release. They
 * keep no state and may be called in any order, so a caller can combine them to decide whether BLE
 * work can start.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Whether this device supports BLE, whether it is on, and whether the app may use it. */
public final class BleSupportHelper {
    private BleSupportHelper() {
    }

    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service or a device with no adapter makes the result false instead
        // of throwing a NullPointerException.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasBlePermission(Context context) {
        // From Android 12 (S) on, scanning and connecting each need their own runtime permission;
        // before that, BLE scanning needs fine location.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // Every permission in the set must be granted, and the first denied one ends the loop
            // with false.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
