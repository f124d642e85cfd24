/*
 * Contract for an object that tracks a session's key, integer state and connection status, and
 * decides which devices are allowed.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.Device;

public interface SessionStateHandler {

    byte[] getKey();

    boolean isAuthenticated();

    void setKey(byte[] key);

    void setState(int state);

    void start();

    boolean isBusy();

    boolean isConnected();

    boolean isDeviceAllowed(Device device);

    void clearSession();
}
