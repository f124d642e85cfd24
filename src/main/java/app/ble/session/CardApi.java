/*
 * Static entry points that forward to CardFacade calls. They create byte, short, boolean and
 * object arrays from a length and a mode byte; create, open, check and look up AID-typed message
 * objects; read protocol and limit values; and start or end card operations. getModeStatus is the
 * only method with its own branching, and getMaxLength returns a constant. No state is kept
 * besides sharedApdu.
 */
package app.ble.session;

import javacard.framework.AID;
import javacard.framework.Shareable;
import javacard.framework.SystemException;
import javacard.framework.TransactionException;

public final class CardApi {
    public static final byte STATE_IDLE = 0x00;
    public static final byte STATE_READY = 0x01;
    public static final byte STATE_BUSY = 0x02;

    /**
     * Built with the no-argument constructor when CardApi is initialized, so its arrays come from
     * createByteArray and createBooleanArray through CardFacade.
     */
    public static ApduBuffer sharedApdu = new ApduBuffer();

    public static final byte MODE_NONE = 0x00;
    public static final byte MODE_READ = 0x01;
    public static final byte MODE_WRITE = 0x02;
    public static final short MAX_RESPONSE_LENGTH = 514;

    public static boolean[] createBooleanArray(short length, byte mode) throws NegativeArraySizeException, SystemException {
        return CardFacade.readFlags(length, mode);
    }

    public static boolean isEnabled() {
        return CardFacade.isFalse();
    }

    public static byte[] createByteArray(short length, byte mode) throws NegativeArraySizeException, SystemException {
        return CardFacade.readBytes(length, mode);
    }

    public static short getDefaultLength() {
        return CardFacade.getMaxShortC();
    }

    public static Object[] createObjectArray(short length, byte mode) throws NegativeArraySizeException, SystemException {
        return CardFacade.readObjects(length, mode);
    }

    public static void setMode(byte mode) {
        CardFacade.setStatusByte(mode);
    }

    public static AID getNewTransaction() {
        return CardFacade.createMessage();
    }

    public static short[] createShortArray(short length, byte mode) throws NegativeArraySizeException, SystemException {
        return CardFacade.readShorts(length, mode);
    }

    public static short getTimeout() {
        return CardFacade.getMaxShortE();
    }

    public static AID wrapBuffer(byte[] data, short offset, byte flags) {
        return CardFacade.openMessage(data, offset, flags);
    }

    public static boolean isValid(AID messageObj) {
        return CardFacade.checkMessage(messageObj);
    }

    public static void finish() throws TransactionException {
        CardFacade.initCard();
    }

    public static byte asByte(Object value) {
        return CardFacade.checkObject(value);
    }

    public static byte getProtocolByte() {
        return CardFacade.readByteValue();
    }

    /**
     * Maps MODE_NONE, MODE_READ and MODE_WRITE to three separate CardFacade limits. Any other byte
     * throws ILLEGAL_VALUE, and the trailing return 0 is never reached because throwIt always
     * throws.
     */
    public static short getModeStatus(byte mode) throws SystemException {
        switch (mode) {
            case MODE_NONE:
                return CardFacade.getMaxShortD();
            case MODE_READ:
                return CardFacade.getMaxShortB();
            case MODE_WRITE:
                return CardFacade.getMaxShort();
            default:
                SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }
        return 0x00;
    }

    public static void disable() throws TransactionException {
        CardFacade.clearData();
    }

    public static void enable() throws TransactionException {
        CardFacade.resetImpl();
    }

    /**
     * Makes the same CardFacade.readByteValue call as getProtocolByte.
     */
    public static byte getDefaultByte() {
        return CardFacade.readByteValue();
    }

    public static Shareable wrapResult(AID messageObj, byte flags) {
        return CardFacade.findHandler(messageObj, flags);
    }

    public static AID getCurrentTransaction() {
        return CardFacade.getMessage();
    }

    public static short getMaxLength() {
        return MAX_RESPONSE_LENGTH;
    }

    /**
     * Calls CardFacade.noop, and no state in this class changes.
     */
    public static void reset() throws SystemException {
        CardFacade.noop();
    }
}
