/*
 * Holds one credential cookie and moves it between several forms: the sync's JSON (readFromJson),
 * a byte form (toBytes and readFromBytes), a tr_cookie row (toContentValues and readFromCursor),
 * and the key-value metadata map. Row fields are boxed, so an absent value stays null and is
 * written as SQL NULL. The row methods leave the metadata alone, and the typed metadata getters
 * read only what setMetaData or one of the two reads put into the map. The static methods give the
 * SQL for each schema step and its undo.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonToken;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A credential cookie of tr_cookie as the sync downloads it. Its descriptive fields (device,
 * permission, access window, location) travel in the metadata rows of tr_cookie_meta_data.
 */
public final class CookieRecord implements DbRecord {

    /**
     * Primary key of tr_cookie. The where clause and saveRecord find the row by it.
     */
    public Integer number;
    public Integer type;
    public Long systemCode;
    public Long serialNumber;
    public Long startTime;
    public Long endTime;
    public String ownerId;
    public byte[] data;
    /**
     * The map is final, so every read clears and refills it rather than replacing it.
     */
    public final HashMap<String, String> metaData = new HashMap<>();

    public Integer getCookieNumber() {
        return number;
    }

    /**
     * A cookie without a type reads as -1.
     */
    public int getType() {
        return type == null ? -1 : type;
    }

    /**
     * The cookie type is its category: 51 for a system-code (KOP) cookie, 52 for a device (KDP)
     * cookie.
     */
    public Integer getCategory() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * An absent serial number reads as 0.
     */
    public long getSerialNumber() {
        return serialNumber == null ? 0 : serialNumber;
    }

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * When a key repeats, a later row overwrites an earlier one, so the last one wins.
     */
    public void setMetaData(ArrayList<CookieMetaData> rows) {
        metaData.clear();
        for (CookieMetaData row : rows) {
            metaData.put(row.getKey(), row.getValue());
        }
    }

    /**
     * This is the live map, so changes made through it change this record.
     */
    public Map<String, String> getMetaData() {
        return metaData;
    }

    /**
     * Returns a copy typed for callers that want Object values; changing the copy leaves the
     * record as it is.
     */
    public Map<String, Object> getMetaDataMap() {
        return new HashMap<String, Object>(metaData);
    }

    /**
     * Parsing is left to ByteUtils2.parseBoxedLong, with null passed as the fallback.
     */
    private Long metaLong(String key) {
        return ByteUtils2.parseBoxedLong(metaData.get(key), null);
    }

    private Double metaDouble(String key) {
        // A missing key gives Double.valueOf(null), which throws, and text such as "abc" does not
        // parse. Both end in the catch and read as null, while "48.85" gives 48.85.
        try {
            return Double.valueOf(metaData.get(key));
        } catch (Exception e) {
            return null;
        }
    }

    public String getDeviceName() {
        return metaData.get("DeviceName");
    }

    public String getDeviceDescription() {
        return metaData.get("DeviceDescription");
    }

    public String getAccessCategory() {
        return metaData.get("AccessCategory");
    }

    public String getAccessCategoryDescription() {
        return metaData.get("AccessCategoryDescription");
    }

    public String getOwnerName() {
        return metaData.get("OwnerName");
    }

    public Long getPermissionId() {
        return metaLong("PermissionId");
    }

    public String getPermissionName() {
        return metaData.get("PermissionName");
    }

    public String getPermissionDescription() {
        return metaData.get("PermissionDescription");
    }

    public Long getAccessStartDate() {
        return metaLong("AccessStartDate");
    }

    public Long getAccessEndDate() {
        return metaLong("AccessEndDate");
    }

    public String getCardCategoryName() {
        return metaData.get("CardCategoryName");
    }

    public String getCardCategoryDescription() {
        return metaData.get("CardCategoryDescription");
    }

    public String getSetId() {
        return metaData.get("SetId");
    }

    public Double getLatitude() {
        return metaDouble("Latitude");
    }

    public Double getLongitude() {
        return metaDouble("Longitude");
    }

    /**
     * Reads one cookie object: Number, Type, SystemCode, SerialNumber, StartTime, EndTime, OwnerId,
     * Data (Base64) and MetaData (an object of strings). Fields from an earlier read are cleared.
     */
    public void readFromJson(JsonReader reader) {
        // Reset first, so a key absent from this object leaves its field null instead of keeping a
        // value from an earlier read on the same record.
        number = type = null;
        systemCode = serialNumber = startTime = endTime = null;
        ownerId = null;
        data = null;
        metaData.clear();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A JSON null is consumed and skipped, so that field stays at the null set above.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else if ("Number".equals(name)) {
                    number = reader.nextInt();
                } else if ("Type".equals(name)) {
                    type = reader.nextInt();
                } else if ("SystemCode".equals(name)) {
                    systemCode = reader.nextLong();
                } else if ("SerialNumber".equals(name)) {
                    serialNumber = reader.nextLong();
                } else if ("StartTime".equals(name)) {
                    startTime = reader.nextLong();
                } else if ("EndTime".equals(name)) {
                    endTime = reader.nextLong();
                } else if ("OwnerId".equals(name)) {
                    ownerId = reader.nextString();
                } else if ("Data".equals(name)) {
                    // Data arrives as Base64 text and is stored as the decoded bytes.
                    data = Base64.decode(reader.nextString(), Base64.DEFAULT);
                } else if ("MetaData".equals(name)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Each value is taken with nextString, which also accepts a JSON number as
                        // its text. A key seen twice keeps its last value.
                        metaData.put(reader.nextName(), reader.nextString());
                    }
                    reader.endObject();
                } else {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included.
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            // An I/O error becomes unchecked, so callers need no throws clause. Fields read before
            // the error stay set.
            throw new IllegalStateException("Bad cookie json", e);
        }
    }

    /**
     * The cookie as bytes, for a TRDevice that travels without the database.
     */
    public byte[] toBytes() {
        // The metadata is stored under "metaData", the key readFromBytes reads it from.
        JSONObject json = ParcelHelper.toJson(this);
        JsonUtil.put(json, "metaData", JsonUtil.toJsonObject(metaData));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void readFromBytes(byte[] bytes) {
        // Reads lower-case keys ("number", "type" and so on) and takes "data" as hex text through
        // ByteUtils2.hexToBytes.
        JSONObject json = JsonUtil.parseObject(new String(bytes, StandardCharsets.UTF_8));
        number = JsonUtil.getIntValue(json, "number");
        type = JsonUtil.getIntValue(json, "type");
        systemCode = JsonUtil.getLong(json, "systemCode");
        serialNumber = JsonUtil.getLong(json, "serialNumber");
        startTime = JsonUtil.getLong(json, "startTime");
        endTime = JsonUtil.getLong(json, "endTime");
        ownerId = JsonUtil.getString(json, "ownerId");
        data = ByteUtils2.hexToBytes(JsonUtil.getString(json, "data"));
        // Cleared before filling, so keys from an earlier state do not survive.
        metaData.clear();
        metaData.putAll(JsonUtil.toStringMap(JsonUtil.safeGetJsonObject(json, "metaData")));
    }

    @Override
    public String getTableName() {
        return "tr_cookie";
    }

    @Override
    public String[] getColumnNames() {
        // Matches getColumnTypes by index, eight entries in each: number is INTEGER PRIMARY KEY
        // and data is BLOB.
        return new String[] {"number", "type", "system_code", "serial_number", "start_time", "end_time", "owner_id", "data"};
    }

    @Override
    public String[] getColumnTypes() {
        return new String[] {"INTEGER PRIMARY KEY", "INTEGER(4)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "TEXT", "BLOB"};
    }

    @Override
    public ContentValues toContentValues() {
        // Only the row columns are written. A null number goes in as SQL NULL, and SQLite then
        // assigns the INTEGER PRIMARY KEY itself.
        ContentValues values = new ContentValues();
        ContentValuesUtil.put(values, "number", number);
        ContentValuesUtil.put(values, "type", type);
        ContentValuesUtil.put(values, "system_code", systemCode);
        ContentValuesUtil.put(values, "serial_number", serialNumber);
        ContentValuesUtil.put(values, "start_time", startTime);
        ContentValuesUtil.put(values, "end_time", endTime);
        ContentValuesUtil.put(values, "owner_id", ownerId);
        ContentValuesUtil.put(values, "data", data);
        return values;
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        // Missing or NULL columns read as null through CursorUtil, so a row from before the
        // version 5 or 9 step keeps those fields null. metaData is not touched here.
        number = CursorUtil.getInt(cursor, "number");
        type = CursorUtil.getInt(cursor, "type");
        systemCode = CursorUtil.getLong(cursor, "system_code");
        serialNumber = CursorUtil.getLong(cursor, "serial_number");
        startTime = CursorUtil.getLong(cursor, "start_time");
        endTime = CursorUtil.getLong(cursor, "end_time");
        ownerId = CursorUtil.getString(cursor, "owner_id");
        data = CursorUtil.getBlob(cursor, "data");
    }

    @Override
    public String getWhereClause() {
        return "number = ?";
    }

    @Override
    public String[] getIdArgs() {
        // For a null number, String.valueOf gives the text "null", which matches no row, so
        // saveRecord falls back to an insert.
        return new String[] {String.valueOf(number)};
    }

    @Override
    public String getIdColumnName() {
        // No separate id column is named; the where clause does the lookup.
        return null;
    }

    // Schema steps: the access window came with version 5, the indexes with 8, the owner with 9.
    public static ArrayList<String> getUpgrade5Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(SchemaHelper.addColumnSql("tr_cookie", "start_time", "INTEGER(8)"));
        lines.add(SchemaHelper.addColumnSql("tr_cookie", "end_time", "INTEGER(8)"));
        return lines;
    }

    public static ArrayList<String> getDowngrade5Sql() {
        ArrayList<String> lines = new ArrayList<>();
        // Undoes getUpgrade5Sql column for column. The other downgrades reverse steps 8 and 9 by
        // the same names.
        lines.add("ALTER TABLE tr_cookie DROP COLUMN start_time;");
        lines.add("ALTER TABLE tr_cookie DROP COLUMN end_time;");
        return lines;
    }

    public static ArrayList<String> getUpgrade8Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(SchemaHelper.createIndexSql("tr_cookie", "idx_tr_cookie_type", "type"));
        lines.add(SchemaHelper.createIndexSql("tr_cookie", "idx_tr_cookie_serial_number", "serial_number"));
        return lines;
    }

    public static ArrayList<String> getDowngrade8Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(SchemaHelper.dropIndexSql("idx_tr_cookie_type"));
        lines.add(SchemaHelper.dropIndexSql("idx_tr_cookie_serial_number"));
        return lines;
    }

    public static ArrayList<String> getUpgrade9Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(SchemaHelper.addColumnSql("tr_cookie", "owner_id", "TEXT"));
        return lines;
    }

    public static ArrayList<String> getDowngrade9Sql() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("ALTER TABLE tr_cookie DROP COLUMN owner_id;");
        return lines;
    }
}
