/*
 * Contract for a named channel that processes byte messages and reports its status.
 */
package app.ble.session;

public interface SecureChannel2 {
    byte[] process(byte[] data);

    void close();

    boolean isOpen();

    int getStatus();

    byte[] getResponse();

    boolean isReady();

    String getName();
}
