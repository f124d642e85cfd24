package com.assaabloy.mobilekeys.api.ble;

/** What reader scanning is tuned for. */
public enum ScanMode {
    OPTIMIZE_PERFORMANCE,
    OPTIMIZE_POWER_CONSUMPTION
}
