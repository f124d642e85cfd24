package com.assaabloy.mobilekeys.api.ble;

/** The RSSI levels a reader advertises: at one metre, and its excellent, good and low thresholds. */
public final class RssiConfiguration {
    private final int rssiAtOneMeter;
    private final int excellent;
    private final int good;
    private final int low;

    public RssiConfiguration(int rssiAtOneMeter, int excellent, int good, int low) {
        this.rssiAtOneMeter = rssiAtOneMeter;
        this.excellent = excellent;
        this.good = good;
        this.low = low;
    }
}
