/*
 * Tracks one command/response exchange over sendBuffer, with progress kept in statusBuffer and
 * flags. Input goes through getIncomingLength, then receiveBytes. Output needs setIncomingFlag (or
 * setIncomingFlagSimple), then setOutgoingLength, then sendOutgoing or sendBytes. Each step throws
 * ILLEGAL_USE when it is called out of that order or repeated, and reset clears everything for the
 * next exchange.
 */
package app.ble.session;

import javacard.framework.APDUException;
import javacard.framework.Util;

public final class ApduBuffer {

    public static final byte CODE_ZERO = 0;
    public static final byte CODE_A = 1;
    public static final byte CODE_B = 6;
    public static final byte CODE_C = 6;
    public static final byte CODE_D = 6;
    public static final byte CODE_E = 2;
    public static final byte CODE_F = 2;
    public static final byte CODE_G = 2;
    public static final byte NIBBLE_A = 4;
    public static final byte NIBBLE_B = 4;
    public static final byte NIBBLE_C = 4;
    public static final byte INS_NONE = (byte) 0xFF;
    public static final byte CLA_DEFAULT = 0x00;
    public static final short BUFFER_SIZE = (short) 300;
    public static final byte P1_FIELD = 3;
    public static final byte P2_FIELD = 3;
    public static final byte P3_NONE = 0;
    public static final byte LC_FIELD = 3;
    public static final byte OFFSET_A = 5;
    public static final byte OFFSET_B = 5;
    public static final byte OFFSET_C = 5;
    public static final byte FLAG_A = 1;
    public static final short MAX_LEN = 1;
    public static final byte ZERO_A = 0x00;
    public static final byte ZERO_B = 0x00;
    public static final byte ZERO_C = 0x00;
    public static final short MAX_DATA = 258;
    public static final byte FLAG_B = 1;
    public static final byte FLAG_MINUS = (byte) 0xFE;
    public static final byte FLAG_NEG = (byte) 0xFD;
    public static final byte FLAG_ONE = (byte) 1;
    public static final byte MASK_HIGH = (byte) 0x90;
    public static final byte MASK_SIGN = (byte) 0x80;
    public static final byte MASK_TOP = (byte) 0xA0;
    public static final byte MASK_LOW = (byte) 0xFC;
    public static final byte NIBBLE_MAX = (byte) 0x0F;
    public static final byte SW_MASK_HIGH = (byte) 0xF0;

    /**
     * Holds the command header, with its length byte at index 4 and data from index 5, and the
     * bytes staged for CardFacade.writeData.
     */
    public byte[] sendBuffer = CardApi.createByteArray(BUFFER_SIZE, (byte) 1);
    // Lengths and the current state (index 4) of the exchange.
    public byte[] statusBuffer = CardApi.createByteArray((short) 6, (byte) 1);
    /**
     * Index 0 marks outgoing started, 1 outgoing length set, 2 a length of 256, and 3 is set only
     * by setIncomingFlagSimple. Index 4 marks incoming started, and index 5 is only read, where
     * true blocks sendOutgoing.
     */
    public boolean[] flags = CardApi.createBooleanArray((short) 6, (byte) 1);

    public static byte getCurrentCla() {
        return CardFacade.getStatusValue();
    }

    /**
     * Keeps the high nibble of b only if it is 0x80, 0x90 or 0xA0, and the low nibble only if it
     * is 0 or 1, zeroing the rest. So 0x91 stays 0x91, 0x92 becomes 0x90, and 0xB1 becomes 0x01.
     */
    public static void setResponseByte(byte b) {
        byte base = (byte) (b & SW_MASK_HIGH);
        byte nibble = (byte) (b & NIBBLE_MAX);
        byte response = 0;
        switch (base) {
            case MASK_SIGN:
            case MASK_HIGH:
            case MASK_TOP:
                response = base;
                break;
        }
        switch (nibble) {
            case CODE_ZERO:
            case CODE_A:
                response |= nibble;
                break;
        }
        CardFacade.setMode(response);
    }

    public ApduBuffer() {
    }

    /**
     * These four static accessors always throw UnsupportedOperationException, so callers must work
     * through an instance.
     */
    public static ApduBuffer getCurrent() throws SecurityException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }

    public static byte getInstructionByte() {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }

    public static void throwStaticError() throws APDUException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }

    public static byte[] getCurrentBuffer() throws SecurityException {
        throw new UnsupportedOperationException("Static access to current APDU not supported");
    }

    public byte[] getBuffer() {
        return sendBuffer;
    }

    /**
     * Needs flags[0] and runs once per exchange. The length is kept in one byte, so 256 wraps to 0
     * and flags[2] records it. Lengths outside 0 to 256 throw BAD_LENGTH before any state changes.
     */
    public void setOutgoingLength(short length) throws APDUException {
        if (!flags[0]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        if (flags[FLAG_B]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        if ((length > 256) || (length < 0)) {
            APDUException.throwIt(APDUException.BAD_LENGTH);
        }
        flags[FLAG_B] = true;
        statusBuffer[4] = NIBBLE_B;
        statusBuffer[FLAG_B] = (byte) length;
        if (length == 256) {
            flags[2] = true;
        }
    }

    /**
     * Sends data in chunks no longer than sendBuffer, each copied to offset 0 and passed to
     * sendOutgoing, so that method's order and length checks apply to every chunk. For example,
     * 700 bytes go out as 300, 300 and 100, and a remaining of zero or less sends nothing.
     */
    public void sendBytes(byte[] sendData, short offset, short remaining) throws APDUException, SecurityException {
        short bufferLength = (short) sendBuffer.length;
        short sendLength;
        while (remaining > 0) {
            sendLength = (remaining < bufferLength) ? remaining : bufferLength;
            Util.arrayCopyNonAtomic(sendData, offset, sendBuffer, (short) 0, sendLength);
            sendOutgoing((short) 0, sendLength);
            remaining -= sendLength;
            offset += sendLength;
        }
    }

    /**
     * Sets flags[0] and state 3, then returns the expected length from getLeLength.
     */
    public short setIncomingFlag() throws APDUException {
        if (flags[0]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        flags[0] = true;
        statusBuffer[4] = 3;
        return getLeLength();
    }

    /**
     * Needed between exchanges, because otherwise the once-only checks keep throwing ILLEGAL_USE.
     */
    public void reset() {
        Util.arrayFillNonAtomic(sendBuffer, (short) 0, (short) sendBuffer.length, (byte) 0);
        Util.arrayFillNonAtomic(statusBuffer, (short) 0, (short) statusBuffer.length, (byte) 0);
        for (byte i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
    }

    /**
     * Returns how many incoming bytes are now available. A pending count at index 3 is returned
     * and cleared first. Otherwise CardFacade.readShortAt gives the count, a negative result
     * throws IO_ERROR, and the remaining total at index 2 shrinks. For example, a total of 10 and
     * a read of 4 leave 6 with state 1, and the state becomes 2 once the total is 0.
     */
    public short receiveBytes(short offset) throws APDUException {
        if (!flags[4] || flags[0]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        short total = (short) (statusBuffer[2] & 0xFF);
        if ((offset < 0) || ((total >= 1) && ((short) (offset + 1) >= 133))) {
            APDUException.throwIt(APDUException.BUFFER_BOUNDS);
        }
        short pendingShort = (short) (statusBuffer[3] & 0xFF);
        if (pendingShort != 0) {
            statusBuffer[3] = 0;
            statusBuffer[4] = total == 0 ? CODE_E : CODE_A;
            return pendingShort;
        }
        if (total != 0) {
            short read = CardFacade.readShortAt(sendBuffer, offset);
            if (read < 0) {
                APDUException.throwIt(APDUException.IO_ERROR);
            }
            total -= read;
            statusBuffer[2] = (byte) total;
            statusBuffer[4] = total == 0 ? CODE_E : CODE_A;
            return read;
        }
        statusBuffer[4] = CODE_E;
        return (short) 0;
    }

    /**
     * Undoes the one-byte wrap: flags[2] means 256, otherwise index 1 is read unsigned.
     */
    private short getResponseLength() {
        return flags[2] ? (short) 256 : (short) (statusBuffer[1] & 0xFF);
    }

    public void setOutgoing(short offset, short length) throws APDUException {
        setIncomingFlag();
        setOutgoingLength(length);
        sendOutgoing(offset, length);
    }

    /**
     * Index 0 holds the expected length, where 0 means 256 (MAX_DATA - 2) and any other value is
     * read unsigned, so 0xC8 gives 200.
     */
    private short getLeLength() {
        return statusBuffer[0] == 0 ? (short) (MAX_DATA - 2) : (short) (statusBuffer[0] & 0xFF);
    }

    /**
     * Requires flags[1] and a clear flags[5]. A zero length returns before the length check and
     * changes nothing, while any other length may not exceed what remains of the response.
     */
    public void sendOutgoing(short offset, short length) throws APDUException {
        if ((offset < 0) || (length < 0) || ((short) (offset + length) > BUFFER_SIZE)) {
            APDUException.throwIt(APDUException.BUFFER_BOUNDS);
        }
        if (!flags[1]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        if (flags[5]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        if (length == 0) {
            return;
        }
        short responseLength = getResponseLength();
        if (length > responseLength) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        getLeLength();
        // Indexes 0 and 1 then both hold what is left, with state 6 at zero and 5 otherwise. With
        // 100 declared, sending 40 leaves 60 (state 5), and then sending 60 leaves 0 (state 6).
        CardFacade.writeData(sendBuffer, offset, length);
        short leLength = (short) (responseLength - length);
        statusBuffer[4] = leLength == 0 ? CODE_B : OFFSET_A;
        statusBuffer[0] = statusBuffer[1] = (byte) leLength;
    }

    /**
     * The first call takes the total from header byte 4 and reads from offset 5, just after the
     * header. A later call reaches receiveBytes only while index 3 holds a pending count;
     * otherwise it throws ILLEGAL_USE.
     */
    public short getIncomingLength() throws APDUException {
        if (statusBuffer[3] == 0) {
            if (flags[4] || flags[0]) {
                APDUException.throwIt(APDUException.ILLEGAL_USE);
            }
            flags[4] = true;
            statusBuffer[2] = sendBuffer[4];
            statusBuffer[0] = 0;
        }
        return receiveBytes((short) 5);
    }

    public byte getP1() {
        return statusBuffer[4];
    }

    public short setIncomingFlagSimple() throws APDUException {
        if (flags[0]) {
            APDUException.throwIt(APDUException.ILLEGAL_USE);
        }
        flags[0] = true;
        this.flags[3] = true;
        this.statusBuffer[4] = (byte) 3;
        return getLeLength();
    }

    public byte getZeroValue() {
        return (byte) ((byte) 3 - 3);
    }

    public static short getDefaultValue() {
        return (short) ((short) 5 - 4);
    }

    /**
     * Field initializers run before this body, so rawData is copied into the existing sendBuffer
     * from index 0. Input longer than sendBuffer throws ArrayIndexOutOfBoundsException.
     */
    public ApduBuffer(byte[] rawData) {
        super();
        int count = rawData.length;
        int j = 0;
        for (int k = 0; k < count; ) {
            this.sendBuffer[j] = rawData[k];
            j++;
            k++;
        }
    }

    public static short getMaxData() {
        return MAX_DATA;
    }

}
