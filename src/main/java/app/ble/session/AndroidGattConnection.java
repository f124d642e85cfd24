package app.ble.session;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

@TargetApi(19)
public class AndroidGattConnection extends GattConnection {
    public final Logger log2;

    public AndroidGattConnection(Context context, TaskExecutor taskExecutor, Map<Integer, ? extends UuidPair> uuidPairs, ConnectionListener callbacks, ConnectionOptions settings, ConnectionOptions.PriorityMode matchResult) {
        super(context, taskExecutor, uuidPairs, callbacks, settings, matchResult);
        Logger logger = LoggerFactory.getLogger(AndroidGattConnection.class);
        if (logger != null) {
            this.log2 = logger;
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    // Calls a no-argument method of the connection by reflection
    private final void invokeGattMethod(BluetoothGatt gatt) {
        try {
            gatt.getClass().getMethod(StringDecoder.decodeKeyed("", '\u00b0', '\u000e', '\0')).invoke(gatt);
        } catch (Exception e) {
            this.log2.warn(StringDecoder.decodeKeyed("", 'Q', '\u00ff', '\u0001'));
        }
    }

    @Override // app.ble.session.GattConnection
    public boolean isNotificationReady(BluetoothGatt gatt) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeKeyed("", 'Q', '\u009b', '\u0003'));
        return false;
    }

    @Override // app.ble.session.GattConnection
    public void setConnectionPriority(BluetoothGatt gatt, int value) {
        Intrinsics.checkNotNullParameter(gatt, StringDecoder.decodeKeyed("", 'B', '\u00eb', '\u0001'));
        if (value != -1) {
            this.log2.warn(StringDecoder.decodeKeyed("", '(', '\u00a1', '\u0003'));
        }
    }

    @Override // app.ble.session.GattConnection
    public BluetoothGatt connectGatt(BluetoothDevice device, GattCallbackAdapter eventHandler) {
        Intrinsics.checkNotNullParameter(device, StringDecoder.decodeKeyed("", '\u0096', '\u00f8', '\u0002'));
        Intrinsics.checkNotNullParameter(eventHandler, StringDecoder.decode("", '\u00c5', '\0'));
        BluetoothGatt result = device.connectGatt(getContext(), getSettings().autoConnect(), eventHandler);
        Intrinsics.checkNotNullExpressionValue(result, StringDecoder.decode("", '\u00e0', '\u0003'));
        invokeGattMethod(result);
        return result;
    }

    @Override // app.ble.session.GattConnection
    public void applyMtu(int value) {
        this.log2.warn(StringDecoder.decode("", ')', '\u0004') + value + "");
    }
}
