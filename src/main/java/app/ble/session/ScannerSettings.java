package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * The owner of the phone's GATT server (BleServer): gives each central that connects its session and hears of the
 * session's states and of the central leaving. Its members are named as ReaderConnectionHandler declares them.
 */
public interface ScannerSettings {
    /** A session for a central that connected, or null when none may run now. */
    SessionStateHandler onReaderDiscovered(DeviceInfo deviceInfo);

    void onSessionStateUpdate(SessionState state);

    void onBleDisconnected(DeviceInfo deviceInfo, SessionState state);

    void onServerStarted();

    void onServerStopped();
}
