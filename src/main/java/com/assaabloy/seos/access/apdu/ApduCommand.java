/*
 * Builds command APDUs from fields or parses them from bytes or hex, and writes them back in ISO
 * 7816-4 short or extended length form. Le is stored as a byte count, so an encoded 00 means 256
 * and 0000 means 65536. Header and data are copied in and out, so a built command cannot change.
 */
package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** An ISO 7816-4 command APDU: header (CLA INS P1 P2), optional data and optional expected length. */
public final class ApduCommand {
    private static final int INS_SELECT = 0xA4;
    private static final int P1_SELECT_BY_AID = 0x04;

    private final byte[] header;
    private final byte[] data;
    private final Integer le;

    public ApduCommand(int cla, int ins, int p1, int p2, byte[] data, Integer le) {
        this.header = new byte[] {(byte) cla, (byte) ins, (byte) p1, (byte) p2};
        // Null data becomes an empty array, so no body and an empty body encode alike.
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le;
    }

    /** Parses a command in short or extended length form. */
    public static ApduCommand parse(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            throw new IllegalArgumentException("An APDU has at least 4 bytes");
        }
        int cla = bytes[0] & 0xFF, ins = bytes[1] & 0xFF, p1 = bytes[2] & 0xFF, p2 = bytes[3] & 0xFF;
        int rest = bytes.length - 4;
        if (rest == 0) {
            return new ApduCommand(cla, ins, p1, p2, null, null);
        }
        // One byte after the header is Le alone; a nonzero first byte is the Lc of a short body; a
        // zero first byte followed by more bytes starts an extended length.
        int first = bytes[4] & 0xFF;
        if (rest == 1) {
            return new ApduCommand(cla, ins, p1, p2, null, first == 0 ? 256 : first);
        }
        if (first != 0) {
            // Example: 00 A4 04 00 02 3F 00 has rest 3 = 1 + Lc, so the data is 3F 00 and there is
            // no Le.
            if (rest == 1 + first) {
                return new ApduCommand(cla, ins, p1, p2, Arrays.copyOfRange(bytes, 5, 5 + first), null);
            }
            if (rest == 2 + first) {
                int le = bytes[5 + first] & 0xFF;
                return new ApduCommand(cla, ins, p1, p2, Arrays.copyOfRange(bytes, 5, 5 + first), le == 0 ? 256 : le);
            }
            throw new IllegalArgumentException("Bad APDU length");
        }
        int extended = ((bytes[5] & 0xFF) << 8) | (bytes[6] & 0xFF);
        if (rest == 3) {
            return new ApduCommand(cla, ins, p1, p2, null, extended == 0 ? 65536 : extended);
        }
        // Extended form: rest 3 + Lc is a body only, 5 + Lc adds a two-byte Le after it.
        if (rest == 3 + extended || rest == 5 + extended) {
            byte[] body = Arrays.copyOfRange(bytes, 7, 7 + extended);
            Integer le = null;
            if (rest == 5 + extended) {
                int value = ((bytes[7 + extended] & 0xFF) << 8) | (bytes[8 + extended] & 0xFF);
                le = value == 0 ? 65536 : value;
            }
            return new ApduCommand(cla, ins, p1, p2, body, le);
        }
        throw new IllegalArgumentException("Bad APDU length");
    }

    public static ApduCommand parseHexString(String hex) {
        return parse(HexUtils.toBytes(hex));
    }

    public byte[] getHeader() {
        return header.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    public boolean isSelectAid() {
        return (header[1] & 0xFF) == INS_SELECT && (header[2] & 0xFF) == P1_SELECT_BY_AID;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, 4);
        // Once the body exceeds 255 bytes or Le exceeds 256, both lengths use the extended form.
        boolean extended = data.length > 255 || (le != null && le > 256);
        if (data.length > 0) {
            if (extended) {
                out.write(0);
                out.write(data.length >> 8);
            }
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        if (le != null) {
            if (extended) {
                // An extended Le with no body needs its own leading zero byte, which Lc would
                // otherwise have supplied.
                if (data.length == 0) {
                    out.write(0);
                }
                out.write(le >> 8);
            }
            // write keeps only the low eight bits, so 256 becomes 00 and, in extended form, 65536
            // becomes 00 00.
            out.write(le);
        }
        return out.toByteArray();
    }

    public String toHexString() {
        return HexUtils.toHex(toBytes());
    }
}
