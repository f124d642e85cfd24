package app.ble.session;

/** Told to sync when the network comes back. */
public interface SyncTarget {
    void sync();
}
