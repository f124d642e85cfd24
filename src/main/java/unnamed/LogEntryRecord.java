package unnamed;

/**
 * A log line of the version 2 and 3 schema, whose table tr_log_entry later gave way to
 * tr_debug_log.
 */
public final class LogEntryRecord extends FieldRecord {

    public enum LogLevel {
        Debug,
        Info,
        Warning,
        Error
    }

    public Long id;
    public Long timestamp;
    public String level;
    public String tag;
    public String message;

    @Override
    public String getTableName() {
        return "tr_log_entry";
    }
}
