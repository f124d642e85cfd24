package unnamed;

/**
 * An image of an owner in tr_owner_photo, under its key.
 */
public final class OwnerPhotoRecord extends FieldRecord {

    public Long id;
    public Long ownerId;
    public String imageKey;
    public byte[] imageData;

    public byte[] getImageData() {
        return imageData;
    }

    @Override
    public String getTableName() {
        return "tr_owner_photo";
    }
}
