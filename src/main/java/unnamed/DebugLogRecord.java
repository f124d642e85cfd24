/*
 * Holds one debug log row whose public fields FieldRecord maps to columns of tr_debug_log, with
 * createdTime becoming created_time. Setters fill the fields one by one, and prepareForInsert
 * clears id and marks the row pending before it is written.
 */
package unnamed;

/**
 * A debug log line of tr_debug_log, kept until the sync uploads it (upload_state 1 is pending).
 */
public final class DebugLogRecord extends FieldRecord {

    /**
     * Because this is a Long named id, FieldRecord declares it INTEGER PRIMARY KEY AUTOINCREMENT
     * and getIdArgs reads it for the where clause.
     */
    public Long id;
    public Long createdTime;
    /**
     * Holds the LogLevel's enum name as text, not its ordinal.
     */
    public String level;
    public String source;
    public String tag;
    public String message;
    public String details;
    public String colorCode;
    public String versionInfo;
    public Long timestamp;
    public Long serialNumber;
    public Long eventTime;
    public Integer uploadState;

    public Long getId() {
        return id;
    }

    /**
     * setCreatedTime, setTimestamp and setEventTime take a primitive long, unlike setSerialNumber,
     * so they cannot set their field back to null.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setLevel(LogEntryRecord.LogLevel level) {
        // A null level leaves the column null instead of throwing on name().
        this.level = level == null ? null : level.name();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSerialNumber(Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * A new row gets its id from the database and waits for upload.
     */
    public void prepareForInsert() {
        // Clearing id also makes a reused record insert as a new row rather than repeat an earlier
        // key.
        id = null;
        uploadState = 1;
    }

    @Override
    public String getTableName() {
        return "tr_debug_log";
    }
}
