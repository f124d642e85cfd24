/*
 * Declares a channel that reads and writes single bytes and exposes its payload, flags and header.
 */
package app.ble.session;

public interface ByteChannel {
    CardPayload getPayload();

    byte getFlags();

    Header getHeader();

    void clearBuffer();

    void resetState();

    void flush();

    byte readByte();

    void close();

    void writeByte(byte value);
}
