/*
 * Callbacks for session events: device found, connection, notified, read or written bytes, and
 * errors.
 */
package app.ble.session;

public interface GattEventListener {
    void onDeviceFound(LinkError device, long j);

    void onConnected();

    void onNotify(byte[] bArr);

    void onError(int i);

    void onRead(byte[] bArr);

    void onWrite(byte[] bArr);
}
