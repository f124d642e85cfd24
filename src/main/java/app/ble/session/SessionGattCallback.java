package app.ble.session;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public class SessionGattCallback extends BluetoothGattServerCallback {

    public final Logger log;

    public SessionGattCallback() {

        Logger log = LoggerFactory.getLogger(SessionGattCallback.class);
        if (log == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.log = log;
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        Intrinsics.checkNotNullParameter(service, DecodeTables.decodeString("", 'S', '\u0001'));
        log.trace(DecodeTables.decodeString("", '\u00e3', '\u0002'), GattErrors.gattStatusToMessage(status), service);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", '\u0097', '\u0005'));
        log.trace(DecodeTables.decodeString("", '\u009c', '\u0005'),
                device.getAddress(),
                GattErrors.connectionStateToString(newState),
                GattErrors.gattConnectionStatusToMessage(status)
        );
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", '\u00fc', '\0'));
        Intrinsics.checkNotNullParameter(characteristic, DecodeTables.decodeStringWide("", '\u00f1', '\u00e7', '\u0001'));
        log.trace(DecodeTables.decodeStringWide("", '\u00c3', '\u00a0', '\u0001'), device, requestId, offset, characteristic);
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", '\u00f6', '\u0002'));
        Intrinsics.checkNotNullParameter(characteristic, DecodeTables.decodeString("", '(', '\u0002'));
        Intrinsics.checkNotNullParameter(value, DecodeTables.decodeString("", 'e', '\u0002'));
        log.trace(DecodeTables.decodeString("", 'y', '\u0003'),
                device, requestId, characteristic, preparedWrite, responseNeeded,
                offset, HexUtils.toHex(value));
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", '\u00f0', '\0'));
        log.trace(DecodeTables.decodeStringWide("", 'o', 'G', '\u0003'), device, GattErrors.gattStatusToMessage(status));
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                        BluetoothGattDescriptor descriptor) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeStringWide("", 'x', '\u001f', '\u0002'));
        Intrinsics.checkNotNullParameter(descriptor, DecodeTables.decodeStringWide("", '\u00c8', '\u00aa', '\u0001'));
        log.trace(DecodeTables.decodeString("", '@', '\0'), device, requestId, offset, descriptor);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", 'l', '\u0001'));
        Intrinsics.checkNotNullParameter(descriptor, DecodeTables.decodeStringWide("", '\u0099', 'G', '\0'));
        Intrinsics.checkNotNullParameter(value, DecodeTables.decodeString("", '\u008e', '\u0003'));
        log.trace(DecodeTables.decodeString("", '\u0085', '\u0002'), device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        Intrinsics.checkNotNullParameter(device, DecodeTables.decodeString("", '\u00ee', '\u0005'));
        log.trace(DecodeTables.decodeString("", '%', '\u0002'), device, requestId, execute);
    }
}
