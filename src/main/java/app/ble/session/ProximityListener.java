/*
 * Receives found, lost and changed notifications, each carrying the ProximityDevice concerned.
 */
package app.ble.session;

public interface ProximityListener {
    void onDeviceFound(ProximityDevice device);
    void onDeviceLost(ProximityDevice device);
    void onDeviceChanged(ProximityDevice device);
}
