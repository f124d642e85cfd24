package app.ble.session;

/** Told when tracked devices change. */
public interface ScanListener {
    void onDeviceChanged(ProximityDevice device);

    void onDeviceLost(ProximityDevice device);

    void onDeviceFound(ProximityDevice device);
}
