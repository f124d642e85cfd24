package unnamed;

/**
 * A lock known to the server, in tr_device_entity.
 */
public final class DeviceRecord extends FieldRecord {

    public Long id;
    public Long serialNumber;
    public Long systemCode;
    public Long ownerId;
    public String name;

    @Override
    public String getTableName() {
        return "tr_device_entity";
    }
}
