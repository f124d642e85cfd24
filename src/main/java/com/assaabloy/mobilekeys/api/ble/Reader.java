package com.assaabloy.mobilekeys.api.ble;

import app.ble.session.AdvertisementInfo;
import app.ble.session.ProximityDevice;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

/** A reader seen in a BLE scan: what it advertises, and whether it can be opened by tap or over the network. */
public abstract class Reader extends ProximityDevice {

    public Reader(String address, String name, AdvertisementInfo readerInfo, SignalFilter signalFilter) {
        super(name, address, readerInfo, signalFilter);
    }

    public Reader(String address, String name, AdvertisementInfo readerInfo) {
        super(name, address, readerInfo);
    }

    public boolean isEnhancedTapSupported() {
        return getReaderInfo().getAdvertisement().supportsOpeningType(OpeningType.PROXIMITY_ENHANCED);
    }

    /** A reader that can be opened over the network advertises its address after its profile data. */
    public boolean isNetworkSupported() {
        return networkAddress() != null;
    }

    public String networkAddress() {
        byte[] payload = getReaderInfo().getPayload();
        return payload == null || payload.length == 0 ? null : new String(payload, StandardCharsets.UTF_8);
    }

    public abstract int rssi();

    public abstract int rawRssi();

    public abstract long lastScanTimeStamp();

    /** Times of the latest scans that saw this reader. */
    public abstract Collection<Long> scanHistory();
}
