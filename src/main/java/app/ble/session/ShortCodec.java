package app.ble.session;

public interface ShortCodec extends ByteCodec {

    short readShort(byte[] bytes, short offset) throws OperationException;

    void writeShort(byte[] bytes, short offset, short value) throws OperationException;

    short readShortFrom(byte[] bytes, short offset) throws OperationException;

    void writeShortTo(byte[] bytes, short offset, short value) throws OperationException;

}
