package unnamed;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Byte and bit helpers of the lock framework. Where an order argument is taken, 0 is little-endian
 * and 1 is big-endian; the forms without one read big-endian.
 */
public final class BitUtils {

    private BitUtils() {
    }

    public static long readNumber(int order, byte[] data, int offset, int length) {
        long result = 0;
        for (int i = 0; i < length; i++) {
            int index = order == 0 ? offset + length - 1 - i : offset + i;
            result = (result << 8) | (data[index] & 0xFF);
        }
        return result;
    }

    /**
     * Reads the four bytes at offset.
     */
    public static long readNumber(int order, byte[] data, int offset) {
        return readNumber(order, data, offset, 4);
    }

    public static void writeNumber(int order, byte[] data, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            int index = order == 0 ? offset + i : offset + length - 1 - i;
            data[index] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Writes four bytes at offset.
     */
    public static void writeNumber(int order, byte[] data, int offset, long value) {
        writeNumber(order, data, offset, value, 4);
    }

    public static int readUInt8(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }

    public static int readUInt16(int order, byte[] data, int offset) {
        return (int) readNumber(order, data, offset, 2);
    }

    public static int readUInt16(byte[] data, int offset) {
        return readUInt16(1, data, offset);
    }

    public static long readUInt32(int order, byte[] data, int offset) {
        return readNumber(order, data, offset, 4);
    }

    public static void writeUInt8(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    public static void writeUInt16(int order, byte[] data, int offset, int value) {
        writeNumber(order, data, offset, value, 2);
    }

    public static int readWord(byte[] data, int offset) {
        return readUInt16(1, data, offset);
    }

    public static int readWordReversed(byte[] data, int offset) {
        return readUInt16(0, data, offset);
    }

    public static boolean isBitSet(long value, long bit) {
        return (value & bit) == bit;
    }

    public static void copy(byte[] src, int srcOffset, byte[] dest, int destOffset, int length) {
        System.arraycopy(src, srcOffset, dest, destOffset, length);
    }

    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static byte[] subArray(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /**
     * Six bytes: year since 2000, month, day, hour, minute, second, in UTC; returns epoch millis.
     */
    public static long readDateTime(byte[] data, int offset) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2000 + readUInt8(data, offset), readUInt8(data, offset + 1) - 1, readUInt8(data, offset + 2),
                readUInt8(data, offset + 3), readUInt8(data, offset + 4), readUInt8(data, offset + 5));
        return c.getTimeInMillis();
    }

    /**
     * Four bytes, big-endian seconds since 1970 in UTC; returns epoch millis.
     */
    public static long readTimestamp(byte[] data, int offset) {
        return readUInt32(1, data, offset) * 1000L;
    }

    public static long parseLong(String text, int radix, long defaultValue) {
        try {
            return Long.parseLong(text, radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Checks that count bytes follow offset and returns the offset after them.
     */
    public static int skipBytes(byte[] data, int offset, int count) {
        if (offset + count > data.length) {
            throw new IndexOutOfBoundsException("need " + count + " bytes at " + offset);
        }
        return offset + count;
    }

    /**
     * The sixteen bytes of a UUID in its text form, most significant first; null for none.
     */
    public static byte[] uuidToBytes(String uuid) {
        if (uuid == null) {
            return null;
        }
        java.util.UUID u = java.util.UUID.fromString(uuid);
        byte[] result = new byte[16];
        writeNumber(1, result, 0, u.getMostSignificantBits(), 8);
        writeNumber(1, result, 8, u.getLeastSignificantBits(), 8);
        return result;
    }
}
