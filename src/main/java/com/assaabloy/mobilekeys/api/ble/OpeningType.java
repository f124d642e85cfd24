package com.assaabloy.mobilekeys.api.ble;

/** How a door is opened; each type has its bit in the opening-type mask that readers advertise. */
public enum OpeningType {
    PROXIMITY,
    PROXIMITY_ENHANCED;

    public int supportedBitMask() {
        return 1 << ordinal();
    }
}
