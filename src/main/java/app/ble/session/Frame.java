package app.ble.session;

/**
 * One BLE transport frame: a header byte (frame type in the high three bits, in the low five bits the count of
 * frames still to follow) and its payload.
 */
public final class Frame {
    private static final int INDEX_MASK = 0x1F;
    private static final int TYPE_SHIFT = 5;

    /** The frame types; each one's code is its position, in the header's high three bits. */
    public enum FrameType {
        SINGLE,
        FIRST,
        MIDDLE,
        LAST,
        COMMAND;

        public byte toHeader(int index) {
            return (byte) ((ordinal() << TYPE_SHIFT) | (index & INDEX_MASK));
        }

        public static FrameType fromHeader(byte header) {
            int code = (header & 0xFF) >> TYPE_SHIFT;
            if (code >= values().length) {
                throw new IllegalArgumentException("Unknown frame type " + code);
            }
            return values()[code];
        }
    }

    private final FrameType type;
    private final int index;
    private final byte[] data;

    public Frame(FrameType type, int index, byte[] data) {
        this.type = type;
        this.index = index;
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getData() {
        return data.clone();
    }

    /** The command frame ends a transmission: it carries the status byte and the final data. */
    public boolean isEndOfTransmission() {
        return type == FrameType.COMMAND;
    }

    /** More frames of this message follow this one. */
    public boolean hasMoreChunks() {
        return (type == FrameType.FIRST || type == FrameType.MIDDLE) && index > 0;
    }

    public byte[] toBytes() {
        return Fragmenter.prependByte(data, type.toHeader(index));
    }
}
