/*
 * Immutable flag event: scanningStarted gives isScanning true, and scanningStopped gives false.
 */
package com.assaabloy.mobilekeys.api.ble;

/** Posted when reader scanning starts or stops. */
public final class ScanStateEvent {
    private final boolean scanning;

    /**
     * Private, so events come only from the two factories.
     */
    private ScanStateEvent(boolean scanning) {
        this.scanning = scanning;
    }

    public static ScanStateEvent scanningStarted() {
        return new ScanStateEvent(true);
    }

    public static ScanStateEvent scanningStopped() {
        return new ScanStateEvent(false);
    }

    public boolean isScanning() {
        return scanning;
    }
}
