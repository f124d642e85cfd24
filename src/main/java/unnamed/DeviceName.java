/*
 * Holds one device record with beacon, iBeacon and GPS settings, and moves it between three forms:
 * a row of tr_device_name, a server JSON object, and a Parcel or JSON built by ParcelHelper.
 * getColumnNames, getColumnTypes, toContentValues and readFromCursor each list the same sixteen
 * columns in the same order. Adding or reordering a field means changing every one of them, plus
 * readFromJson. Rows are matched by id through getWhereClause and getIdArgs. readFromJson never
 * sets id, so a record filled from JSON keeps whatever id it already had.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import java.util.Locale;

import org.json.JSONObject;

public class DeviceName implements DbRecord, JsonParcelable {
    /**
     * Primary key of the row and the only field that readFromJson does not set.
     */
    public Long id;
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Long accessCategoryId;
    public Long getAccessCategoryId() {
        return accessCategoryId;
    }
    public void setAccessCategoryId(Long accessCategoryId) {
        this.accessCategoryId = accessCategoryId;
    }

    public Long ownerId;
    public Long getOwnerId() {
        return ownerId;
    }
    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Integer beaconPeriodMs;
    public Integer getBeaconPeriodMs() {
        return beaconPeriodMs;
    }
    public void setBeaconPeriodMs(Integer beaconPeriodMs) {
        this.beaconPeriodMs = beaconPeriodMs;
    }

    public Integer beaconTxPower;
    public Integer getBeaconTxPower() {
        return beaconTxPower;
    }
    public void setBeaconTxPower(Integer beaconTxPower) {
        this.beaconTxPower = beaconTxPower;
    }

    public String desc;
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String deviceName;
    public String getDeviceName() {
        return deviceName;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Long deviceNameId;
    public Long getDeviceNameId() {
        return deviceNameId;
    }
    public void setDeviceNameId(Long deviceNameId) {
        this.deviceNameId = deviceNameId;
    }

    public Double gpsLatitude;
    public Double getGpsLatitude() {
        return gpsLatitude;
    }
    public void setGpsLatitude(Double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public Double gpsLongitude;
    public Double getGpsLongitude() {
        return gpsLongitude;
    }
    public void setGpsLongitude(Double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public Boolean ibeaconEnabled;
    public Boolean getIbeaconEnabled() {
        return ibeaconEnabled;
    }
    public void setIbeaconEnabled(Boolean ibeaconEnabled) {
        this.ibeaconEnabled = ibeaconEnabled;
    }

    public String eventDataEnabled;
    public String getEventDataEnabled() {
        return eventDataEnabled;
    }
    public void setEventDataEnabled(String eventDataEnabled) {
        this.eventDataEnabled = eventDataEnabled;
    }

    /**
     * Raw UUID bytes kept in a BLOB column; readFromJson fills them from the iBeaconUUID text
     * through BitUtils.uuidToBytes.
     */
    public byte[] ibeaconUuid;
    public byte[] getIbeaconUuid() {
        return ibeaconUuid;
    }
    public void setIbeaconUuid(byte[] ibeaconUuid) {
        this.ibeaconUuid = ibeaconUuid;
    }

    public Integer ibeaconMajor;
    public Integer getIbeaconMajor() {
        return ibeaconMajor;
    }
    public void setIbeaconMajor(Integer ibeaconMajor) {
        this.ibeaconMajor = ibeaconMajor;
    }

    public Integer ibeaconMinor;
    public Integer getIbeaconMinor() {
        return ibeaconMinor;
    }
    public void setIbeaconMinor(Integer ibeaconMinor) {
        this.ibeaconMinor = ibeaconMinor;
    }

    /**
     * Written through ContentValuesUtil, read back with CursorUtil.getByte, and taken from JSON as
     * an int narrowed to a byte.
     */
    public Byte ibeaconPower;
    public Byte getIbeaconPower() {
        return ibeaconPower;
    }
    public void setIbeaconPower(Byte ibeaconPower) {
        this.ibeaconPower = ibeaconPower;
    }


    @Override
    public String[] getColumnTypes() {
        return new String[] {
                "INTEGER PRIMARY KEY AUTOINCREMENT",
                "INTEGER(8)",
                "INTEGER(8)",
                "INTEGER(4)",
                "INTEGER(4)",
                "TEXT",
                "TEXT",
                "INTEGER(8)",
                "REAL",
                "REAL",
                "INTEGER(1)",
                "TEXT",
                "BLOB",
                "INTEGER(4)",
                "INTEGER(4)",
                "INTEGER(4)"
            };
    }

    @Override
    public String[] getColumnNames() {
        return new String[] {
                "id",
                "access_category_id",
                "owner_id",
                "beacon_period_ms",
                "beacon_tx_power",
                "desc",
                "device_name",
                "device_name_id",
                "gps_latitude",
                "gps_longitude",
                "ibeacon_enabled",
                "event_data_enabled",
                "ibeacon_uuid",
                "ibeacon_major",
                "ibeacon_minor",
                "ibeacon_power"
            };
    }

    @Override
    public ContentValues toContentValues() {
        // The puts follow the same column order as getColumnNames, which keeps the mapping easy to
        // check against the other arrays.
        ContentValues values = new ContentValues();
        ContentValuesUtil.put(values, "id", getId());
        ContentValuesUtil.put(values, "access_category_id", getAccessCategoryId());
        ContentValuesUtil.put(values, "owner_id", getOwnerId());
        ContentValuesUtil.put(values, "beacon_period_ms", getBeaconPeriodMs());
        ContentValuesUtil.put(values, "beacon_tx_power", getBeaconTxPower());
        ContentValuesUtil.put(values, "desc", getDesc());
        ContentValuesUtil.put(values, "device_name", getDeviceName());
        ContentValuesUtil.put(values, "device_name_id", getDeviceNameId());
        ContentValuesUtil.put(values, "gps_latitude", getGpsLatitude());
        ContentValuesUtil.put(values, "gps_longitude", getGpsLongitude());
        // Unboxes ibeaconEnabled, so it must be non-null when this runs; true is stored as 1 and
        // false as 0.
        ContentValuesUtil.put(values, "ibeacon_enabled", getIbeaconEnabled() ? 1 : 0);
        ContentValuesUtil.put(values, "event_data_enabled", getEventDataEnabled());
        ContentValuesUtil.put(values, "ibeacon_uuid", getIbeaconUuid());
        ContentValuesUtil.put(values, "ibeacon_major", getIbeaconMajor());
        ContentValuesUtil.put(values, "ibeacon_minor", getIbeaconMinor());
        ContentValuesUtil.put(values, "ibeacon_power", getIbeaconPower());
        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        setId(cursor.getLong(cursor.getColumnIndex("id")));
        setAccessCategoryId(cursor.getLong(cursor.getColumnIndex("access_category_id")));
        setOwnerId(cursor.getLong(cursor.getColumnIndex("owner_id")));
        setBeaconPeriodMs(cursor.getInt(cursor.getColumnIndex("beacon_period_ms")));
        setBeaconTxPower(cursor.getInt(cursor.getColumnIndex("beacon_tx_power")));
        setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        setDeviceName(cursor.getString(cursor.getColumnIndex("device_name")));
        setDeviceNameId(cursor.getLong(cursor.getColumnIndex("device_name_id")));
        setGpsLatitude(cursor.getDouble(cursor.getColumnIndex("gps_latitude")));
        setGpsLongitude(cursor.getDouble(cursor.getColumnIndex("gps_longitude")));
        // Only a stored 1 reads back as true; 0 or any other number becomes false.
        setIbeaconEnabled(cursor.getInt(cursor.getColumnIndex("ibeacon_enabled")) == 1);
        setEventDataEnabled(cursor.getString(cursor.getColumnIndex("event_data_enabled")));
        setIbeaconUuid(cursor.getBlob(cursor.getColumnIndex("ibeacon_uuid")));
        setIbeaconMajor(cursor.getInt(cursor.getColumnIndex("ibeacon_major")));
        setIbeaconMinor(cursor.getInt(cursor.getColumnIndex("ibeacon_minor")));
        setIbeaconPower(CursorUtil.getByte(cursor, "ibeacon_power"));
    }

    @Override
    public final String[] getIdArgs() {
        // String.valueOf on a null id yields the text "null" as the argument, not a null argument.
        return new String[] {String.valueOf(getId())};
    }

    @Override
    public final String getTableName() {
        return "tr_device_name";
    }

    @Override
    public final String getIdColumnName() {
        return null;
    }

    @Override
    public final String getWhereClause() {
        // Bound to getIdArgs, so id 42 gives id = ? with argument "42".
        return String.format("%s = ?", "id");
    }

    @Override
    public String toString() {
        try {
            // Locale.US keeps the digits ASCII. A null id or deviceNameId prints as null instead
            // of throwing, since %d accepts a null argument.
            return String.format(Locale.US, "id: %d, name: %s, deviceNameId: %d", id, deviceName, deviceNameId);
        } catch (Exception e) {
            return super.toString();
        }
    }

    @Override
    public JSONObject toJson() {
        // JSON and Parcel output are delegated to ParcelHelper, which receives this whole object.
        return ParcelHelper.toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest) {
        ParcelHelper.writeToParcel(this, dest);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeToParcel(this, dest, flags);
    }

    @Override
    public final void readFromJson(JSONObject json) {
        this.setAccessCategoryId(JsonUtil.getLong(json, "AccessCategory_ID"));
        this.setOwnerId(JsonUtil.getLong(json, "OwnerID"));
        this.setBeaconPeriodMs(JsonUtil.getInt(json, "BeaconPeriodMs"));
        this.setBeaconTxPower(JsonUtil.getInt(json, "BeaconTransmitPowerPercentage"));
        this.setDesc(JsonUtil.getString(json, "Description"));
        this.setDeviceName(JsonUtil.getString(json, "DeviceName"));
        this.setDeviceNameId(JsonUtil.getLong(json, "DeviceName_ID"));
        this.setGpsLatitude(JsonUtil.getDouble(json, "GPSLatitude"));
        this.setGpsLongitude(JsonUtil.getDouble(json, "GPSLongitude"));
        this.setIbeaconEnabled(JsonUtil.getBoolean(json, "iBeaconEnabled"));
        this.setEventDataEnabled(JsonUtil.getString(json, "EventDataEnabled"));
        // The UUID arrives as text and is turned into bytes to fit the BLOB column.
        this.setIbeaconUuid(BitUtils.uuidToBytes(JsonUtil.getString(json, "iBeaconUUID")));
        this.setIbeaconMajor(JsonUtil.getIntValue(json, "iBeaconMajorVer"));
        this.setIbeaconMinor(JsonUtil.getIntValue(json, "iBeaconMinorVer"));
        // The value is narrowed to its low 8 bits, so 200 would become -56.
        this.setIbeaconPower((byte) JsonUtil.getInt(json, "iBeaconPower"));
    }
}
