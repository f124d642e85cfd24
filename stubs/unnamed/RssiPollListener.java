package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) RSSI polling delegate, told after each read.
 */
public interface RssiPollListener {
    void onRssiPoll(UUPeripheral peripheral);
}
