package unnamed;

/**
 * One structure of a lock's manufacturer data: a length byte (type and data), a type byte, then
 * the data. parsed is set when the data had the length its type needs.
 */
public class AdStructure {

    public int type;
    public byte[] data;
    public boolean parsed;

    public AdStructure(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
