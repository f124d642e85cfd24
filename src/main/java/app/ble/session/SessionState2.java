package app.ble.session;

public class SessionState2 implements ByteChannel {
    public ThreadLocal<CipherContext> cipherContext = new ThreadLocal<CipherContext>() {

        @Override
        public CipherContext initialValue() {
            return new CipherContext();
        }
    };
    public ThreadLocal<SessionHolder> sessionHolder = new ThreadLocal<SessionHolder>() {

        @Override
        public SessionHolder initialValue() {
            return new SessionHolder();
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
    public SessionHolder getPayload() {
        return sessionHolder.get();
    }

    @Override
    public byte getFlags() {
        return statusByte.get();
    }

    @Override
    public CipherContext getHeader() {
        return cipherContext.get();
    }

    @Override
    public void clearBuffer() {
        if (activeFlag.get() != 0) {
            StateGuard.fail((short) 1);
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
            StateGuard.fail((short) 2);
        }
        activeFlag.set((byte) 0);
    }

    @Override
    public void writeByte(byte b) {
        statusByte.set(b);
    }
}
