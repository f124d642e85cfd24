/*
 * Walks the record one length-prefixed AD structure at a time and keeps the name, TX power and
 * manufacturer entries keyed by company id. It then fills absent company ids from the defaults,
 * feeds each manufacturer entry to BleAdvertisement, and combines the result with the service
 * UUID.
 */
package app.ble.session;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads a reader's advertisement out of a raw scan record (its AD structures): the service UUID, the local name,
 * the TX power and the manufacturer data; manufacturer data the record lacks is taken from the configured defaults.
 */
public final class AdvertisementData {
    private static final int AD_SHORT_NAME = 0x08;
    private static final int AD_COMPLETE_NAME = 0x09;
    private static final int AD_TX_POWER = 0x0A;
    private static final int AD_MANUFACTURER_DATA = 0xFF;

    private final SparseArray<byte[]> defaultVendorData;

    public AdvertisementData(SparseArray<byte[]> defaultVendorData) {
        this.defaultVendorData = defaultVendorData;
    }

    public AdvertisementInfo parseRecord(byte[] scanRecord) {
        String name = null;
        Integer txPower = null;
        BleAdvertisement advertisement = null;
        SparseArray<byte[]> vendorData = new SparseArray<>();
        int index = 0;
        // Each structure is a length byte, which counts the type byte and the data, followed by
        // those bytes; a null record skips the walk.
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            // A zero length marks the padding at the end of the record and stops the walk.
            if (length == 0 || index + length >= scanRecord.length + 1) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int start = index + 2;
            int dataLength = length - 1;
            if (type == AD_SHORT_NAME || type == AD_COMPLETE_NAME) {
                name = new String(scanRecord, start, dataLength, StandardCharsets.UTF_8);
            } else if (type == AD_TX_POWER && dataLength >= 1) {
                // The byte is kept signed, so 0xF4 gives -12.
                txPower = (int) scanRecord[start];
            } else if (type == AD_MANUFACTURER_DATA && dataLength >= 2) {
                // The company id is little-endian: length 5, type 0xFF and bytes 34 12 AA BB give
                // id 0x1234 and data AA BB; a later entry with the same id replaces it.
                int companyId = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                vendorData.put(companyId, data);
            }
            index += length + 1;
        }
        if (defaultVendorData != null) {
            for (int i = 0; i < defaultVendorData.size(); i++) {
                if (vendorData.indexOfKey(defaultVendorData.keyAt(i)) < 0) {
                    vendorData.put(defaultVendorData.keyAt(i), defaultVendorData.valueAt(i));
                }
            }
        }
        for (int i = 0; i < vendorData.size(); i++) {
            // SparseArray walks its keys in ascending order, and each call gets the advertisement
            // built so far.
            ByteBuffer buffer = ByteBuffer.wrap(vendorData.valueAt(i)).order(ByteOrder.LITTLE_ENDIAN);
            advertisement = BleAdvertisement.parseIfValid(buffer, (short) vendorData.keyAt(i), advertisement);
        }
        UUID serviceUuid = ScanRecordParser.parseServiceUuid(scanRecord);
        return new AdvertisementInfo(serviceUuid, advertisement, name, txPower);
    }
}
