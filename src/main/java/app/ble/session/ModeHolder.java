package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;

import kotlin.jvm.internal.Intrinsics;

public class ModeHolder {
    public ModeListener listener;

    /**
     * Sets the listener.
     *
     * @param listener Listener to notify.
     */
    public final void setListener(ModeListener listener) {
        Intrinsics.checkNotNullParameter(listener, StringDecoder.decodeString("", '\u00bf', '\u0003'));
        this.listener = listener;
    }

    /**
     * Clears the listener.
     */
    public final void clearListener() {
        listener = null;
    }

    public final void notifyReset() {
        if (listener != null) listener.onReset();
    }

    public final void notifyModeChanged(BluetoothMode oldMode, BluetoothMode newMode) {
        Intrinsics.checkNotNullParameter(oldMode, StringDecoder.decodeStringWide("", '\u008d', '\u00ce', '\u0000'));
        Intrinsics.checkNotNullParameter(newMode, StringDecoder.decodeString("", '\u0097', '\u0000'));
        if (listener != null) listener.onModeChanged(oldMode, newMode);
    }

    public interface ModeListener {
        void onReset();

        void onModeChanged(BluetoothMode oldMode, BluetoothMode newMode);
    }
}
