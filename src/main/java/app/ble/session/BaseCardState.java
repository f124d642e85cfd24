package app.ble.session;

public abstract class BaseCardState implements CardRecord, CardResponder {
    public byte typeCode;
    public short size;
    
    @Override
    public byte readByte() { return typeCode; }

    @Override
    public short readShort() { return size; }
}
