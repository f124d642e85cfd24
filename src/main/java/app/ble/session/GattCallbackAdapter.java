/*
 * Relays each Bluetooth GATT event it overrides to a GattConnection without handling it on the
 * calling thread: every override first calls the BleGattCallback superclass, then posts a GattTask
 * to the TaskExecutor, and the task's execute method forwards the event to the connection. The
 * forwarding therefore runs whenever and wherever the executor runs its tasks, in the order the
 * executor processes them. The overrides share only the two fields: the executor reference and the
 * connection.
 */
package app.ble.session;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

public class GattCallbackAdapter extends BleGattCallback {

    /**
     * Held through a WeakReference so this adapter does not keep the executor alive; the
     * connection below, by contrast, is held strongly for the adapter's lifetime.
     */
    public final WeakReference<TaskExecutor> ownerRef;
    public final GattConnection callback;

    public GattCallbackAdapter(TaskExecutor owner, GattConnection callback) {
        this.ownerRef = new WeakReference<>(owner);
        this.callback = callback;
    }

    /**
     * Static accessor for the wrapped connection, for callers that hold only the adapter.
     */
    public static GattConnection getCallback(GattCallbackAdapter adapter) {
        return adapter.callback;
    }


    @Override
    public void onCharacteristicChanged(
        BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        super.onCharacteristicChanged(gatt, characteristic);

        // The bytes are read now, before posting, so the task forwards the value seen at
        // notification time rather than whatever the characteristic holds when the task later
        // runs.
        final byte[] value = characteristic.getValue();

        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                callback.onCharacteristicChanged(gatt, value);
            }
        });
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {

        super.onCharacteristicWrite(gatt, characteristic, status);

        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                callback.onCharacteristicWritten(gatt);
            }
        });
    }


    @Override
    public void onConnectionStateChange(
        BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                // The status and newState parameters are captured by the anonymous task and passed
                // through unchanged.
                callback.onConnectionStateChange(gatt, status, newState);
            }
        });
    }


    @Override
    public void onDescriptorWrite(
        BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        super.onDescriptorWrite(gatt, descriptor, status);

        // Descriptor writes are reported like characteristic writes.
        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                callback.onCharacteristicWritten(gatt);
            }
        });
    }

    @Override
    public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
        super.onMtuChanged(gatt, mtu, status);

        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                // The mtu and status are forwarded exactly as received; this adapter does not
                // check whether the MTU change succeeded.
                callback.onMtuChanged(gatt, mtu, status);
            }
        });
    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        ownerRef.get().post(new GattTask(gatt, this.callback) {
            @Override
            public void execute(BluetoothGatt gatt) {
                callback.onServicesDiscovered(gatt, status);
            }
        });
    }
}
