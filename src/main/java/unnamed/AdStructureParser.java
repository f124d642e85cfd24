package unnamed;

import java.util.ArrayList;

/**
 * Splits a lock's manufacturer data, from an offset, into its structures. A length of 0 or one
 * that runs past the end stops the parse.
 */
public final class AdStructureParser {

    private AdStructureParser() {
    }

    public static ArrayList<AdStructure> parse(byte[] data, int offset) {
        ArrayList<AdStructure> result = new ArrayList<>();
        int i = offset;
        while (i < data.length) {
            int len = BitUtils.readUInt8(data, i);
            if (len == 0 || i + 1 + len > data.length) {
                break;
            }
            int type = BitUtils.readUInt8(data, i + 1);
            byte[] body = BitUtils.subArray(data, i + 2, len - 1);
            switch (type) {
                case 1:
                    result.add(new BrokerAdStructure(body));
                    break;
                case 2:
                    result.add(new TxPowerAdStructure(body));
                    break;
                case 3:
                    result.add(new ManufacturerDataAdStructure(body));
                    break;
                default:
                    result.add(new AdStructure(type, body));
                    break;
            }
            i += len + 1;
        }
        return result;
    }
}
