package app.ble.session;

import kotlin.jvm.functions.Function1;
import ble.BleServer;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DeviceDisconnector extends Lambda implements Function1 {

    public final BluetoothGattServer gattServer;
    public final BluetoothDevice device;
    public final BleServer owner;

    public DeviceDisconnector(BleServer gattHost, BluetoothGattServer gattServer, BluetoothDevice device) {
        super(1);
        owner = gattHost;
        this.gattServer = gattServer;
        this.device = device;
    }

    public final void disconnect(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, StringDecoder.decodeString("-2%", ' ', '\u0000'));
        BleServer.access$getLogger$p(owner).warn(errorMessage);
        gattServer.cancelConnection(device);
    }

    @Override
    public Object invoke(Object p1) {
        this.disconnect((String) p1);
        return Unit.INSTANCE;
    }
}
