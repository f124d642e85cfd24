package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/** The readers in range, and the openings the app asks for. */
public interface BleScanner {
    List<Reader> listReaders();

    ScanConfiguration getScanConfiguration();

    void open(Reader reader, OpeningType openingType);

    void openNetwork(Reader reader, OpeningType openingType, boolean synchronous);

    ReaderConnectionListener getReaderConnectionListener();
}
