/*
 * Holds one scanned reader as fixed values: the constructor stores an RSSI value, a raw RSSI
 * value, the last scan time, a movement value and a scan history, and each overridden Reader
 * accessor returns its stored value unchanged.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.Reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ScanResult2 extends Reader {

    public final int rssiValue;

    public final int rawRssiValue;

    public final long timestamp;

    public final Movement movement;

    public final Collection<Long> history;

    public ScanResult2(int rssiValue, int rawRssiValue,
                          long timestamp, String identifier,
                          String identifierType, AdvertisementInfo scanInfo,
                          Movement movement, Collection<Long> history) {
        super(identifier, identifierType, scanInfo);
        this.rssiValue = rssiValue;
        this.rawRssiValue = rawRssiValue;
        this.timestamp = timestamp;
        this.movement = movement;
        // Copies the history into a new list and wraps it read-only, so later changes to the
        // caller's collection never show through and callers of scanHistory cannot modify it; a
        // null history throws here.
        this.history = Collections.unmodifiableCollection(new ArrayList<>(history));
    }


    @Override
    public int rssi() {
        return rssiValue;
    }

    @Override
    public int rawRssi() {
        return rawRssiValue;
    }

    @Override
    public long lastScanTimeStamp() {
        return timestamp;
    }

    @Override
    public Collection<Long> scanHistory() {
        return history;
    }


    @Override
    public Movement getMovement() {
        return movement;
    }


}
