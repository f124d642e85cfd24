package app.ble.session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static app.ble.session.StringDecoder.decodeString;
import static app.ble.session.StringDecoder.decodeStringWide;

/**
 * Gatt connection event callback that logs events and throws on failed operations
 */
public class BleGattCallback extends BluetoothGattCallback {
    public static final Logger LOG = LoggerFactory.getLogger(BleGattCallback.class);

    /**
     * Takes status as a checker to throw an exception for unsuccessful operations (statuses other than GATT_SUCCESS)
     * @param status
     * @param op operation description
     */
    private void throwOnError(int status, String op) {
        if (status != 0) {
            // log the failing status
            LOG.error(decodeStringWide("", 'h', '{', '\u0001'), status, GattErrors.gattStatusToMessage(status));

            // prepare exception message and throw
            final String msg = decodeString("", 'b', '\u0004')
                + op + decodeStringWide("", '\u00c9', '\u0083', '\0')
                + status + decodeStringWide("", '\u00c8', 'e', '\u0002')
                + GattErrors.gattStatusToMessage(status)
                + decodeString("", '\u00bc', '\u0004');
            throw new RetryableException(msg, false);
        }
    }

    /**
     * Fired when a remote characteristic has changed
     * @param gatt
     * @param characteristic
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        LOG.trace(decodeString("", '\u00e1', '\u0004'), gatt, characteristic.toString());
    }

    /**
     * Fired when a characteristic read has completed
     * @param gatt
     * @param characteristic
     * @param status
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOG.trace(decodeString("", 'd', '\u0004'), gatt, characteristic.toString(), GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeString("", '\u0010', '\u0005'));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        LOG.trace(decodeStringWide("", '\u00e4', '\u00f7', '\u0001'), gatt, HexUtils.toHex(characteristic.getValue()), GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeString("", 'Q', '\0'));
    }

    /**
     * Fires when the connection state changes
     * @param gatt
     * @param status
     * @param newState state of the connection
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        LOG.trace(decodeStringWide("", 'F', '\u00ae', '\u0001'), gatt, GattErrors.connectionStateToString(newState),  GattErrors.gattConnectionStatusToMessage(status));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.trace(decodeString("", '\u00f7', '\u0002'), gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeString("", '\u0095', '\0'));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        LOG.trace(decodeStringWide("", '\u00c4', 'X', '\u0002'), gatt, descriptor.toString(), GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeStringWide("", '\u0088', '\u00d1', '\0'));
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        LOG.trace(decodeStringWide("", '\u00c6', '\u00ed', '\u0003'), gatt, mtu, GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeString("", '\u00ec', '\u0002'));
    }

    /**
     * Reports the RSSI read for a connected remote device
     * @param gatt
     * @param rssi
     * @param status
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        LOG.trace(decodeString("", '\u00e4', '\0'), gatt, rssi, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        LOG.trace(decodeString("", 'T', '\u0002'), gatt, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LOG.trace(decodeStringWide("", '\u00fd', '\u00d7', '\u0003'), gatt, GattErrors.gattStatusToMessage(status));
        throwOnError(status, decodeString("", '\u00c1', '\u0005'));
    }
}
