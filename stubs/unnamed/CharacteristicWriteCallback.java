package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) characteristic delegate: a write finished, a
 * notification state changed, or a notified value arrived.
 */
public interface CharacteristicWriteCallback {
    void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error);
}
