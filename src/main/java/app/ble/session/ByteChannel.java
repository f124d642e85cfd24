package app.ble.session;

public interface ByteChannel {
    Payload getPayload();

    byte getFlags();

    Header getHeader();

    void clearBuffer();

    void resetState();

    void flush();

    byte readByte();

    void close();

    void writeByte(byte value);
}
