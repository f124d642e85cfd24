package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) boolean result delegate.
 */
public interface PeripheralBooleanCallback {
    void onResult(UUPeripheral peripheral, boolean result);
}
