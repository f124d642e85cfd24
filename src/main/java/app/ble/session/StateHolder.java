package app.ble.session;

import javacard.framework.TransactionException;

public class StateHolder implements ByteChannel {
    public static Header instance;
    public static byte state = 0;
    public static byte flags;
    public static CardPayload holder;

    @Override
    public synchronized Header getHeader() {
        if (instance == null) {
            instance = new Header();
        }
        return this.instance;
    }

    @Override
    public synchronized CardPayload getPayload() {
        if (holder == null) {
            holder = new CardPayload();
        }
        return holder;
    }

    @Override
    public synchronized void flush() {
        this.state = 0;
    }

    @Override
    public synchronized void clearBuffer() {
        if (this.state != 0) {
            TransactionException.throwIt((short) 1);
        }

        this.state = 1;
    }

    @Override
    public void resetState() {
        this.holder.reset();

    }

    @Override
    public synchronized void close() {
        if (this.state == 0) {
            TransactionException.throwIt((short) 2);
        }

        this.state = 0;
    }

    @Override
    public synchronized byte readByte() {
        return state;
    }

    @Override
    public void writeByte(byte b) {
        this.flags = b;
    }

    @Override
    public byte getFlags() {
        return flags;
    }
}
