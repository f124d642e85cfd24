/*
 * Keeps a listener list guarded by the instance lock and passes each adapter state on to it. A
 * separate static pair reads the current adapter state and names it for logs.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;

/**
 * The Bluetooth adapter's state, read on demand and told to listeners when it changes.
 */
public class BluetoothStateMonitor {

    public interface BluetoothStateListener {
        void onBluetoothStateChanged(Integer state);
    }

    private final ArrayList<BluetoothStateListener> listeners = new ArrayList<>();

    public BluetoothStateMonitor(Context context) {
    }

    public synchronized void registerListener(BluetoothStateListener listener) {
        // A repeat registration, judged by equals, is ignored, so each listener hears each change
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyStateChanged(Integer state) {
        ArrayList<BluetoothStateListener> copy;
        synchronized (this) {
            // Callbacks run on a copy taken under the lock, so a callback may register another
            // listener safely and the lock is not held while callbacks run.
            copy = new ArrayList<>(listeners);
        }
        for (BluetoothStateListener l : copy) {
            l.onBluetoothStateChanged(state);
        }
    }

    /**
     * The adapter state (BluetoothAdapter.STATE_*), or null without an adapter.
     */
    public static Integer read(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        // Null when the system has no Bluetooth service or no adapter.
        return adapter != null ? adapter.getState() : null;
    }

    public static String stateToString(Integer state) {
        if (state == null) {
            return "Unavailable";
        }
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                return "Off";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "TurningOn";
            case BluetoothAdapter.STATE_ON:
                return "On";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "TurningOff";
            default:
                // Any other value, such as BluetoothAdapter.ERROR, becomes Unknown- followed by
                // the number.
                return "Unknown-" + state;
        }
    }
}
