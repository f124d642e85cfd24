package app.ble.session;

public interface NetworkMonitor {
    boolean isConnected();
    void start(SyncTarget syncTarget);
    void stop();
}
