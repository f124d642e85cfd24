package app.ble.session;

public class StateHolder implements ByteChannel {
    public static Header instance;
    public static byte state = 0;
    public static byte flags;
    public static Payload holder;

    @Override
    public synchronized Header getHeader() {
        if (instance == null) {
            instance = new Header();
        }
        return this.instance;
    }

    @Override
    public synchronized Payload getPayload() {
        if (holder == null) {
            holder = new Payload();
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
            SessionStateException.fail((short) 1);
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
            SessionStateException.fail((short) 2);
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
