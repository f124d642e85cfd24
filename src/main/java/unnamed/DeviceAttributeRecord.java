package unnamed;

/**
 * A remote programming cookie for one lock, in tr_remote_programming_cookie.
 */
public final class DeviceAttributeRecord extends FieldRecord {

    public Long id;
    public Long serialNumber;
    public Long commandId;
    public byte[] data;

    @Override
    public String getTableName() {
        return "tr_remote_programming_cookie";
    }
}
