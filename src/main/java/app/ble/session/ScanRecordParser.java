package app.ble.session;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/** Reads the advertised 128-bit service UUID out of a raw BLE scan record (its AD structures). */
public final class ScanRecordParser {
    private static final int AD_INCOMPLETE_128_BIT_UUIDS = 0x06;
    private static final int AD_COMPLETE_128_BIT_UUIDS = 0x07;
    private static final int UUID_128_LENGTH = 16;

    private ScanRecordParser() {
    }

    /** The first 128-bit service UUID in the record, or null. */
    public static UUID parseServiceUuid(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length + 1) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if ((type == AD_INCOMPLETE_128_BIT_UUIDS || type == AD_COMPLETE_128_BIT_UUIDS) && length - 1 >= UUID_128_LENGTH) {
                ByteBuffer uuid = ByteBuffer.wrap(scanRecord, index + 2, UUID_128_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
                long least = uuid.getLong();
                long most = uuid.getLong();
                return new UUID(most, least);
            }
            index += length + 1;
        }
        return null;
    }
}
