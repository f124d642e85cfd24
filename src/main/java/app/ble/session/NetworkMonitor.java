package app.ble.session;

public interface NetworkMonitor {
    boolean isConnected();
    void start(SyncTarget syncTarget);
    void stop();

    /** The id the statistics report this device by. */
    String getDeviceId();
}
