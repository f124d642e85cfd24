/*
 * Listener callbacks for connection, advertising, permission-check and Bluetooth-enable events.
 */
package app.ble.session;

public interface SessionEvents {
    void onConnecting();

    void onDisconnected();

    void onAdvertisingStarting();

    void onAdvertisingStopping();

    void onCheckPermissions();

    void onEnableBluetooth();
}
