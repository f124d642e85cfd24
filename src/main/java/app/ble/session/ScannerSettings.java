package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/** What the GATT server (BleServer) reports to and asks of the peripheral session owner. */
public interface ScannerSettings {
    /** A session for a central that connected, or null when none may run now. */
    SessionStateHandler createSession(DeviceInfo deviceInfo);

    void notifyState(SessionState state);

    void reportDisconnect(DeviceInfo deviceInfo, SessionState state);

    void onServerStarted();

    void onServerStopped();
}
