package app.ble.session;

public interface ScanStateListener {
    void onStart();

    void onStop();

    void onResult();

    /**
     * Called when no tracked devices remain
     */
    void onIdle();
}
