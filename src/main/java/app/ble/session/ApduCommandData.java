/*
 * Wraps a raw command APDU for the session layer: the constructor stores a copy with any trailing
 * length byte split off, and each getter reads one fixed header position or the bytes after it.
 */
package app.ble.session;

import java.util.Arrays;

public class ApduCommandData implements SessionParams {

    public byte[] apdu;
    public byte trailer = 0x00;

    /**
     * A 5-byte input gives up its fifth byte as the trailer; otherwise a byte beyond the Lc body
     * does, e.g. 8 bytes with byte 4 equal to 2 gives 8 > 7, so 7 bytes are kept.
     */
    public ApduCommandData(byte[] apdu) {
        // A trailing Le byte is split off from the command body
        if (apdu.length == 5) {
            this.apdu = Arrays.copyOf(apdu, apdu.length - 1);
            this.trailer = apdu[apdu.length - 1];
        } else if (apdu.length > 4 && apdu.length > ((apdu[4] & 0xFF) + 5)) {
            this.apdu = Arrays.copyOf(apdu, apdu.length - 1);
            this.trailer = apdu[apdu.length - 1];
        } else {
            this.apdu = Arrays.copyOf(apdu, apdu.length);
        }
    }

    @Override
    public int getSequence() {
        if (apdu.length <= 4) return 0;
        return apdu[4] & 0xFF;
    }

    @Override
    public byte getProtocolVersion() {
        return apdu[2];
    }

    @Override
    public byte[] getSessionId() {
        if (apdu.length <= 4) return new byte[0];
        return Arrays.copyOfRange(apdu, 5, apdu.length);
    }

    @Override
    public byte getKeyId() {
        return apdu[3];
    }

    @Override
    public byte getFlags() {
        return apdu[1];
    }

    @Override
    public short getLength() {
        // Zero when no trailer was split off.
        return (short) (trailer & 0xFF);
    }

    @Override
    public byte getStatus() {
        return apdu[0];
    }
}
