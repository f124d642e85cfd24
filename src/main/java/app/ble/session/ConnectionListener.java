package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/** Told how a GATT connection to a reader goes. */
public interface ConnectionListener {
    void onStateChanged(SessionState state);

    void onDeviceConnected(ProximityDevice device, int attemptsLeft);

    void onDisconnected(ProximityDevice device, SessionState state);

    void onConnectionFailed(ProximityDevice device, SessionState state);
}
