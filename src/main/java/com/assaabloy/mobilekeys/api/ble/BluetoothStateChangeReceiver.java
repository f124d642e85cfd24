/*
 * Wraps a broadcast receiver for adapter state changes. register() subscribes it on the stored
 * Context, onReceive maps the new state to one of two listener calls, and unRegister() removes it.
 * register must come first, because Android throws IllegalArgumentException when a receiver that
 * is not registered is unregistered.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when Bluetooth is switched on or off. */
public final class BluetoothStateChangeReceiver extends BroadcastReceiver {
    public interface BluetoothStateChangedListener {
        void onBluetoothEnabled();

        void onBluetoothDisabled();
    }

    private final BluetoothStateChangedListener listener;
    private final Context context;

    public BluetoothStateChangeReceiver(BluetoothStateChangedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void register() {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unRegister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to ERROR, which matches neither branch. The transitional
        // TURNING_ON and TURNING_OFF states also fall through, so the listener hears only the
        // settled ON and OFF states.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBluetoothEnabled();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBluetoothDisabled();
        }
    }
}
