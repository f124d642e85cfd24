package com.assaabloy.mobilekeys.api.ble.filter;

/** Smooths the signal strengths (RSSI) measured for one reader. */
public interface SignalFilter {
    /** Adds a measurement taken at timestampMillis and returns the filtered RSSI. */
    double addMeasurement(int rssi, long timestampMillis);
}
