package unnamed;

import android.content.Context;

import com.brivono.fs.trframework.UUPeripheral;

/**
 * Stand-in for the BLE helper library's (UU toolbox) connect and disconnect entry points.
 */
public final class PeripheralConnector {

    private PeripheralConnector() {
    }

    public static void connect(Context context, UUPeripheral peripheral, boolean autoConnect, long timeout, long disconnectTimeout, ConnectListener listener) {
        peripheral.connect(context, autoConnect, timeout, disconnectTimeout, listener);
    }

    public static void disconnect(UUPeripheral peripheral) {
        peripheral.disconnect();
    }
}
