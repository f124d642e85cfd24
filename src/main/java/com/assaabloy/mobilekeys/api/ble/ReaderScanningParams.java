package com.assaabloy.mobilekeys.api.ble;

import app.ble.session.ScanConfig;

/** How readers are scanned for, and how the signal of each is smoothed. */
public interface ReaderScanningParams extends ScanConfig {
    SignalFilterCreator getSignalFilterCreator();
}
