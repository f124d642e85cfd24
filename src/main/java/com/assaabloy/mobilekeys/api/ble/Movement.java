package com.assaabloy.mobilekeys.api.ble;

/** Whether the user moves towards a reader, away from it, or stands still. */
public enum Movement {
    STATIC,
    TOWARDS,
    AWAY
}
