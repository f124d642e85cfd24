/*
 * Holds one row of the tr_tracking table, which describes a single device session, as a set of
 * nullable public fields. It moves that row between three forms: database ContentValues and Cursor
 * rows, the JSON built for upload, and a Parcel. fillFromEvent copies a finished TrackingEvent
 * into the fields. toContentValues and readFromCursor store and reload those fields by column
 * name, and toJson with its notes helpers builds the upload payload. The static methods return,
 * for each schema step, either ALTER statements that add columns or a rename, create, copy and
 * drop sequence that rebuilds the table. These steps take the table from 21 base columns to the 43
 * that getColumnNames lists. A new field needs a matching entry in getColumnNames, getColumnTypes,
 * toContentValues and readFromCursor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;

import com.brivono.fs.trframework.TRError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain mutable holder with no synchronization. Most fields have both a public getter and
 * setter, and are public as well, so callers may read or write either way. DbRecord supplies the
 * table, column and where-clause contract; JsonParcelable supplies the JSON and Parcel forms,
 * which are delegated to ParcelHelper.
 */
public final class TrackingRecord implements DbRecord, JsonParcelable {
    // Database field names
    private static final String FIELD_ID = "id";
    private static final String FIELD_OPERATION_CODE = "operation_code";
    private static final String FIELD_KEY_SERIAL = "key_serial";
    private static final String FIELD_DEVICE_SERIAL = "device_serial";
    private static final String FIELD_DEVICE_SYSTEM_CODE = "device_system_code";
    private static final String FIELD_ACTIVITY_TIMESTAMP = "activity_timestamp";
    /**
     * The column text is key_timestamp and it backs the keyTimestamp field, although the constant
     * is named FIELD_TIMESTAMP.
     */
    private static final String FIELD_TIMESTAMP = "key_timestamp";
    private static final String FIELD_DEVICE_BATTERY_STATUS = "device_battery_status";
    private static final String FIELD_LATITUDE = "latitude";
    private static final String FIELD_LONGITUDE = "longitude";
    private static final String FIELD_LOCATION_ACCURACY = "location_accuracy";
    private static final String FIELD_LOCATION_TIMESTAMP = "location_timestamp";
    private static final String FIELD_OPERATION_REASON = "operation_reason";
    private static final String FIELD_OPTIONAL_FIELD_0 = "opt_field0"; // Optional field string 0
    private static final String FIELD_OPTIONAL_FIELD_1 = "opt_field1"; // Optional field string 1
    private static final String FIELD_REMOTE_PROGRAMMING_ID = "remote_programming_id";
    private static final String FIELD_ACTION_DURATION = "action_duration";
    private static final String FIELD_KEYBOX_COMM_DURATION = "keybox_comm_duration";
    private static final String FIELD_KEYHOLDER_INFO = "keyholder_info";
    private static final String FIELD_DOWNLOAD_TYPE = "download_type";
    private static final String FIELD_BROKER_REFERENCE_TIME = "broker_reference_time";
    private static final String FIELD_CONNECT_RETRIES = "connect_retries";
    private static final String FIELD_KEYBOX_ERROR_CODE = "keybox_error_code";
    private static final String FIELD_TR_ERROR_CODE = "tr_error_code";
    private static final String FIELD_LAST_COMMAND_ID = "last_command_id";
    private static final String FIELD_RX_MISSED_PACKET_REQUEST_COUNT = "rx_missed_packet_request_count";
    private static final String FIELD_RX_TOTAL_PACKETS = "rx_total_packets";
    private static final String FIELD_TX_MISSED_PACKET_REQUEST_COUNT = "tx_missed_packet_request_count";
    private static final String FIELD_TX_RETRY_PACKETS = "tx_retry_packets";
    private static final String FIELD_TX_TOTAL_PACKETS = "tx_total_packets";
    private static final String FIELD_BROKER_TIME_ADJUSTMENT = "broker_time_adjustment";
    private static final String FIELD_LOG_TAG = "log_tag";
    private static final String FIELD_KB_ACTION = "kb_action";
    private static final String FIELD_HOST_SESSION_ID = "host_session_id";
    private static final String FIELD_CONNECT_DURATION = "connect_duration";
    private static final String FIELD_USER_INTENT_DURATION = "user_intent_duration";
    private static final String FIELD_ACTIVE_DURATION = "active_duration";
    private static final String FIELD_BEACON_MFG_DATA = "beacon_mfg_data";
    private static final String FIELD_DEVICE_RSSI_LEVEL = "device_rssi_level";
    private static final String FIELD_SESSION_INTENT = "session_intent";
    private static final String FIELD_SESSION_STATE_ON_INTENT = "session_state_on_intent";
    private static final String FIELD_ADDITIONAL_NOTES = "additional_notes";
    private static final String FIELD_INSTALL_EVENT = "install_event";
    
    // Data Fields
    public Long id;
    /**
     * getOperationCodeHex unboxes this value, so it must be non-null before toJson runs.
     * operationCodeFor computes a candidate value for it, which may be -1.
     */
    public Integer operationCode;
    public Long keySerial;
    /**
     * If this is null or zero once fillFromEvent has copied the event's serial, it is replaced by
     * the peripheral's serial number.
     */
    public Long deviceSerial;
    public Long deviceSystemCode;
    public Long activityTimestamp;
    public Long keyTimestamp;
    /**
     * Raw bytes. getDeviceBatteryLevel reads only the first two of them as the level and reports 0
     * when fewer than two are present.
     */
    public byte[] deviceBatteryStatus;
    public Double latitude;
    public Double longitude;
    public Double locationAccuracy;
    public Long locationTimestamp;
    public String operationReason;
    public String optField0;
    public String optField1;
    public Long remoteProgrammingId;
    public Long actionDuration;
    public Long keyboxCommDuration;
    public String keyholderInfo;
    /**
     * The only field given a value by the constructor; every other field starts out null.
     */
    public Integer downloadType;
    public Long brokerReferenceTime;
    public Long connectRetries;
    public Long lastCommandId;
    public Long txTotalPackets;
    public Long txRetryPackets;
    public Long txMissedPacketRequestCount;
    public Long rxTotalPackets;
    public Long rxMissedPacketRequestCount;
    /**
     * fillFromEvent sets this to 0 when the event has no keybox error, and otherwise to a
     * framework error code. toJson sends it in uppercase hex as FrameworkErrorCode.
     */
    public Long trErrorCode;
    public Long keyboxErrorCode;
    /**
     * Holds the raw numeric value of the event's OperationType. getKbActionLabel and addStatusJson
     * turn it into readable text through operationTypeLabel after narrowing it to an int.
     */
    public Long kbAction;
    public Long brokerTimeAdjustment;
    public String logTag;
    public String hostSessionId;
    public Long connectDuration;
    public Long userIntentDuration;
    public Long activeDuration;
    /**
     * Sent as hex text under the notes key bcn, through ByteUtils2.bytesToHex.
     */
    public byte[] beaconMfgData;
    public Integer deviceRssiLevel;
    public String sessionIntent;
    public String sessionStateOnIntent;
    /**
     * JSON object text. appendAdditionalNotes parses it and copies each of its keys into the
     * upload notes, next to the status counters.
     */
    public String additionalNotes;
    /**
     * Has no getter or setter. readFromCursor assigns it directly, and toJson turns it into 1 or
     * 0.
     */
    public Boolean installEvent;

    /**
     * Sets downloadType to 0, so a record that never has its download type set still stores and
     * uploads 0 for it.
     */
    public TrackingRecord() {
        downloadType = 0;
    }

    /**
     * Lists the 43 columns of the current schema. It ends with install_event, one column beyond
     * what columnNamesV5 lists.
     */
    @Override
    public final String[] getColumnNames() {
        // The order here sets index alignment with getColumnTypes; each name also has to appear in
        // toContentValues and readFromCursor to be written and read.
        return new String[] {
                        FIELD_ID,
                        FIELD_OPERATION_CODE,
                        FIELD_KEY_SERIAL,
                        FIELD_DEVICE_SERIAL,
                        FIELD_DEVICE_SYSTEM_CODE,
                        FIELD_ACTIVITY_TIMESTAMP,
                        FIELD_TIMESTAMP,
                        FIELD_DEVICE_BATTERY_STATUS,
                        FIELD_LATITUDE,
                        FIELD_LONGITUDE,
                        FIELD_LOCATION_ACCURACY,
                        FIELD_LOCATION_TIMESTAMP,
                        FIELD_OPERATION_REASON,
                        FIELD_OPTIONAL_FIELD_0,
                        FIELD_OPTIONAL_FIELD_1,
                        FIELD_REMOTE_PROGRAMMING_ID,
                        FIELD_ACTION_DURATION,
                        FIELD_KEYBOX_COMM_DURATION,
                        FIELD_KEYHOLDER_INFO,
                        FIELD_DOWNLOAD_TYPE,
                        FIELD_BROKER_REFERENCE_TIME,
                        FIELD_CONNECT_RETRIES,
                        FIELD_KEYBOX_ERROR_CODE,
                        FIELD_TR_ERROR_CODE,
                        FIELD_LAST_COMMAND_ID,
                        FIELD_RX_MISSED_PACKET_REQUEST_COUNT,
                        FIELD_RX_TOTAL_PACKETS,
                        FIELD_TX_MISSED_PACKET_REQUEST_COUNT,
                        FIELD_TX_RETRY_PACKETS,
                        FIELD_TX_TOTAL_PACKETS,
                        FIELD_BROKER_TIME_ADJUSTMENT,
                        FIELD_LOG_TAG,
                        FIELD_KB_ACTION,
                        FIELD_HOST_SESSION_ID,
                        FIELD_CONNECT_DURATION,
                        FIELD_USER_INTENT_DURATION,
                        FIELD_ACTIVE_DURATION,
                        FIELD_BEACON_MFG_DATA,
                        FIELD_DEVICE_RSSI_LEVEL,
                        FIELD_SESSION_INTENT,
                        FIELD_SESSION_STATE_ON_INTENT,
                        FIELD_ADDITIONAL_NOTES,
                        FIELD_INSTALL_EVENT
        };
    }

    /**
     * Returns 43 SQL type strings, which are read by position against getColumnNames. The first
     * makes id an autoincrementing integer primary key, and the last, INTEGER(1), sits in the
     * install_event slot.
     */
    @Override
    public final String[] getColumnTypes() {
        return new String[] {"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER(4)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)",
                "INTEGER(8)", "INTEGER(8)", "BLOB", "REAL", "REAL", "REAL", "INTEGER(8)", "TEXT", "TEXT", "TEXT",
                "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "TEXT", "INTEGER(4)", "INTEGER(8)", "INTEGER(8)",
                "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)",
                "INTEGER(8)", "INTEGER(8)", "INTEGER(8)", "TEXT", "TEXT", "INTEGER(8)", "INTEGER(8)", "INTEGER(8)",
                "BLOB", "INTEGER(4)", "TEXT", "TEXT", "TEXT", "INTEGER(1)"};
    }
    
    /**
     * Returns the 21-column starting schema as a map from name to type. A new HashMap is built on
     * each call, so columnTypesV2 and the later versions can add to the result without affecting
     * what the next caller receives. A HashMap keeps no order, so column order in the created
     * table is up to createTableSql. The copy step therefore takes its ordered list from
     * baseColumnNames.
     */
    public static Map<String, String> baseColumnTypes() {
        Map<String, String> retVal = new HashMap<>();
        retVal.put(FIELD_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
        retVal.put(FIELD_OPERATION_CODE, "INTEGER(4)");
        retVal.put(FIELD_KEY_SERIAL, "INTEGER(8)");
        retVal.put(FIELD_DEVICE_SERIAL, "INTEGER(8)");
        retVal.put(FIELD_DEVICE_SYSTEM_CODE, "INTEGER(8)");
        retVal.put(FIELD_ACTIVITY_TIMESTAMP, "INTEGER(8)");
        retVal.put(FIELD_TIMESTAMP, "INTEGER(8)");
        retVal.put(FIELD_DEVICE_BATTERY_STATUS, "BLOB");
        retVal.put(FIELD_LATITUDE, "REAL");
        retVal.put(FIELD_LONGITUDE, "REAL");
        retVal.put(FIELD_LOCATION_ACCURACY, "REAL");
        retVal.put(FIELD_LOCATION_TIMESTAMP, "INTEGER(8)");
        retVal.put(FIELD_OPERATION_REASON, "TEXT");
        retVal.put(FIELD_OPTIONAL_FIELD_0, "TEXT");
        retVal.put(FIELD_OPTIONAL_FIELD_1, "TEXT");
        retVal.put(FIELD_REMOTE_PROGRAMMING_ID, "INTEGER(8)");
        retVal.put(FIELD_ACTION_DURATION, "INTEGER(8)");
        retVal.put(FIELD_KEYBOX_COMM_DURATION, "INTEGER(8)");
        retVal.put(FIELD_KEYHOLDER_INFO, "TEXT");
        retVal.put(FIELD_DOWNLOAD_TYPE, "INTEGER(4)");
        retVal.put(FIELD_BROKER_REFERENCE_TIME, "INTEGER(8)");
        return retVal;
    }

    /**
     * Lists the same 21 names as baseColumnTypes, in a fixed order. This list is the copy list in
     * migrationStatementsV1. The two methods must name the same columns, or the copy would refer
     * to a column the new table does not have, or leave one of its columns empty.
     */
    public static String[] baseColumnNames() {
        return new String[] {
                FIELD_ID,
                FIELD_OPERATION_CODE,
                FIELD_KEY_SERIAL,
                FIELD_DEVICE_SERIAL,
                FIELD_DEVICE_SYSTEM_CODE,
                FIELD_ACTIVITY_TIMESTAMP,
                FIELD_TIMESTAMP,
                FIELD_DEVICE_BATTERY_STATUS,
                FIELD_LATITUDE,
                FIELD_LONGITUDE,
                FIELD_LOCATION_ACCURACY,
                FIELD_LOCATION_TIMESTAMP,
                FIELD_OPERATION_REASON,
                FIELD_OPTIONAL_FIELD_0,
                FIELD_OPTIONAL_FIELD_1,
                FIELD_REMOTE_PROGRAMMING_ID,
                FIELD_ACTION_DURATION,
                FIELD_KEYBOX_COMM_DURATION,
                FIELD_KEYHOLDER_INFO,
                FIELD_DOWNLOAD_TYPE,
                FIELD_BROKER_REFERENCE_TIME,
        };
    }

    /**
     * Statements to add extra columns for schema version 1
     * @return the required ALTER statements
     */
    public static ArrayList<String> extraColumnStatementsV1() {
        // Returns twelve statements, one for each added column. They are the same twelve columns
        // with the same types that columnTypesV2 adds to the base map, so running them on a
        // 21-column base table yields the 33 columns that columnNamesV2 lists.
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_CONNECT_RETRIES, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_KEYBOX_ERROR_CODE, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_TR_ERROR_CODE, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_LAST_COMMAND_ID, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_RX_MISSED_PACKET_REQUEST_COUNT, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_RX_TOTAL_PACKETS, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_TX_MISSED_PACKET_REQUEST_COUNT, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_TX_RETRY_PACKETS, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_TX_TOTAL_PACKETS, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_BROKER_TIME_ADJUSTMENT, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_LOG_TAG, "TEXT"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_KB_ACTION, "INTEGER(8)"));

        return retVal;
    }

    /**
     * Builds on a fresh base map and adds the twelve columns from extraColumnStatementsV1, giving
     * 33 entries that match columnNamesV2 name for name.
     */
    public static Map<String, String> columnTypesV2() {
        Map<String, String> retVal = baseColumnTypes();
        retVal.put(FIELD_CONNECT_RETRIES, "INTEGER(8)");
        retVal.put(FIELD_KEYBOX_ERROR_CODE, "INTEGER(8)");
        retVal.put(FIELD_TR_ERROR_CODE, "INTEGER(8)");
        retVal.put(FIELD_LAST_COMMAND_ID, "INTEGER(8)");
        retVal.put(FIELD_RX_MISSED_PACKET_REQUEST_COUNT, "INTEGER(8)");
        retVal.put(FIELD_RX_TOTAL_PACKETS, "INTEGER(8)");
        retVal.put(FIELD_TX_MISSED_PACKET_REQUEST_COUNT, "INTEGER(8)");
        retVal.put(FIELD_TX_RETRY_PACKETS, "INTEGER(8)");
        retVal.put(FIELD_TX_TOTAL_PACKETS, "INTEGER(8)");
        retVal.put(FIELD_BROKER_TIME_ADJUSTMENT, "INTEGER(8)");
        retVal.put(FIELD_LOG_TAG, "TEXT");
        retVal.put(FIELD_KB_ACTION, "INTEGER(8)");
        return retVal;
    }

    /**
     * The copy list used by migrationStatementsV2: the 21 base names in base order, followed by
     * the twelve added columns.
     */
    public static String[] columnNamesV2() {
        return new String[] {
                FIELD_ID,
                FIELD_OPERATION_CODE,
                FIELD_KEY_SERIAL,
                FIELD_DEVICE_SERIAL,
                FIELD_DEVICE_SYSTEM_CODE,
                FIELD_ACTIVITY_TIMESTAMP,
                FIELD_TIMESTAMP,
                FIELD_DEVICE_BATTERY_STATUS,
                FIELD_LATITUDE,
                FIELD_LONGITUDE,
                FIELD_LOCATION_ACCURACY,
                FIELD_LOCATION_TIMESTAMP,
                FIELD_OPERATION_REASON,
                FIELD_OPTIONAL_FIELD_0,
                FIELD_OPTIONAL_FIELD_1,
                FIELD_REMOTE_PROGRAMMING_ID,
                FIELD_ACTION_DURATION,
                FIELD_KEYBOX_COMM_DURATION,
                FIELD_KEYHOLDER_INFO,
                FIELD_DOWNLOAD_TYPE,
                FIELD_BROKER_REFERENCE_TIME,
                FIELD_CONNECT_RETRIES,
                FIELD_KEYBOX_ERROR_CODE,
                FIELD_TR_ERROR_CODE,
                FIELD_LAST_COMMAND_ID,
                FIELD_RX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_RX_TOTAL_PACKETS,
                FIELD_TX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_TX_RETRY_PACKETS,
                FIELD_TX_TOTAL_PACKETS,
                FIELD_BROKER_TIME_ADJUSTMENT,
                FIELD_LOG_TAG,
                FIELD_KB_ACTION
        };
    }

    /**
     * Rebuilds tr_tracking as the 21-column base table. The four steps must run in this order.
     * Renaming first frees the name for the new table, the copy then reads from the renamed table,
     * and the drop comes last so that no row is removed before it has been copied. The new table
     * has only the base columns, so data held in any other column of the old table does not reach
     * it.
     */
    public static ArrayList<String> migrationStatementsV1() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.renameTableStatement("tr_tracking", "tr_tracking_old"));
        retVal.add(SchemaHelper.createTableSql("tr_tracking", TrackingRecord.baseColumnTypes(), null));
        retVal.add(SchemaHelper.copyTableStatement("tr_tracking_old", "tr_tracking", TrackingRecord.baseColumnNames()));
        retVal.add(SchemaHelper.dropTableSql("tr_tracking_old"));
        return retVal;
    }

    /**
     * Get the statements to set up host session fields
     * @return the required ALTER statements
     */
    public static ArrayList<String> hostSessionStatements() {
        // Adds the single host_session_id TEXT column, which is the only difference between the V2
        // and V3 column sets.
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_HOST_SESSION_ID, "TEXT"));

        return retVal;
    }

    /**
     * Get version 3 of column types including host session fields
     * @return column types
     */
    public static Map<String, String> columnTypesV3() {
        // Takes the V2 map and adds host_session_id, giving 34 entries. Because columnTypesV2
        // returns a fresh map each time, this addition does not change the V2 result seen by other
        // callers.
        Map<String, String> retVal = columnTypesV2();

        retVal.put(FIELD_HOST_SESSION_ID, "TEXT");

        return retVal;
    }

    /**
     * Get version 3 of column names including host session fields
     * @return list of column names
     */
    public static String[] columnNamesV3() {
        // The V2 order with host_session_id appended. This is the copy list for
        // migrationStatementsV3.
        return new String[] {
                FIELD_ID,
                FIELD_OPERATION_CODE,
                FIELD_KEY_SERIAL,
                FIELD_DEVICE_SERIAL,
                FIELD_DEVICE_SYSTEM_CODE,
                FIELD_ACTIVITY_TIMESTAMP,
                FIELD_TIMESTAMP,
                FIELD_DEVICE_BATTERY_STATUS,
                FIELD_LATITUDE,
                FIELD_LONGITUDE,
                FIELD_LOCATION_ACCURACY,
                FIELD_LOCATION_TIMESTAMP,
                FIELD_OPERATION_REASON,
                FIELD_OPTIONAL_FIELD_0,
                FIELD_OPTIONAL_FIELD_1,
                FIELD_REMOTE_PROGRAMMING_ID,
                FIELD_ACTION_DURATION,
                FIELD_KEYBOX_COMM_DURATION,
                FIELD_KEYHOLDER_INFO,
                FIELD_DOWNLOAD_TYPE,
                FIELD_BROKER_REFERENCE_TIME,
                FIELD_CONNECT_RETRIES,
                FIELD_KEYBOX_ERROR_CODE,
                FIELD_TR_ERROR_CODE,
                FIELD_LAST_COMMAND_ID,
                FIELD_RX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_RX_TOTAL_PACKETS,
                FIELD_TX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_TX_RETRY_PACKETS,
                FIELD_TX_TOTAL_PACKETS,
                FIELD_BROKER_TIME_ADJUSTMENT,
                FIELD_LOG_TAG,
                FIELD_KB_ACTION,
                FIELD_HOST_SESSION_ID
        };
    }

    /**
     * Uses the same rename, create, copy and drop sequence as migrationStatementsV1, with its own
     * temporary table name. It produces the 33-column V2 table and copies every V2 column across.
     */
    public static ArrayList<String> migrationStatementsV2() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.renameTableStatement("tr_tracking", "tr_tracking_old_v2"));
        retVal.add(SchemaHelper.createTableSql("tr_tracking", TrackingRecord.columnTypesV2(), null));
        retVal.add(SchemaHelper.copyTableStatement("tr_tracking_old_v2", "tr_tracking", TrackingRecord.columnNamesV2()));
        retVal.add(SchemaHelper.dropTableSql("tr_tracking_old_v2"));
        return retVal;
    }

    /**
     * Returns seven ALTER statements that add the columns columnTypesV4 puts on top of V3. These
     * are three durations, the beacon bytes as BLOB, the RSSI level as INTEGER(4) and two session
     * text columns.
     */
    public static ArrayList<String> durationStatements() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_CONNECT_DURATION, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_USER_INTENT_DURATION, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_ACTIVE_DURATION, "INTEGER(8)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_BEACON_MFG_DATA, "BLOB"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_DEVICE_RSSI_LEVEL, "INTEGER(4)"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_SESSION_INTENT, "TEXT"));
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_SESSION_STATE_ON_INTENT, "TEXT"));

        return retVal;
    }

    /**
     * Has 41 entries: the 34 from V3 plus the seven columns that durationStatements adds, with the
     * same types.
     */
    public static Map<String, String> columnTypesV4() {
        Map<String, String> retVal = TrackingRecord.columnTypesV3();
        retVal.put(FIELD_CONNECT_DURATION, "INTEGER(8)");
        retVal.put(FIELD_USER_INTENT_DURATION, "INTEGER(8)");
        retVal.put(FIELD_ACTIVE_DURATION, "INTEGER(8)");
        retVal.put(FIELD_BEACON_MFG_DATA, "BLOB");
        retVal.put(FIELD_DEVICE_RSSI_LEVEL, "INTEGER(4)");
        retVal.put(FIELD_SESSION_INTENT, "TEXT");
        retVal.put(FIELD_SESSION_STATE_ON_INTENT, "TEXT");

        return retVal;
    }

    /**
     * The V3 order followed by the seven duration, beacon, RSSI and session columns. This is the
     * copy list for migrationStatementsV4.
     */
    public static String[] columnNamesV4() {
        return new String[] {
                FIELD_ID,
                FIELD_OPERATION_CODE,
                FIELD_KEY_SERIAL,
                FIELD_DEVICE_SERIAL,
                FIELD_DEVICE_SYSTEM_CODE,
                FIELD_ACTIVITY_TIMESTAMP,
                FIELD_TIMESTAMP,
                FIELD_DEVICE_BATTERY_STATUS,
                FIELD_LATITUDE,
                FIELD_LONGITUDE,
                FIELD_LOCATION_ACCURACY,
                FIELD_LOCATION_TIMESTAMP,
                FIELD_OPERATION_REASON,
                FIELD_OPTIONAL_FIELD_0,
                FIELD_OPTIONAL_FIELD_1,
                FIELD_REMOTE_PROGRAMMING_ID,
                FIELD_ACTION_DURATION,
                FIELD_KEYBOX_COMM_DURATION,
                FIELD_KEYHOLDER_INFO,
                FIELD_DOWNLOAD_TYPE,
                FIELD_BROKER_REFERENCE_TIME,
                FIELD_CONNECT_RETRIES,
                FIELD_KEYBOX_ERROR_CODE,
                FIELD_TR_ERROR_CODE,
                FIELD_LAST_COMMAND_ID,
                FIELD_RX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_RX_TOTAL_PACKETS,
                FIELD_TX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_TX_RETRY_PACKETS,
                FIELD_TX_TOTAL_PACKETS,
                FIELD_BROKER_TIME_ADJUSTMENT,
                FIELD_LOG_TAG,
                FIELD_KB_ACTION,
                FIELD_HOST_SESSION_ID,
                FIELD_CONNECT_DURATION,
                FIELD_USER_INTENT_DURATION,
                FIELD_ACTIVE_DURATION,
                FIELD_BEACON_MFG_DATA,
                FIELD_DEVICE_RSSI_LEVEL,
                FIELD_SESSION_INTENT,
                FIELD_SESSION_STATE_ON_INTENT
        };

    }

    /**
     * Rebuilds to the 34-column V3 table, so host_session_id is copied along with the 33 V2
     * columns.
     */
    public static ArrayList<String> migrationStatementsV3() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.renameTableStatement("tr_tracking", "tr_tracking_old_v3"));
        retVal.add(SchemaHelper.createTableSql("tr_tracking", TrackingRecord.columnTypesV3(), null));
        retVal.add(SchemaHelper.copyTableStatement("tr_tracking_old_v3", "tr_tracking", TrackingRecord.columnNamesV3()));
        retVal.add(SchemaHelper.dropTableSql("tr_tracking_old_v3"));
        return retVal;
    }

    /**
     * Adds additional_notes, the only column that V5 has beyond V4.
     */
    public static ArrayList<String> notesStatements() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_ADDITIONAL_NOTES, "TEXT"));
        return retVal;
    }

    /**
     * Has 42 entries: the V4 map plus additional_notes as TEXT.
     */
    public static Map<String, String> columnTypesV5() {
        Map<String, String> retVal = TrackingRecord.columnTypesV4();
        retVal.put(FIELD_ADDITIONAL_NOTES, "TEXT");

        return retVal;
    }

    /**
     * The V4 order with additional_notes appended. This is the copy list for
     * migrationStatementsV5.
     */
    public static String[] columnNamesV5() {
        return new String[] {
                FIELD_ID,
                FIELD_OPERATION_CODE,
                FIELD_KEY_SERIAL,
                FIELD_DEVICE_SERIAL,
                FIELD_DEVICE_SYSTEM_CODE,
                FIELD_ACTIVITY_TIMESTAMP,
                FIELD_TIMESTAMP,
                FIELD_DEVICE_BATTERY_STATUS,
                FIELD_LATITUDE,
                FIELD_LONGITUDE,
                FIELD_LOCATION_ACCURACY,
                FIELD_LOCATION_TIMESTAMP,
                FIELD_OPERATION_REASON,
                FIELD_OPTIONAL_FIELD_0,
                FIELD_OPTIONAL_FIELD_1,
                FIELD_REMOTE_PROGRAMMING_ID,
                FIELD_ACTION_DURATION,
                FIELD_KEYBOX_COMM_DURATION,
                FIELD_KEYHOLDER_INFO,
                FIELD_DOWNLOAD_TYPE,
                FIELD_BROKER_REFERENCE_TIME,
                FIELD_CONNECT_RETRIES,
                FIELD_KEYBOX_ERROR_CODE,
                FIELD_TR_ERROR_CODE,
                FIELD_LAST_COMMAND_ID,
                FIELD_RX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_RX_TOTAL_PACKETS,
                FIELD_TX_MISSED_PACKET_REQUEST_COUNT,
                FIELD_TX_RETRY_PACKETS,
                FIELD_TX_TOTAL_PACKETS,
                FIELD_BROKER_TIME_ADJUSTMENT,
                FIELD_LOG_TAG,
                FIELD_KB_ACTION,
                FIELD_HOST_SESSION_ID,
                FIELD_CONNECT_DURATION,
                FIELD_USER_INTENT_DURATION,
                FIELD_ACTIVE_DURATION,
                FIELD_BEACON_MFG_DATA,
                FIELD_DEVICE_RSSI_LEVEL,
                FIELD_SESSION_INTENT,
                FIELD_SESSION_STATE_ON_INTENT,
                FIELD_ADDITIONAL_NOTES
        };

    }

    /**
     * Rebuilds to the 41-column V4 table using the same four ordered steps as the earlier
     * versions.
     */
    public static ArrayList<String> migrationStatementsV4() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.renameTableStatement("tr_tracking", "tr_tracking_old_v4"));
        retVal.add(SchemaHelper.createTableSql("tr_tracking", TrackingRecord.columnTypesV4(), null));
        retVal.add(SchemaHelper.copyTableStatement("tr_tracking_old_v4", "tr_tracking", TrackingRecord.columnNamesV4()));
        retVal.add(SchemaHelper.dropTableSql("tr_tracking_old_v4"));
        return retVal;
    }

    /**
     * Adds install_event as INTEGER(1), which takes a 42-column V5 table to the 43 columns that
     * getColumnNames lists.
     */
    public static ArrayList<String> installEventStatements() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.addColumnSql("tr_tracking", FIELD_INSTALL_EVENT, "INTEGER(1)"));
        return retVal;
    }

    /**
     * Rebuilds to the 42-column V5 table with the same four-step sequence. install_event is not
     * part of this column set.
     */
    public static ArrayList<String> migrationStatementsV5() {
        ArrayList<String> retVal = new ArrayList<>();
        retVal.add(SchemaHelper.renameTableStatement("tr_tracking", "tr_tracking_old_v4"));
        retVal.add(SchemaHelper.createTableSql("tr_tracking", TrackingRecord.columnTypesV5(), null));
        retVal.add(SchemaHelper.copyTableStatement("tr_tracking_old_v4", "tr_tracking", TrackingRecord.columnNamesV5()));
        retVal.add(SchemaHelper.dropTableSql("tr_tracking_old_v4"));
        return retVal;
    }


    /**
     * The accessors below return fields unchanged. Wrapper types let null stand for a value that
     * was never set, which 0 could not do.
     */
    public Long getId() {
        return id;
    }
    public Integer getOperationCode() {
        return operationCode;
    }
    public Long getKeySerial() {
        return keySerial;
    }
    public Long getDeviceSerial() {
        return deviceSerial;
    }
    public Long getDeviceSystemCode() {
        return deviceSystemCode;
    }
    public Long getActivityTimestamp() {
        return activityTimestamp;
    }
    public Long getKeyTimestamp() {
        return keyTimestamp;
    }
    /**
     * Returns the stored array itself rather than a copy, so a caller that changes its bytes also
     * changes this record.
     */
    public byte[] getDeviceBatteryStatus() { return deviceBatteryStatus; }
    public Double getLatitude() {
        return latitude;
    }
    public Double getLongitude() {
        return longitude;
    }
    public Double getLocationAccuracy() {
        return locationAccuracy;
    }
    public Long getLocationTimestamp() {
        return locationTimestamp;
    }
    public String getOperationReason() {
        return operationReason;
    }
    public String getOptField0() {
        return optField0;
    }
    public String getOptField1() {
        return optField1;
    }
    public Long getRemoteProgrammingId() {
        return remoteProgrammingId;
    }
    public Long getActionDuration() {
        return actionDuration;
    }
    public Long getKeyboxCommDuration() {
        return keyboxCommDuration;
    }
    public String getKeyholderInfo() {
        return keyholderInfo;
    }
    public Integer getDownloadType() { return downloadType; }
    public Long getBrokerReferenceTime() {
        return brokerReferenceTime;
    }
    public Long getConnectRetries() {
        return connectRetries;
    }
    public Long getLastCommandId() {
        return lastCommandId;
    }
    public Long getTxTotalPackets() {
        return txTotalPackets;
    }
    public Long getTxRetryPackets() {
        return txRetryPackets;
    }
    public Long getTxMissedPacketRequestCount() { return txMissedPacketRequestCount; }
    public Long getRxTotalPackets() {
        return rxTotalPackets;
    }
    public Long getRxMissedPacketRequestCount() {
        return rxMissedPacketRequestCount;
    }
    public Long getTrErrorCode() {
        return trErrorCode;
    }
    public Long getKeyboxErrorCode() { return keyboxErrorCode; }
    public Long getKbAction() {
        return kbAction;
    }
    public Long getBrokerTimeAdjustment() { return brokerTimeAdjustment; }
    public String getLogTag() {
        return logTag;
    }
    public String getHostSessionId() {
        return hostSessionId;
    }
    public Long getConnectDuration() { return connectDuration; }
    public Long getUserIntentDuration() {
        return userIntentDuration;
    }
    public Long getActiveDuration() {
        return activeDuration;
    }
    public byte[] getBeaconMfgData() {
        return beaconMfgData;
    }
    public Integer getDeviceRssiLevel() {
        return deviceRssiLevel;
    }
    public String getSessionIntent() {
        return sessionIntent;
    }
    public String getSessionStateOnIntent() {
        return sessionStateOnIntent;
    }
    public String getAdditionalNotes() {
        return additionalNotes;
    }

    /**
     * Reads the field once into a local before testing and using it. A null action gives the text
     * Unknown. Any other value is narrowed with intValue and passed to operationTypeLabel, so a
     * number with no matching OperationType comes back as Unknown- followed by that number.
     */
    public String getKbActionLabel() {
        Long kbAction = this.kbAction;
        if (kbAction != null) {
            return operationTypeLabel(kbAction.intValue());
        }
        return "Unknown";
    }

    /**
     * The setters below assign without any checks. readFromCursor and most of fillFromEvent go
     * through them, so a check added to a setter would apply to both loading paths.
     */
    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public void setLocationAccuracy(Double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLogTag(String logTag) { this.logTag = logTag; }

    public void setOptField0(String optField0) { this.optField0 = optField0; }

    public void setOptField1(String optField1) { this.optField1 = optField1; }

    public void setHostSessionId(String hostSessionId) {
        this.hostSessionId = hostSessionId;
    }

    public void setSessionIntent(String sessionIntent) {
        this.sessionIntent = sessionIntent;
    }

    public void setSessionStateOnIntent(String sessionStateOnIntent) {
        this.sessionStateOnIntent = sessionStateOnIntent;
    }

    public void setDeviceRssiLevel(Integer deviceRssiLevel) {
        this.deviceRssiLevel = deviceRssiLevel;
    }

    public void setKeyholderInfo(String keyholderInfo) {
        this.keyholderInfo = keyholderInfo;
    }

    public void setActiveDuration(Long activeDuration) {
        this.activeDuration = activeDuration;
    }

    public void setOperationReason(String operationReason) {
        this.operationReason = operationReason;
    }

    public void setBrokerReferenceTime(Long brokerReferenceTime) {
        this.brokerReferenceTime = brokerReferenceTime;
    }

    public void setBrokerTimeAdjustment(Long brokerTimeAdjustment) {
        this.brokerTimeAdjustment = brokerTimeAdjustment;
    }

    public void setConnectDuration(Long connectDuration) {
        this.connectDuration = connectDuration;
    }

    public void setConnectRetries(Long connectRetries) {
        this.connectRetries = connectRetries;
    }

    public void setDeviceSerial(Long mDeviceSerial) {
        this.deviceSerial = mDeviceSerial;
    }

    public void setDeviceSystemCode(Long deviceSystemCode) {
        this.deviceSystemCode = deviceSystemCode;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeySerial(Long keySerial) {
        this.keySerial = keySerial;
    }

    public void setKeyTimestamp (Long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    public void setKbAction(Long kbAction) {
        this.kbAction = kbAction;
    }

    public void setKeyboxCommDuration(Long keyboxCommDuration) {
        this.keyboxCommDuration = keyboxCommDuration;
    }

    public void setKeyboxErrorCode(Long keyboxErrorCode) {
        this.keyboxErrorCode = keyboxErrorCode;
    }

    public void setLastCommandId(Long lastCommandId) {
        this.lastCommandId = lastCommandId;
    }

    public void setLocationTimestamp(Long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }

    public void setRemoteProgrammingId(Long remoteProgrammingId) {
        this.remoteProgrammingId = remoteProgrammingId;
    }

    public void setRxMissedPacketRequestCount(Long rxMissedPacketRequestCount) {
        this.rxMissedPacketRequestCount = rxMissedPacketRequestCount;
    }

    public void setRxTotalPackets(Long rxTotalPackets) {
        this.rxTotalPackets = rxTotalPackets;
    }

    public void setTrErrorCode(Long trErrorCode) {
        this.trErrorCode = trErrorCode;
    }

    public void setTxMissedPacketRequestCount(Long txMissedPacketRequestCount) {
        this.txMissedPacketRequestCount = txMissedPacketRequestCount;
    }

    public void setTxRetryPackets(Long txRetryPackets) {
        this.txRetryPackets = txRetryPackets;
    }

    public void setTxTotalPackets(Long txTotalPackets) {
        this.txTotalPackets = txTotalPackets;
    }

    public void setBeaconMfgData(byte[] beaconMfgData) { this.beaconMfgData = beaconMfgData; }
    public void setDownloadType(Integer downloadType) {this.downloadType = downloadType; }
    public void setActionDuration(Long actionDuration) {this.actionDuration = actionDuration;}
    public void setDeviceBatteryStatus(byte[] deviceBatteryStatus) { this.deviceBatteryStatus = deviceBatteryStatus; }
    public void setOperationCode(Integer operationCode) { this.operationCode = operationCode; }
    public void setActivityTimestamp(Long activityTimestamp) { this.activityTimestamp = activityTimestamp; }
    public void setUserIntentDuration(Long userIntentDuration) {
        this.userIntentDuration = userIntentDuration;
    }
    public void setAdditionalNotes(String additionalNotes) {
        this.additionalNotes = additionalNotes;
    }

    /**
     * Null in gives null out. Otherwise the value is written as unsigned hex in capitals without
     * leading zeros: 255 gives FF and 0 gives 0. A value of -1 gives sixteen F characters, because
     * Long.toHexString reads the bits as unsigned.
     */
    public final String toHexUpper(Long value) {
        if (value != null) {
            return Long.toHexString(value).toUpperCase();
        }
        return null;
    }

    /**
     * A thin wrapper over TimeFormatter.format. toJson calls TimeFormatter directly instead of
     * using this method.
     */
    public final String formatTimestamp(Long timestamp) {
        return TimeFormatter.format(timestamp);
    }

    /**
     * Looks the number up through ReasonCodeLookup.fromValue and returns the constant's toString.
     * Both a null input and a number with no match give None, so the stored text is never null.
     */
    public final String sessionStateName(Integer sessionState) {
        if (sessionState != null) {
            Enum<?> state = ReasonCodeLookup.fromValue(sessionState);
            if (state != null) {
                return state.toString();
            }
        }
        return "None";
    }

    /**
     * Copies the data collected for a finished session event into this record.
     * @param event the event to read from
     */
    public void fillFromEvent(TrackingEvent event) {
        // Must run after the event has finished, because it reads final timer values and counters.
        // Later steps depend on the order of the setters. keyTimestamp is stamped with the current
        // time before the serial fallback copies it into activityTimestamp. trErrorCode is first
        // set to 0 and is only replaced when the event reports a keybox error.
        setDeviceBatteryStatus(event.batteryStatus);
        setDeviceSerial(Long.valueOf(event.deviceSerial));
        setDeviceSystemCode(Long.valueOf(event.deviceSystemCode));
        setActivityTimestamp(Long.valueOf(event.activityTimestamp));
        // The action and user-intent times are read straight from their timers' elapsed values,
        // and the other durations and retry counts come from getters on event.metrics.
        setActionDuration(Long.valueOf(event.metrics.actionTimer.getElapsed()));
        setKeyboxCommDuration(Long.valueOf(event.metrics.getCommDuration()));
        setActiveDuration(Long.valueOf(event.metrics.getActiveDuration()));
        setUserIntentDuration(Long.valueOf(event.metrics.userIntentTimer.getElapsed()));
        setConnectDuration(Long.valueOf(event.metrics.getConnectDuration()));
        setBrokerReferenceTime(Long.valueOf(event.brokerReferenceTime));
        setConnectRetries(Long.valueOf(event.metrics.getConnectRetries()));
        setTxMissedPacketRequestCount(Long.valueOf(event.metrics.missedPacketRequests));
        setTxRetryPackets(Long.valueOf(event.metrics.packetsResent));
        setTxTotalPackets(Long.valueOf(event.metrics.packetsSent));
        setRxMissedPacketRequestCount(Long.valueOf(event.metrics.txStatusChanges));
        setRxTotalPackets(Long.valueOf(event.metrics.packetsReceived));
        setBrokerTimeAdjustment(Long.valueOf((long) event.brokerTimeAdjustment));
        setKeyboxErrorCode(Long.valueOf(event.errorCode));
        setLastCommandId(Long.valueOf(event.lastCommandId));
        // Stores only the operation's numeric value. The readable label is worked out later,
        // whenever the notes are built.
        setKbAction(Long.valueOf(event.operation.value));
        setLogTag(event.logTag);
        // A value of 0 means no framework error. The branch below overwrites it only when the
        // keybox error code is non-zero.
        setTrErrorCode(Long.valueOf(0L));
        setHostSessionId(event.hostSessionId);
        setBeaconMfgData(event.beaconMfgData);
        setDeviceRssiLevel(Integer.valueOf(event.rssi));
        setSessionIntent(event.intent.reason.toString());
        setSessionStateOnIntent(sessionStateName(event.intent.sessionState));
        setKeyTimestamp(Long.valueOf(System.currentTimeMillis()));
        // When there is a keybox error, the framework code comes from event.error if that object
        // carries a code. Otherwise TRError.toFrameworkErrorCode derives one from the keybox
        // number. Either way the code's getValue result is stored.
        if (event.errorCode != 0) {
            TRError error = event.error;
            if (error != null && error.getErrorCode() != null) {
                setTrErrorCode(Long.valueOf(event.error.getErrorCode().getValue()));
            } else {
                setTrErrorCode(Long.valueOf(TRError.toFrameworkErrorCode(event.errorCode).getValue()));
            }
        }

        // Fall back to the device's own serial and system code when none was reported
        Long deviceSerial = this.deviceSerial;
        // The test reads the value that was just copied from event.deviceSerial, and treats 0 the
        // same as null. When it applies, activityTimestamp is also replaced by keyTimestamp, which
        // holds the time captured at the setKeyTimestamp call above. Moving this block before that
        // call would copy an older keyTimestamp, which is null on a new record.
        if (deviceSerial == null || deviceSerial.longValue() == 0L) {
            this.deviceSerial = event.peripheral.getSerialNumber();
            deviceSystemCode = event.peripheral.getKey();
            setActivityTimestamp(getKeyTimestamp());
        }

        Location location = event.location;
        // Without a location, latitude, longitude, accuracy and location time keep their earlier
        // values, which are null on a fresh record. Location.getAccuracy returns a float, which is
        // widened here to a Double.
        if (location != null) {
            setLatitude(Double.valueOf(location.getLatitude()));
            setLongitude(Double.valueOf(location.getLongitude()));
            setLocationAccuracy(Double.valueOf(location.getAccuracy()));
            setLocationTimestamp(Long.valueOf(location.getTime()));
        }

        // The notes start from the intent's own JSON. The platform, OS version, a fixed fwv
        // string, pId and connection mode are then added to that same object.
        JSONObject notes = event.intent.toJson();
        JsonUtil.put(notes, "plat", DeviceInfo.getPlatform());
        JsonUtil.put(notes, "osv", DeviceInfo.getOsVersion());
        JsonUtil.put(notes, "fwv", "3.4.0.256");
        JsonUtil.put(notes, "pId", event.pId);
        JsonUtil.put(notes, "connMode", Integer.valueOf(event.connectionMode));
        // Retry errors are copied into a JSON array in list order. An empty list still produces an
        // empty array under retryErrors.
        ArrayList<String> retryErrors = event.getRetryErrors();
        JSONArray retryErrorArray = new JSONArray();
        for (String retryError : retryErrors) {
            retryErrorArray.put(retryError);
        }
        JsonUtil.put(notes, "retryErrors", retryErrorArray);
        // Stored as text so it fits the TEXT column. appendAdditionalNotes parses it back each
        // time the upload notes are built.
        setAdditionalNotes(notes.toString());
    }

    @Override
    public JSONObject toJson() {
        // The interface form, which puts the status notes under Notes as a single JSON string.
        return toJson(true);
    }

    /**
     * Build the upload JSON for this record.
     * @param notesAsString when true the notes are added as one JSON string under "Notes",
     *                      otherwise their fields are added directly to the result
     * @return the upload JSON
     */
    public JSONObject toJson(boolean notesAsString) {
        // Counters go in as stored numbers, timestamps as TimeFormatter text, and error and
        // command codes as uppercase hex text.
        JSONObject json = new JSONObject();

        JsonUtil.put(json, "DeviceSerial", deviceSerial);
        JsonUtil.put(json, "KeySerial", keySerial);
        JsonUtil.put(json, "ActivityDate", TimeFormatter.format(activityTimestamp));
        // getOperationCodeHex unboxes operationCode, so this line needs that field to be non-null.
        JsonUtil.put(json, "OperationCode", getOperationCodeHex());
        JsonUtil.put(json, "DownloadType", downloadType);
        JsonUtil.put(json, "DeviceBatteryLevel", getDeviceBatteryLevel());
        JsonUtil.put(json, "KeyholderInfo", keyholderInfo);
        // The system code is formatted by ByteUtils2.formatLong, not by toHexUpper, so its text
        // form may differ from the error codes below.
        JsonUtil.put(json, "SystemCode", ByteUtils2.formatLong(deviceSystemCode));
        JsonUtil.put(json, "KeyTime", TimeFormatter.format(keyTimestamp));
        // The keys Opt1 and Opt2 carry optField0 and optField1, so each key number is one higher
        // than its field number.
        JsonUtil.put(json, "Opt1", optField0);
        JsonUtil.put(json, "Opt2", optField1);
        JsonUtil.put(json, "GpsLatitude", latitude);
        JsonUtil.put(json, "GpsLongitude", longitude);
        JsonUtil.put(json, "GpsAccuracy", locationAccuracy);
        JsonUtil.put(json, "GpsDate", TimeFormatter.format(locationTimestamp));
        JsonUtil.put(json, "OperationReason", operationReason);
        JsonUtil.put(json, "RemoteProgrammingCommandID", remoteProgrammingId);
        // OperationDurationMS carries activeDuration, while OperationTotalDurationMS carries
        // actionDuration, the elapsed time of the action timer.
        JsonUtil.put(json, "OperationDurationMS", activeDuration);
        JsonUtil.put(json, "OperationCommDurationMS", keyboxCommDuration);
        JsonUtil.put(json, "OperationConnectDurationMS", connectDuration);
        JsonUtil.put(json, "OperationTotalDurationMS", actionDuration);
        JsonUtil.put(json, "OperationUserIntentDurationMS", userIntentDuration);
        JsonUtil.put(json, "HostEventDate", TimeFormatter.format(getBrokerReferenceTime()));
        // KeyEntryDate is the time of this call, not a stored field, so two toJson calls on the
        // same record can give different values.
        JsonUtil.put(json, "KeyEntryDate", TimeFormatter.format(Long.valueOf(System.currentTimeMillis())));
        JsonUtil.put(json, "KeyboxErrorCode", toHexUpper(keyboxErrorCode));
        JsonUtil.put(json, "FrameworkErrorCode", toHexUpper(trErrorCode));
        JsonUtil.put(json, "SessionStartReason", sessionIntent);
        JsonUtil.put(json, "SessionStateOnIntent",sessionStateOnIntent);
        // Null is counted as false, so only a non-null true becomes 1.
        JsonUtil.put(json, "InstallEvent", installEvent != null && installEvent ? 1 : 0);

        // With true, the notes become one string value under Notes. With false, their keys,
        // including those copied from additionalNotes, sit beside the fields above in the same
        // object.
        if (notesAsString) {
            JsonUtil.put(json, "Notes", getNotesJson());
        } else {
            addStatusJson(json);
        }

        return json;
    }

    /**
     * Builds the status notes in a fresh object, serializes it, and logs the text together with
     * its length before returning it. For example, a 120-character result is logged as Notes for
     * upload (120) followed by the text.
     */
    public String getNotesJson() {
        JSONObject notes = new JSONObject();
        addStatusJson(notes);
        String result = notes.toString();
        AppLogger.debug(TrackingRecord.class,"formatNotesForUpload", String.format(Locale.US, "Notes for upload (%d) - %s", result.length(),
                result));

        return result;
    }

    /**
     * Writes the connection and packet counters, the last command as uppercase hex, the action
     * label, the log tag, the host session id, the RSSI level and the beacon bytes into the given
     * object. It then merges in additionalNotes. Both getNotesJson and the flat toJson form use
     * this method, so the two forms carry the same keys.
     */
    public void addStatusJson(JSONObject notes) {
        JsonUtil.put(notes, "connRetry", connectRetries);
        JsonUtil.put(notes, "txTot", txTotalPackets);
        JsonUtil.put(notes, "rxTot", rxTotalPackets);
        JsonUtil.put(notes, "txMiss", txMissedPacketRequestCount);
        JsonUtil.put(notes, "rxMiss", rxMissedPacketRequestCount);
        JsonUtil.put(notes, "txRetry", txRetryPackets);
        JsonUtil.put(notes, "lastCmd", toHexUpper(lastCommandId));
        // The value is unboxed and cast to int before it is labelled, so only its low 32 bits are
        // used. The kbAction key is left out entirely when the field is null.
        if (kbAction != null) {
            JsonUtil.put(notes, "kbAction", operationTypeLabel((int)(long)kbAction));
        }
        JsonUtil.put(notes, "logTag", logTag);
        JsonUtil.put(notes, "hsId", hostSessionId);
        JsonUtil.put(notes, "rssi", deviceRssiLevel);
        JsonUtil.put(notes, "bcn", ByteUtils2.bytesToHex(beaconMfgData));

        // Runs after the status keys have been written, so any key in additionalNotes that has the
        // same name is written after them.
        appendAdditionalNotes(notes);
    }

    /**
     * Parse the additional notes for upload and append those fields to the
     * notes for upload
     * @param notes the notes object to append the additional notes to.
     */
    public void appendAdditionalNotes(JSONObject notes) {
        // Everything runs inside one try block. A parse failure or a failing get stops the copy
        // and is logged, and any keys copied before the failure stay in notes. When parseObject
        // returns null, nothing is added.
        try {
            JSONObject additionalNotesJson = JsonUtil.parseObject(additionalNotes);
            if (additionalNotesJson != null) {
                // Keys are copied in whatever order the parsed JSONObject's iterator gives them.
                Iterator<String> keys = additionalNotesJson.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    JsonUtil.put(notes, key, additionalNotesJson.get(key));
                }
            }
        }
        catch(Exception exception) {
            // The exception is logged rather than thrown, so addStatusJson and the toJson call
            // around it still return the keys written before it.
            AppLogger.error(TrackingRecord.class, "appendAdditionalNotes", exception);
        }
    }

    /**
     * Prints the ContentValues form, which shows column names and their values. If building that
     * form throws an exception, Object.toString is used instead.
     */
    @Override
    public String toString() {
        try {
            return toContentValues().toString();
        } catch (Exception exception) {
            return super.toString();
        }
    }
    
    /**
     * Returns null, although getWhereClause and getIdArgs still identify the row by the id column.
     */
    @Override
    public final String getIdColumnName() { return null; }

    @Override
    public String getTableName() {
        // The same table name that the static schema methods pass to SchemaHelper.
        return "tr_tracking";
    }

    @Override
    public final ContentValues toContentValues() {
        // Writes all 43 columns through ContentValuesUtil, including id even when it is null. The
        // put overload is chosen by each field's static type.
        ContentValues values = new ContentValues();

        ContentValuesUtil.put(values, FIELD_ID, id);
        ContentValuesUtil.put(values, FIELD_OPERATION_CODE, operationCode);
        ContentValuesUtil.put(values, FIELD_KEY_SERIAL, keySerial);
        ContentValuesUtil.put(values, FIELD_DEVICE_SERIAL, deviceSerial);
        ContentValuesUtil.put(values, FIELD_DEVICE_SYSTEM_CODE, deviceSystemCode);
        ContentValuesUtil.put(values, FIELD_ACTIVITY_TIMESTAMP, activityTimestamp);
        ContentValuesUtil.put(values, FIELD_TIMESTAMP, keyTimestamp);
        ContentValuesUtil.put(values, FIELD_DEVICE_BATTERY_STATUS, deviceBatteryStatus);
        ContentValuesUtil.put(values, FIELD_LATITUDE, latitude);
        ContentValuesUtil.put(values, FIELD_LONGITUDE, longitude);
        ContentValuesUtil.put(values, FIELD_LOCATION_ACCURACY, locationAccuracy);
        ContentValuesUtil.put(values, FIELD_LOCATION_TIMESTAMP, locationTimestamp);
        ContentValuesUtil.put(values, FIELD_OPERATION_REASON, operationReason);
        ContentValuesUtil.put(values, FIELD_OPTIONAL_FIELD_0, optField0);
        ContentValuesUtil.put(values, FIELD_OPTIONAL_FIELD_1, optField1);
        ContentValuesUtil.put(values, FIELD_REMOTE_PROGRAMMING_ID, remoteProgrammingId);
        ContentValuesUtil.put(values, FIELD_ACTION_DURATION, actionDuration);
        ContentValuesUtil.put(values, FIELD_KEYBOX_COMM_DURATION, keyboxCommDuration);
        ContentValuesUtil.put(values, FIELD_KEYHOLDER_INFO, keyholderInfo);
        ContentValuesUtil.put(values, FIELD_DOWNLOAD_TYPE, downloadType);
        ContentValuesUtil.put(values, FIELD_BROKER_REFERENCE_TIME, brokerReferenceTime);
        ContentValuesUtil.put(values, FIELD_CONNECT_RETRIES, connectRetries);
        ContentValuesUtil.put(values, FIELD_KEYBOX_ERROR_CODE, keyboxErrorCode);
        ContentValuesUtil.put(values, FIELD_TR_ERROR_CODE, trErrorCode);
        ContentValuesUtil.put(values, FIELD_LAST_COMMAND_ID, lastCommandId);
        ContentValuesUtil.put(values, FIELD_RX_MISSED_PACKET_REQUEST_COUNT, rxMissedPacketRequestCount);
        ContentValuesUtil.put(values, FIELD_RX_TOTAL_PACKETS, rxTotalPackets);
        ContentValuesUtil.put(values, FIELD_TX_MISSED_PACKET_REQUEST_COUNT, txMissedPacketRequestCount);
        ContentValuesUtil.put(values, FIELD_TX_RETRY_PACKETS, txRetryPackets);
        ContentValuesUtil.put(values, FIELD_TX_TOTAL_PACKETS, txTotalPackets);
        ContentValuesUtil.put(values, FIELD_BROKER_TIME_ADJUSTMENT, brokerTimeAdjustment);
        ContentValuesUtil.put(values, FIELD_LOG_TAG, logTag);
        ContentValuesUtil.put(values, FIELD_KB_ACTION, kbAction);
        ContentValuesUtil.put(values, FIELD_HOST_SESSION_ID, hostSessionId);
        ContentValuesUtil.put(values, FIELD_CONNECT_DURATION, connectDuration);
        ContentValuesUtil.put(values, FIELD_USER_INTENT_DURATION, userIntentDuration);
        ContentValuesUtil.put(values, FIELD_ACTIVE_DURATION, activeDuration);
        ContentValuesUtil.put(values, FIELD_BEACON_MFG_DATA, beaconMfgData);
        ContentValuesUtil.put(values, FIELD_DEVICE_RSSI_LEVEL, deviceRssiLevel);
        ContentValuesUtil.put(values, FIELD_SESSION_INTENT, sessionIntent);
        ContentValuesUtil.put(values, FIELD_SESSION_STATE_ON_INTENT, sessionStateOnIntent);
        ContentValuesUtil.put(values, FIELD_ADDITIONAL_NOTES, additionalNotes);
        // The cast to Object selects the Object overload of ContentValuesUtil.put for this Boolean
        // field.
        ContentValuesUtil.put(values, FIELD_INSTALL_EVENT, (Object) installEvent);

        return values;
    }

    @Override
    public final void readFromCursor(Cursor cursor) {
        // Reads each column by name rather than by position, so the cursor's column order does not
        // matter. How a column the cursor lacks is handled is up to CursorUtil.
        setId(CursorUtil.getLong(cursor, FIELD_ID));
        setOperationCode(CursorUtil.getInt(cursor, FIELD_OPERATION_CODE));
        setKeySerial(CursorUtil.getLong(cursor, FIELD_KEY_SERIAL));
        setDeviceSerial(CursorUtil.getLong(cursor, FIELD_DEVICE_SERIAL));
        setDeviceSystemCode(CursorUtil.getLong(cursor, FIELD_DEVICE_SYSTEM_CODE));
        setActivityTimestamp(CursorUtil.getLong(cursor, FIELD_ACTIVITY_TIMESTAMP));
        setKeyTimestamp(CursorUtil.getLong(cursor, FIELD_TIMESTAMP));
        setDeviceBatteryStatus(CursorUtil.getBlob(cursor, FIELD_DEVICE_BATTERY_STATUS));
        setLatitude(CursorUtil.getDouble(cursor, FIELD_LATITUDE));
        setLongitude(CursorUtil.getDouble(cursor, FIELD_LONGITUDE));
        setLocationAccuracy(CursorUtil.getDouble(cursor, FIELD_LOCATION_ACCURACY));
        setLocationTimestamp(CursorUtil.getLong(cursor, FIELD_LOCATION_TIMESTAMP));
        setOperationReason(CursorUtil.getString(cursor, FIELD_OPERATION_REASON));
        setOptField0(CursorUtil.getString(cursor, FIELD_OPTIONAL_FIELD_0));
        setOptField1(CursorUtil.getString(cursor, FIELD_OPTIONAL_FIELD_1));
        setRemoteProgrammingId(CursorUtil.getLong(cursor, FIELD_REMOTE_PROGRAMMING_ID));
        setActionDuration(CursorUtil.getLong(cursor, FIELD_ACTION_DURATION));
        setKeyboxCommDuration(CursorUtil.getLong(cursor, FIELD_KEYBOX_COMM_DURATION));
        setKeyholderInfo(CursorUtil.getString(cursor, FIELD_KEYHOLDER_INFO));
        setDownloadType(CursorUtil.getInt(cursor, FIELD_DOWNLOAD_TYPE));
        setBrokerReferenceTime(CursorUtil.getLong(cursor, FIELD_BROKER_REFERENCE_TIME));
        setConnectRetries(CursorUtil.getLong(cursor, FIELD_CONNECT_RETRIES));
        setKeyboxErrorCode(CursorUtil.getLong(cursor, FIELD_KEYBOX_ERROR_CODE));
        setTrErrorCode(CursorUtil.getLong(cursor, FIELD_TR_ERROR_CODE));
        setLastCommandId(CursorUtil.getLong(cursor, FIELD_LAST_COMMAND_ID));
        setRxMissedPacketRequestCount(CursorUtil.getLong(cursor, FIELD_RX_MISSED_PACKET_REQUEST_COUNT));
        setRxTotalPackets(CursorUtil.getLong(cursor, FIELD_RX_TOTAL_PACKETS));
        setTxMissedPacketRequestCount(CursorUtil.getLong(cursor, FIELD_TX_MISSED_PACKET_REQUEST_COUNT));
        setTxRetryPackets(CursorUtil.getLong(cursor, FIELD_TX_RETRY_PACKETS));
        setTxTotalPackets(CursorUtil.getLong(cursor, FIELD_TX_TOTAL_PACKETS));
        setBrokerTimeAdjustment(CursorUtil.getLong(cursor, FIELD_BROKER_TIME_ADJUSTMENT));
        setLogTag(CursorUtil.getString(cursor, FIELD_LOG_TAG));
        setKbAction(CursorUtil.getLong(cursor, FIELD_KB_ACTION));
        setHostSessionId(CursorUtil.getString(cursor, FIELD_HOST_SESSION_ID));
        setConnectDuration(CursorUtil.getLong(cursor, FIELD_CONNECT_DURATION));
        setUserIntentDuration(CursorUtil.getLong(cursor, FIELD_USER_INTENT_DURATION));
        setActiveDuration(CursorUtil.getLong(cursor, FIELD_ACTIVE_DURATION));
        setBeaconMfgData(CursorUtil.getBlob(cursor, FIELD_BEACON_MFG_DATA));
        setDeviceRssiLevel(CursorUtil.getInt(cursor, FIELD_DEVICE_RSSI_LEVEL));
        setSessionIntent(CursorUtil.getString(cursor, FIELD_SESSION_INTENT));
        setSessionStateOnIntent(CursorUtil.getString(cursor, FIELD_SESSION_STATE_ON_INTENT));
        setAdditionalNotes(CursorUtil.getString(cursor, FIELD_ADDITIONAL_NOTES));
        // Assigned directly because installEvent has no setter.
        installEvent = CursorUtil.getBoolean(cursor, FIELD_INSTALL_EVENT);
    }

    @Override
    public final String getWhereClause() {
        // Paired with getIdArgs, which supplies the single value bound to the ? placeholder.
        return "id = ?";
    }

    @Override
    public final String[] getIdArgs() {
        // String.valueOf turns a null id into the text null.
        return new String[] {String.valueOf(getId()) };
    }

    /**
     * Needs at least two bytes, and reads a 16-bit value at offset 0 through BitUtils.readUInt16.
     * The result is returned as decimal text, and a null, empty or one-byte array gives 0.
     */
    public String getDeviceBatteryLevel() {
        int level = 0;
        if (deviceBatteryStatus != null && deviceBatteryStatus.length > 1) {
            level = BitUtils.readUInt16(deviceBatteryStatus, 0);
        }

        return String.valueOf(level);
    }

    /**
     * Returns uppercase hex padded on the left with 0 to two characters: 3 gives 03, 48 gives 30
     * and 255 gives FF. Unboxing a null operationCode throws a NullPointerException.
     */
    public String getOperationCodeHex() {
        String hexStr = Integer.toHexString(operationCode).toUpperCase();
        return ByteUtils2.padLeft(hexStr, '0', 2);
    }

    /**
     * Chooses the code in two steps. With no session state the result is -1. With a state, an
     * errorCode of 0 maps the event's operation through operationTypeCode, so ObtainKey gives 0
     * and StartHostSession gives 49. A non-zero errorCode goes to frameworkCategoryOf instead, so
     * 36940 gives 37 and an unlisted code gives 40.
     */
    public static int operationCodeFor(TrackingEvent event) {
        int result;
        if (event.intent.sessionState != null) {
            int errorCode = event.errorCode;
            if (errorCode == 0) {
                result = operationTypeCode(event.operation);
            }
            else {
                result = frameworkCategoryOf(errorCode);
            }
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * A number with no OperationType, or an OperationType the switch does not name, leaves label
     * null. It then gets Unknown- followed by the number, so 77 with no match gives Unknown-77.
     * Locale.US keeps the digits in ASCII.
     */
    public static String operationTypeLabel(int operationCode) {
        String label = null;
        // When fromValue returns null, the switch is skipped and the Unknown label is used.
        OperationType operationType = OperationType.fromValue(operationCode);
        if (operationType != null) {
            switch (operationType) {
                case ObtainKey:
                    label = "Open Device";
                    break;
                case ReadBrokerConfig:
                    label = "Read Broker Config";
                    break;
                case WriteBrokerConfig:
                    label = "Write Broker Config";
                    break;
                case HostCommand:
                    label = "Host Command";
                    break;
                case StartHostSession:
                    label = "Start Host Session";
                    break;
                case EndHostSession:
                    label = "End Host Session";
                    break;
                case RemoteRtcUpdate:
                    label = "Remote RTC Update";
                    break;
                case None:
                    label = "None";
                    break;
                case WriteRtc:
                    label = "Write RTC";
                    break;
                case ReadAllVersions:
                    label = "Read All Versions";
                    break;
                case ReadOneVersion:
                    label = "Read One Version";
                    break;
                case RemoteProgram:
                    label = "Remote Program";
                    break;
                case VerifyAuthPermission:
                    label = "Verify Auth Permission";
                    break;
                case ProgramBroker:
                    label = "Program Broker";
                    break;
                case FlashFirmware:
                    label = "Flash Firmware";
                    break;
                default:
                    break;
            }
        }

        if (label == null) {
            label = String.format(Locale.US, "Unknown-%d", operationCode);
        }

        return label;
    }

    /**
     * Seven operation types have codes here, and every other type gives -1. Switching on a null
     * operationType throws a NullPointerException, so callers must pass a value.
     */
    public static int operationTypeCode(OperationType operationType) {
        int result = -1;
        switch (operationType) {
            case ReadBrokerConfig:
                result = 2;
                break;
            case WriteBrokerConfig:
                result = 3;
                break;
            case RemoteRtcUpdate:
                result = 48;
                break;
            case StartHostSession:
                result = 49;
                break;
            case EndHostSession:
                result = 50;
                break;
            case HostCommand:
                result = 51;
                break;
            case ObtainKey:
                result = 0;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Sorts keybox error codes into the categories 34 to 39. Any code not listed, including 0,
     * keeps the starting value of 40. For example, 39466 gives 34, 36979 gives 38 and 36903 gives
     * 36.
     */
    public static int frameworkCategoryOf(int errorCode) {
        int result = 40;

        switch (errorCode)
        {
            case 39447:
                result = 35;
                break;
            case 39457:
            case 39466:
            case 39468:
            case 39469:
            case 39470:
                result = 34;
                break;
            case 36940:
                result = 37;
                break;
            case 36992:
                result = 39;
                break;
            case 36977:
            case 36978:
            case 36979:
                result = 38;
                break;
            case 36903:
            case 36982:
            case 36983:
            case 36984:
            case 36985:
            case 36986:
            case 36989:
                result = 36;
                break;
        }

        return result;
    }

    @Override
    public void writeToParcel(Parcel parcel) {
        // Both Parcel writers and fillJson hand the whole record to ParcelHelper, so which fields
        // travel is decided there.
        ParcelHelper.writeToParcel(this, parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelHelper.writeToParcel(this, parcel, flags);
    }

    @Override
    public void fillJson(JSONObject json) {
        ParcelHelper.fillJson(this, json);
    }


    /**
     * The debug log title of this row: its operation label.
     */
    public String getTitle() {
        // A null operationCode is passed on as -1, so unless -1 matches an OperationType, the
        // title reads Unknown--1.
        return operationTypeLabel(operationCode == null ? -1 : operationCode);
    }

    /**
     * The debug log colour: red for a lock error, green otherwise.
     */
    public String getColorCode() {
        // A null code counts as no error. Any non-zero value, negative ones included, gives red.
        return keyboxErrorCode != null && keyboxErrorCode != 0 ? "#FF0000" : "#00AA00";
    }
}
