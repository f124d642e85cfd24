package com.assaabloy.mobilekeys.api.ble;

/** How strongly reader signal strengths are smoothed before they count. */
public enum RssiSensitivity {
    LOW,
    NORMAL,
    HIGH
}
