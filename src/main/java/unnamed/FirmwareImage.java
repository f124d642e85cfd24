/*
 * Holds one firmware image record and moves it between JSON from readFromJson, a database row, and
 * Parcel or JSON output through ParcelHelper. The row side uses getColumnNames, getColumnTypes,
 * toContentValues and readFromCursor. versionMajor and versionMinor are not read from JSON but
 * derived from the version string by parseVersion, and the component is derived from the name. For
 * that reason readFromJson sets version and name before those steps. getWhereClause and getIdArgs
 * together select one row of tr_firmware_image by firmware_image_id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Locale;

import org.json.JSONObject;

/**
 * One row of tr_firmware_image. getColumnNames, getColumnTypes, toContentValues and readFromCursor
 * must keep the same eleven columns.
 */
public class FirmwareImage implements DbRecord, JsonParcelable {
    public void setFirmwareImageId(Long value) {
        this.firmwareImageId = value;
    }

    public void setFirmwareSetId(Long value) {
        this.firmwareSetId = value;
    }

    public void setModifiedDate(Long value) {
        this.modifiedDate = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Pairs with getIdArgs to match a single row by primary key.
     */
    final public String getWhereClause() {
        // Yields "firmware_image_id = ?", and the ? is bound from getIdArgs, so the id itself
        // never appears in the clause text.
        return String.format("%s = ?", getIdColumnName());
    }

    public String[] getColumnNames() {
        // Index i here must line up with index i of getColumnTypes and with the keys written by
        // toContentValues.
        return new String[] {
            "firmware_image_id",
            "firmware_set_id",
            "image",
            "modified_date",
            "modified_by",
            "name",
            "version",
            "firmware_component",
            "owner_id",
            "version_major",
            "version_minor"
        };
    }

    public FirmwareComponent getComponent() {
        return component;
    }

    public Long getFirmwareImageId() {
        return firmwareImageId;
    }

    public Long getFirmwareSetId() {
        return firmwareSetId;
    }

    public String getImage() {
        return image;
    }

    public String getVersion() {
        return version;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Long getModifiedDate() {
        return modifiedDate;
    }

    public String getName() {
        return name;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Integer getVersionMajor() {
        return versionMajor;
    }

    public Integer getVersionMinor() {
        return versionMinor;
    }

    /**
     * Fills versionMajor and versionMinor only when the version has exactly two dot-separated
     * parts. Otherwise it leaves them as they were, which is why readFromJson clears them first.
     */
    public final void parseVersion() {
        try {
            final String v = getVersion();
            if(v == null || v.length() <= 0)
                return;

            // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
            // "1." gives one part and "1.2.3" gives three, and neither sets anything.
            final String[] parts  = v.split("\\.");
            if(parts.length == 2) {
                // For "2.15" this sets major 2 and minor 15. If only the minor part is not a
                // decimal number, the exception comes after major is set, so major changes while
                // minor keeps its old value.
                setVersionMajor(Integer.valueOf(parts[0], 10));
                setVersionMinor(Integer.valueOf(parts[1], 10));
            }
        }
        catch (Exception e) {
            // Parse errors are logged and swallowed, so a bad version string never reaches the
            // caller as an exception.
            AppLogger.error(FirmwareImage.class, "parseVersion", e);
        }
    }

    @Override
    public String toString() {
        try {
            return String.format(Locale.US,
                    "id: %d, setId: %d, name: %s, version: %s",
                    firmwareImageId,
                    firmwareSetId,
                    name,
                    version);
        }
        catch (Exception e) {
            return super.toString();
        }
    }

    final public void readFromJson(JSONObject o) {
        setFirmwareImageId(JsonUtil.getLong(o, "FirmwareImage_ID"));
        setFirmwareSetId(JsonUtil.getLong(o, "FirmwareSet_ID"));
        setName(JsonUtil.getString(o, "Name"));
        setVersion(JsonUtil.getString(o, "Version"));
        setModifiedBy(JsonUtil.getString(o, "ModifiedBy"));
        setModifiedDate(JsonUtil.getDate(o, "ModifedDate"));
        setImage(JsonUtil.getString(o, "Image"));
        // Must follow setName, because the component is derived from the name just read.
        setComponent(FirmwareComponent.fromString(getName()));
        // Clearing both first means a version that does not split into two numbers leaves them
        // null instead of holding values from an earlier read.
        setVersionMajor(null);
        setVersionMinor(null);
        parseVersion();
    }

    public void setModifiedBy(String value) {
        this.modifiedBy = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setOwnerId(Long value) {
        this.ownerId = value;
    }

    public void setVersionMinor(Integer value) {
        this.versionMinor = value;
    }

    /**
     * firmware_component is stored as a small integer code, not as text.
     */
    public String[] getColumnTypes(){
        return new String[] {
            "INTEGER(8)",
            "INTEGER(8)",
            "TEXT",
            "INTEGER(8)",
            "TEXT",
            "TEXT",
            "TEXT",
            "INTEGER(1)",
            "INTEGER(8)",
            "INTEGER(4)",
            "INTEGER(4)"
        };
    }

    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        ContentValuesUtil.put(cv, "firmware_image_id", getFirmwareImageId());
        ContentValuesUtil.put(cv, "firmware_set_id", getFirmwareSetId());
        ContentValuesUtil.put(cv, "image", getImage());
        ContentValuesUtil.put(cv, "modified_date", getModifiedDate());
        ContentValuesUtil.put(cv, "modified_by", getModifiedBy());
        ContentValuesUtil.put(cv, "name", getName());
        ContentValuesUtil.put(cv, "version", getVersion());
        // The component is written as its integer value, and readFromCursor turns it back with
        // fromValue.
        ContentValuesUtil.put(cv, "firmware_component", Integer.valueOf(getComponent().getValue()));
        ContentValuesUtil.put(cv, "owner_id", getOwnerId());
        ContentValuesUtil.put(cv, "version_major", getVersionMajor());
        ContentValuesUtil.put(cv, "version_minor", getVersionMinor());
        return cv;
    }

    public void setImage(String value) {
        this.image = value;
    }

    public void setComponent(FirmwareComponent value) {
        this.component = value;
    }

    public void setVersionMajor(Integer value) {
        this.versionMajor = value;
    }

    public void readFromCursor(Cursor c) {
        // Columns are found by name, so the query's column order does not matter, but each column
        // named in getColumnNames must be in the cursor.
        setFirmwareImageId(c.getLong(c.getColumnIndex("firmware_image_id")));
        setFirmwareSetId(c.getLong(c.getColumnIndex("firmware_set_id")));
        setImage(c.getString(c.getColumnIndex("image")));
        setModifiedDate(c.getLong(c.getColumnIndex("modified_date")));
        setModifiedBy(c.getString(c.getColumnIndex("modified_by")));
        setName(c.getString(c.getColumnIndex("name")));
        setVersion(c.getString(c.getColumnIndex("version")));
        setComponent(FirmwareComponent.fromValue(c.getInt(c.getColumnIndex("firmware_component"))));
        setOwnerId(c.getLong(c.getColumnIndex("owner_id")));
        // getInt returns a primitive, so after a database load versionMajor and versionMinor are
        // never null, unlike after readFromJson.
        setVersionMajor(c.getInt(c.getColumnIndex("version_major")));
        setVersionMinor(c.getInt(c.getColumnIndex("version_minor")));
    }

    final public String[] getIdArgs() {
        // String.valueOf on the boxed id gives "42" for 42, and the text "null" when no id is set.
        return new String[] { String.valueOf(getFirmwareImageId()) };
    }

    public void writeToParcel(Parcel parcel) {
        ParcelHelper.writeToParcel(this, parcel);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        ParcelHelper.writeToParcel(this, parcel, flags);
    }

    public Long firmwareImageId;
    public Long firmwareSetId;
    public String image;
    public Long modifiedDate;
    public String modifiedBy;
    public String name;
    public String version;
    public FirmwareComponent component;
    public Long ownerId;
    public Integer versionMajor;
    public Integer versionMinor;

    final public String getIdColumnName() {
        return "firmware_image_id";
    }

    public JSONObject toJson() {
        return ParcelHelper.toJson(this);
    }

    final public String getTableName() {
        return "tr_firmware_image";
    }
}
