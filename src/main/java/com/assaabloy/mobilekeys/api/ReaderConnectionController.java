package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/** Controls how the SDK finds and opens readers. */
public interface ReaderConnectionController {
    ScanConfiguration getScanConfiguration();

    NfcParameters getNfcParameters();
}
