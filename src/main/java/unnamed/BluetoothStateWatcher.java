/*
 * A broadcast receiver that registers itself for adapter state changes on the application context
 * when it is built, and passes each new state to the monitor.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Feeds the system's Bluetooth state broadcasts into a BluetoothStateMonitor.
 */
public class BluetoothStateWatcher extends BroadcastReceiver {

    private final BluetoothStateMonitor monitor;

    public BluetoothStateWatcher(Context context, BluetoothStateMonitor monitor) {
        this.monitor = monitor;
        context.getApplicationContext().registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the state extra is passed on as BluetoothAdapter.ERROR.
        monitor.notifyStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
    }
}
