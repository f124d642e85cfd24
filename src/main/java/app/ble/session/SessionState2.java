package app.ble.session;

import javacard.framework.TransactionException;

public class SessionState2 implements ByteChannel {
    public ThreadLocal<Header> cipherContext = new ThreadLocal<Header>() {

        @Override
        public Header initialValue() {
            return new Header();
        }
    };
    public ThreadLocal<CardPayload> sessionHolder = new ThreadLocal<CardPayload>() {

        @Override
        public CardPayload initialValue() {
            return new CardPayload();
        }
    };
    public ThreadLocal<Byte> activeFlag = new ThreadLocal<Byte>() {

        @Override
        public Byte initialValue() {
            return 0;
        }

    };
    public ThreadLocal<Byte> statusByte = new ThreadLocal<Byte>() {

        @Override
        public Byte initialValue() {
            return 0;
        }

    };

    @Override
    public CardPayload getPayload() {
        return sessionHolder.get();
    }

    @Override
    public byte getFlags() {
        return statusByte.get();
    }

    @Override
    public Header getHeader() {
        return cipherContext.get();
    }

    @Override
    public void clearBuffer() {
        if (activeFlag.get() != 0) {
            TransactionException.throwIt((short) 1);
        }
        activeFlag.set((byte) 1);
    }

    @Override
    public void resetState() {
        sessionHolder.get().reset();
        sessionHolder.remove();
    }

    @Override
    public void flush() {
        activeFlag.set((byte) 0);
    }

    @Override
    public byte readByte() {
        return activeFlag.get();
    }

    @Override
    public void close() {
        if (activeFlag.get() == 0) {
            TransactionException.throwIt((short) 2);
        }
        activeFlag.set((byte) 0);
    }

    @Override
    public void writeByte(byte b) {
        statusByte.set(b);
    }
}
