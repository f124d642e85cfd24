package unnamed;

/**
 * Type 2: the advertised transmit power in dBm, a signed byte.
 */
public class TxPowerAdStructure extends AdStructure {

    public Integer txPowerLevel;

    public TxPowerAdStructure(byte[] data) {
        super(2, data);
        if (data.length >= 1) {
            txPowerLevel = (int) data[0];
            parsed = true;
        }
    }
}
