package com.assaabloy.mobilekeys.api.ble.filter;

/**
 * An auto-regressive moving-average RSSI filter that forgets: each measurement moves the estimate by the given
 * share of its distance, and after a silence longer than the memory the next measurement starts afresh.
 */
public final class AmnesiacArmaSignalFilter implements SignalFilter {
    private final double speed;
    private final long memoryMillis;
    private double estimate;
    private long lastTimestamp;
    private boolean empty = true;

    public AmnesiacArmaSignalFilter(double speed, long memoryMillis) {
        this.speed = speed;
        this.memoryMillis = memoryMillis;
    }

    @Override
    public double addMeasurement(int rssi, long timestampMillis) {
        if (empty || timestampMillis - lastTimestamp > memoryMillis) {
            estimate = rssi;
            empty = false;
        } else {
            estimate += speed * (rssi - estimate);
        }
        lastTimestamp = timestampMillis;
        return estimate;
    }
}
