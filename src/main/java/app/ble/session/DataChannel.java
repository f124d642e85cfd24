package app.ble.session;

public interface DataChannel extends Readable, Writable {
    short read(byte[] buffer, short offset) throws CardException;

    void write(byte[] buffer, short offset, short length) throws CardException;
}
