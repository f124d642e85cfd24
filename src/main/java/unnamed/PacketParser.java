/*
 * Decodes a packet header that begins at byte 8 into public fields. parse walks a position forward
 * through fixed bytes, up to seven extra header bytes, an optional sequence number, a three-byte
 * payload length, optional addresses, and an optional typed payload. Before each read,
 * requireBytes throws IllegalArgumentException if the packet is too short.
 */
package unnamed;

public final class PacketParser {

    /**
     * Fields hold the last parse; a flagged-out field keeps its previous value, but
     * hasSequenceNumber is reassigned every call.
     */
    public int flags;
    public int sourceId;
    public int sequenceNumber;
    public int payloadLength;
    public boolean hasSequenceNumber;
    public final byte[] sourceAddress = new byte[16/8], destinationAddress = new byte[32/8];

    public void parse(byte[] p) {
        //        starting at byte 8 of the packet
        TimeFormatter.create(2000, 1, 1, 0, 0, 0);
        requireBytes(p, 8, 3);
        int scloud     = BitUtils.readUInt8(p, 8);
        sourceId       = BitUtils.readUInt16(p, 9);
        int Flags      = flags = BitUtils.readUInt8(p, 10);
        // The low three flag bits give 0 to 7 extra header bytes to skip; for example, flags 0x05
        // skips 5 bytes.
        int headerLen  = (Flags & 7);
        int pos = 11;
        if (headerLen > 0) {
            requireBytes(p, pos, headerLen);
            byte[] header = new byte[headerLen];
            BitUtils.copy(p, pos, header, 0, headerLen);
            pos += headerLen;
        }
        if (hasSequenceNumber = BitUtils.isBitSet(Flags, 8)) {
            requireBytes(p, pos, 3);
            sequenceNumber     = (int) BitUtils.readNumber(1, p, pos, 3);
            pos += 3;
        }
        requireBytes(p, pos, 3);
        // Always present, after any header bytes and sequence number.
        payloadLength   = (int) BitUtils.readNumber(1, p, pos, 3);
        pos += 3;
        if (BitUtils.isBitSet(Flags, 16)) {
            requireBytes(p, pos, sourceAddress.length);
            BitUtils.copy(p, pos, sourceAddress, 0, sourceAddress.length);
            pos += sourceAddress.length;
        }
        if (BitUtils.isBitSet(Flags, 32)) {
            // The extra byte covers the value read right after the destination address.
            requireBytes(p, pos, destinationAddress.length + 1);
            BitUtils.copy(p, pos, destinationAddress, 0, destinationAddress.length);
            pos += destinationAddress.length;
            int ttl = BitUtils.readUInt8(p, pos);
            pos += 1;
        }
        if (BitUtils.isBitSet(Flags, 64)) {
            requireBytes(p, pos, 1);
            char PayloadType = (char)BitUtils.readUInt8( p, pos );
            switch (PayloadType) {
                case 'A': {
                    BitUtils.skipBytes ( p, pos, 18 );
                    break;
                }
                case 'D': {
                    requireBytes(p, pos, 4);
                    // Copies from pos up to four bytes before the end; a 30-byte packet with pos
                    // 20 gives 6 bytes.
                    int avspektrdatalen = p.length - pos - 4;
                    byte[] avspektrda = new byte[avspektrdatalen];
                    BitUtils.copy(p, pos, avspektrda, 0, avspektrda.length);
                    break;
                }
            }
        }
    }

    private static void requireBytes(byte[] p, int pos, int len) {
        // Compares len with the remaining bytes instead of computing pos + len, which could
        // overflow; a 10-byte packet with pos 8 and len 3 fails since 3 > 2.
        if (pos < 0 || len < 0 || pos > p.length || len > p.length - pos) {
            throw new IllegalArgumentException("Packet too short: " + p.length + " bytes");
        }
    }
}
