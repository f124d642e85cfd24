/*
 * Immutable bundle handed to the scanning code. It holds the Bluetooth roles, the scan parameters
 * (which also supply the signal filter creator and the lock-service UUID map), the connection
 * options, the root trigger mediator, and whether connecting should halt scanning. Beyond its
 * constructor it adds only getters to ModeHolder.
 */
package com.assaabloy.mobilekeys.api.ble;

import app.ble.session.ConnectionOptions;
import app.ble.session.ModeHolder;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

/** How the SDK scans for readers, connects to them and decides to open them, and in which Bluetooth roles. */
public class ScanConfiguration extends ModeHolder {
    private final BluetoothMode bluetoothMode;
    private final ReaderScanningParams readerScanningParams;
    private final ConnectionOptions readerConnectionParams;
    private final OpeningTriggerMediator rootOpeningTrigger;
    /**
     * Read by callers through connectingToReaderStopsScanning(); nothing in this class acts on it.
     */
    private final boolean connectingToReaderStopsScanning;

    public ScanConfiguration(BluetoothMode bluetoothMode, ReaderScanningParams readerScanningParams,
            ConnectionOptions readerConnectionParams, OpeningTriggerMediator rootOpeningTrigger,
            boolean connectingToReaderStopsScanning) {
        this.bluetoothMode = bluetoothMode;
        this.readerScanningParams = readerScanningParams;
        this.readerConnectionParams = readerConnectionParams;
        // Typed as a mediator, so several triggers sit behind this one root object.
        this.rootOpeningTrigger = rootOpeningTrigger;
        this.connectingToReaderStopsScanning = connectingToReaderStopsScanning;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    public ConnectionOptions getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public boolean connectingToReaderStopsScanning() {
        return connectingToReaderStopsScanning;
    }

    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // Delegates with no null check, so readerScanningParams must be non-null here. The map
        // goes from an integer code to a service and characteristic UUID pair.
        return readerScanningParams.lockServiceCodeUuids();
    }
}
