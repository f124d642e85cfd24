/*
 * Callbacks for when a reader starts, delivers a buffer, and stops.
 */
package app.ble.session;

public interface ReaderListener {
    void onStarted();

    void onResult(PacketBuffer buffer);

    void onStopped();
}
