package app.ble.session;

import javacard.security.Key;

public abstract class BaseCardState implements Key, CardResponder {
    public byte typeCode;
    public short size;
    
    @Override
    public byte getType() { return typeCode; }

    @Override
    public short getSize() { return size; }
}
