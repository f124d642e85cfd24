package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) connection delegate.
 */
public interface ConnectListener {
    void onConnected(UUPeripheral peripheral);

    void onDisconnected(UUPeripheral peripheral, PeripheralResult error);
}
