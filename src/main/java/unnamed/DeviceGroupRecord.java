package unnamed;

import java.util.ArrayList;

/**
 * A firmware set of tr_firmware_set with the images that belong to it.
 */
public final class DeviceGroupRecord extends FieldRecord {

    public Long id;
    public Long firmwareSetId;
    public Long ownerId;
    public String name;
    public String version;
    public final ArrayList<FirmwareImage> images = new ArrayList<>();

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public ArrayList<FirmwareImage> getImages() {
        return images;
    }

    @Override
    public String getTableName() {
        return "tr_firmware_set";
    }
}
