package app.ble.session;

/** Told when the network comes back, so that it can sync. */
public interface SyncTarget {
    void onStorageReady();
}
