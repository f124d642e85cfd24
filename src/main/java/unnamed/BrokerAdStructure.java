package unnamed;

/**
 * Type 1: the lock's serial number (four bytes, big-endian), flag bits and mode.
 */
public class BrokerAdStructure extends AdStructure {

    public long serialNumber;
    public int flagBits;
    public int mode;

    public BrokerAdStructure(byte[] data) {
        super(1, data);
        if (data.length >= 6) {
            serialNumber = BitUtils.readUInt32(1, data, 0);
            flagBits = BitUtils.readUInt8(data, 4);
            mode = BitUtils.readUInt8(data, 5);
            parsed = true;
        }
    }
}
