package unnamed;

/**
 * Type 3: data the lock's maker passes through unchanged.
 */
public class ManufacturerDataAdStructure extends AdStructure {

    public ManufacturerDataAdStructure(byte[] data) {
        super(3, data);
        parsed = true;
    }
}
