package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Tracks a reader's filtered signal strength and when it was last seen. */
public final class RssiTracker {
    private final SignalFilter filter;
    private int rssi = Integer.MIN_VALUE;
    private long lastSeenMillis;

    public RssiTracker(SignalFilter filter) {
        this.filter = filter;
    }

    /** Adds a measurement. The tree does not say how the sensitivity changes it, so it only comes along. */
    public void update(int measuredRssi, long timestampMillis, RssiSensitivity sensitivity) {
        rssi = (int) Math.round(filter.addMeasurement(measuredRssi, timestampMillis));
        lastSeenMillis = timestampMillis;
    }

    public int getRssi() {
        return rssi;
    }

    public long getLastSeenMillis() {
        return lastSeenMillis;
    }
}
