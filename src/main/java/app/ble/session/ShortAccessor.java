package app.ble.session;

public interface ShortAccessor extends ShortAccessorBase {
    short readShort(byte[] buffer, short offset) throws AccessException;

    void writeShort(byte[] buffer, short offset, short value) throws AccessException;

    short readShortChecked(byte[] buffer, short offset) throws AccessException;

    void writeShortChecked(byte[] buffer, short offset, short value) throws AccessException;
}
