package unnamed;

/**
 * Key/value writer that can also write raw bytes.
 */
public interface KeyValueByteWriter extends KeyValueWriter {
    /**
     * Put the <b>String</b> value for the supplied <b>key</b>.
     *
     * @param key   to store the value under
     * @param value <b>String</b> value to be written
     */
    void put(String key, String value);

    /**
     * Writes raw bytes.
     *
     * @param data <b>byte[]</b> data to be written
     */
    void writeBytes(byte[] data);
}
