package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;

/** Tracks a reader's filtered and raw signal strength and the times of its latest scans (BleReader.DEFAULT_COUNT). */
public final class RssiTracker {
    private final SignalFilter filter;
    private int rssi = Integer.MIN_VALUE;
    private int rawRssi = Integer.MIN_VALUE;
    private final ArrayDeque<Long> scanHistory = new ArrayDeque<>();
    private long lastSeenMillis;

    public RssiTracker(SignalFilter filter) {
        this.filter = filter;
    }

    /** Adds a measurement. The tree does not say how the sensitivity changes it, so it only comes along. */
    public void update(int measuredRssi, long timestampMillis, RssiSensitivity sensitivity) {
        rssi = (int) Math.round(filter.addMeasurement(measuredRssi, timestampMillis));
        rawRssi = measuredRssi;
        lastSeenMillis = timestampMillis;
        if (scanHistory.size() == BleReader.DEFAULT_COUNT) {
            scanHistory.removeFirst();
        }
        scanHistory.addLast(timestampMillis);
    }

    public int getRssi() {
        return rssi;
    }

    public int getRawRssi() {
        return rawRssi;
    }

    public Collection<Long> getScanHistory() {
        return new ArrayList<>(scanHistory);
    }

    public long getLastSeenMillis() {
        return lastSeenMillis;
    }
}
