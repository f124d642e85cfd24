package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Result callback interface for delivering UU Peripheral objects.
 */
public interface PeripheralCallback {
    /**
     * Called when a response is received.
     */
    public void onPeripheral(UUPeripheral peripheral, PeripheralResult peripheralResult);
}
