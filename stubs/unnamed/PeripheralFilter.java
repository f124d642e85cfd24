package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) scan filter: whether a scanned peripheral is
 * reported, skipped this time, or skipped for the rest of the scan.
 */
public interface PeripheralFilter {

    enum FilterResult {
        Discover,
        IgnoreOnce,
        IgnoreForever
    }

    FilterResult filter(UUPeripheral peripheral);
}
