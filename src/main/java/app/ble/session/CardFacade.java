package app.ble.session;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.Shareable;
import javacard.framework.SystemException;

public class CardFacade {
    public static ByteChannel impl = new StateHolder();

    public static final short STATUS_WORD_A = 0x6444;
    public static final short STATUS_WORD_B = 0x202;
    public static final short STATUS_WORD_C = 0x6424;

    public static void resetImpl() {
        impl.flush();
    }

    public static void initCard() {
        impl.clearBuffer();
    }

    public static BinaryPayload getResult(AID m) {
        return impl.getPayload().resultFor(m);
    }

    public static void setMode(byte b) {
        impl.writeByte(b);
    }

    public static boolean isFalse() {
        return false;
    }

    public static short readShortAt(byte[] data, short s) {
        return impl.getPayload().readShortFrom(data, s);
    }

    public static AID openMessage(byte[] data, short offset, byte length) {
        return impl.getPayload().openMessageBytes(data, offset, length);
    }

    public static void ensureImpl() {
        if (!(impl instanceof SessionState2)) {
            SessionState2 obj = new SessionState2();
            impl = obj;
        }
    }

    public static void writeData(byte[] data, short offset, short len) {
        impl.getPayload().writeRange(data, offset, len);
    }

    public static Object[] readObjects(short offset, byte len) {
        return impl.getHeader().readObjectArray(offset, len);
    }

    public static boolean[] readFlags(short offset, byte len) {
        return impl.getHeader().readBooleans(offset, len);
    }

    public static AID getMessage() {
        return impl.getPayload().currentMessage();
    }

    public static BinaryPayload wrapResult(SessionParams r) {
        return impl.getPayload().wrapParams(r);
    }

    public static boolean isReady(Applet handler) {
        return impl.getPayload().acceptsHandler(handler);
    }

    public static void sendWithData(Applet handler, byte[] data, short offset, byte length) throws SystemException {
        impl.getPayload().sendTo(new AID(data, offset, length), handler);
    }

    public static CardPayload getSession() {
        return impl.getPayload();
    }

    public static void resetSession() {
        impl.resetState();
    }

    public static void clearData() {
        impl.close();
    }

    public static AID createMessage() {
        return impl.getPayload().newMessage();
    }

    public static short getMaxShortE() {
        return Short.MAX_VALUE;
    }

    public static void setStatusByte(byte b) {
        impl.getHeader().setStatus(b);
    }

    public static byte readByteValue() {
        return impl.readByte();
    }

    public static short getMaxShort() {
        return Short.MAX_VALUE;
    }

    public static void sendMessage(Applet handler) throws SystemException {
        impl.getPayload().sendTo(null, handler);
    }

    public static byte getStatusValue() {
        return impl.getFlags();
    }

    public static short getMaxShortC() {
        return Short.MAX_VALUE;
    }

    public static byte checkObject(Object o) {
        return impl.getHeader().matchObject(o);
    }

    public static short getMaxShortB() {
        return Short.MAX_VALUE;
    }

    public static byte[] readBytes(short offset, byte len) {
        return impl.getHeader().readByteArray(offset, len);
    }

    public static void noop() {}

    public static BinaryPayload wrapCommand(SessionParams p) {
        return impl.getPayload().wrapCommandAs(p);
    }

    public static byte peekByte() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static boolean checkMessage(AID m) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static short getMaxShortD() {
        return Short.MAX_VALUE;
    }

    public static Shareable findHandler(AID m, byte b) {
        Applet h = impl.getPayload().lookupHandler(m);
        if (h != null) return h.getShareableInterfaceObject(impl.getPayload().newMessage(), b);
        return null;
    }

    public static short[] readShorts(short offset, byte len) {
        return impl.getHeader().readShortArray(offset, len);
    }

}
