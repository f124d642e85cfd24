package app.ble.session;

public interface SessionParams {
    int getSequence();

    byte getProtocolVersion();

    byte[] getSessionId();

    byte getKeyId();

    byte getFlags();

    short getLength();

    byte getStatus();
}
