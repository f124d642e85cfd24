/*
 * Extends DatabaseBase with typed access to a SQLCipher database: a key/value settings table,
 * cookie rows, tracking and debug-log upload queues, beacons, owners, and device and firmware
 * data, plus the SQL steps that move the schema between versions 1 and 12. Each setting is one row
 * whose id is its name, and every write replaces that row. The kpin and sync tokens are encrypted
 * with a device storage key and a random IV, and the IV is kept in a sibling setting. Cookie blobs
 * are sliced at fixed byte offsets to get the system code, a 16-byte cookie key and session-key
 * material. The queues are read oldest first in pages and deleted in batches of 100 ids, and two
 * fields cache settings in memory, so those settings should only be written through their own
 * setters.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;
import android.util.JsonToken;

import com.brivono.fs.trframework.TRAppLifecycleObserver;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TROwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import net.sqlcipher.database.SQLiteDatabase;

public final class TrDatabase extends DatabaseBase
{
    // database values
    public Boolean debugLoggingCache;
    /**
     * Cache of the serial_number setting for getCachedSerialNumber, where null means not read yet;
     * debugLoggingCache above plays the same role for the debug flag. setSerialNumber clears it,
     * so the next read goes back to the settings table.
     */
    public Long serialNumberCache;

    public static TRError createDatabaseDefault(Context context)
    {
        return DatabaseBase.initialize(context, TrDatabase.class);
    }

    /**
     * Same as createDatabaseDefault, but also passes an initial password to
     * DatabaseBase.initialize; both return its TRError unchanged.
     */
    public static TRError createDatabase(Context context, String initialPass)
    {
        return DatabaseBase.initialize(context, TrDatabase.class, initialPass);
    }

    public static TrDatabase getInstance()
    {
        // The cast throws ClassCastException if some other DatabaseBase subclass is the active
        // database, and a null active database comes back as null.
        return ((TrDatabase)DatabaseBase.activeDatabase);
    }

    /**
     * Collects cookies for a system code, a serial number, or both, with "number" given to findAll
     * as the ordering. Each nonzero argument adds its own group of conditions: the system code
     * selects types 49 and 51, and the serial selects types 48 and 52. Example: systemCode 0x1F
     * and serialNumber 500 give "system_code = ? AND type IN (?,?) OR serial_number = ? AND type
     * IN (?,?)" with the args 31, 49, 51, 500, 48, 52. SQL binds AND tighter than OR, so the two
     * groups stay separate.
     */
    public ArrayList<CookieRecord> getAuthenticationCookies(long systemCode, long serialNumber)
    {
        ArrayList<CookieRecord> result;

        // Locks on this instance, so on one database object this lookup and hasSystemAuthCookie
        // never run at the same time.
        synchronized(this)
        {
            // The hex form is used only in the log. The bound argument below is the decimal string
            // from String.valueOf, for example 31 for 0x1F.
            String sysCodeHex = Long.toHexString(systemCode);
            AppLogger.debug(this.getClass(), "getAuthenticationCookies", "SystemCode: " + sysCodeHex + ", Serial: " + serialNumber);

            ArrayList<String> valList = new ArrayList<>();
            StringBuilder whereClause = new StringBuilder();
            if(systemCode != 0)
            {
                // The %s slots fill in column names only; every value goes in as a bound ?
                // argument.
                String conditionString = String.format(Locale.US, "%s = ? AND %s IN (?,?)", "system_code", "type");
                whereClause.append(conditionString);

                valList.add(String.valueOf(systemCode));
                valList.add(String.valueOf(49));
                valList.add(String.valueOf(51));
            }

            if(serialNumber != 0)
            {
                // " OR " is added only when the system-code group was written, so a serial-only
                // query starts directly with its own condition.
                if (whereClause.length() > 0)
                    whereClause.append(" OR ");

                String conditionString = String.format(Locale.US, "%s = ? AND %s IN (?,?)", "serial_number", "type");
                whereClause.append(conditionString);

                valList.add(String.valueOf(serialNumber));
                valList.add(String.valueOf(48));
                valList.add(String.valueOf(52));
            }

            // Copies the values into the array the query API takes. Its length is 0, 3 or 6,
            // depending on which arguments were nonzero; with both zero, the clause and the array
            // are both empty.
            String[] valArray = new String[valList.size()];
            for (int i = 0; i < valList.size(); i++)
            {
                valArray[i] = valList.get(i);
            }

            String whereClauseString = whereClause.toString();
            String logString = ByteUtils2.join(valArray, ", ");
            AppLogger.debug(this.getClass(), "getAuthenticationCookies", "WHERE: " + whereClauseString + ", Args: " + logString);

            // Each ? was appended together with its value, so the placeholders and valArray line
            // up in order.
            result = findAll(CookieRecord.class, whereClause.toString(), valArray, "number", null);

            // A null result is only logged, and the caller receives the null as it is.
            if (result != null)
            {
                int cookieCount = result.size();

                AppLogger.debug(this.getClass(), "getAuthenticationCookies", "There are " + cookieCount + " authentication cookies.");

                for (CookieRecord record : result)
                {
                    AppLogger.debug(this.getClass(), "getAuthenticationCookies", record.toString());
                }
            }
            else
            {
                AppLogger.debug(this.getClass(), "getAuthenticationCookies", "No authentication cookies!");
            }
        }

        return result;
    }

    /**
     * Tests for tr_cookie rows with the given system code and type 49 or 51, the same condition as
     * the system-code half of getAuthenticationCookies. A zero system code adds no condition,
     * which leaves an empty clause and no arguments.
     */
    public boolean hasSystemAuthCookie(long systemCode)
    {
        synchronized(this)
        {
            String sysCodeHex = Long.toHexString(systemCode);
            AppLogger.debug(this.getClass(), "hasSystemAuthCookie", "SystemCode: " + sysCodeHex);

            ArrayList<String> valList = new ArrayList<>();
            StringBuilder whereClause = new StringBuilder();

            if(systemCode != 0)
            {
                String conditionString = String.format(Locale.US, "%s = ? AND %s IN (?,?)", "system_code", "type");
                whereClause.append(conditionString);

                valList.add(String.valueOf(systemCode));
                valList.add(String.valueOf(49));
                valList.add(String.valueOf(51));
            }

            String[] valArray = new String[valList.size()];
            for (int i = 0; i < valList.size(); i++)
            {
                valArray[i] = valList.get(i);
            }

            String whereClauseString = whereClause.toString();
            String logString = ByteUtils2.join(valArray, ", ");
            AppLogger.debug(this.getClass(), "hasSystemAuthCookie", "WHERE: " + whereClauseString + ", Args: " + logString);

            // Only whether the count is above zero is kept; the count itself is discarded.
            boolean result = count("tr_cookie", whereClause.toString(), valArray) > 0;
            return result;
        }
    }

    /**
     * Records the event at Debug level; logDebugEventWithLevel does the gating and fills the
     * fields.
     */
    public void logDebugEvent(String tag, String message, long timestamp, long eventTime, String exceptionText, String colorCode)
    {
        logDebugEventWithLevel(tag, message, LogEntryRecord.LogLevel.Debug, timestamp, eventTime, exceptionText, colorCode);
    }

    /**
     * Writes a DebugLogRecord only while debug logging is enabled; otherwise the call does nothing
     * and nothing is queued for upload. createdTime is the wall clock at insert time, while
     * timestamp and eventTime come from the caller, so they can differ (logTrackingEvent passes 0
     * as the timestamp).
     */
    public void logDebugEventWithLevel(String tag, String message, LogEntryRecord.LogLevel level, long timestamp, long eventTime, String exceptionText, String colorCode)
    {
        if(isDebugLoggingEnabled())
        {
            DebugLogRecord log = new DebugLogRecord();
            log.setCreatedTime(System.currentTimeMillis());
            log.setLevel(level);
            log.setSource("TRFramework_Android");
            log.setTag(tag);
            log.setMessage(message);

            // The context prefix ends in ", ", so the caller's text follows it directly. A null
            // exceptionText becomes the literal text null through string concatenation.
            String context = buildLogContext();
            String fullExceptionText = context + exceptionText;
            log.setDetails(fullExceptionText);

            log.setColorCode(colorCode);

            String versionInfo = DeviceInfo.getVersionInfo(getContext());
            log.setVersionInfo(versionInfo);

            log.setTimestamp(timestamp);
            // Uses the cached serial, so after the first read each log write skips a settings
            // query.
            log.setSerialNumber(this.getCachedSerialNumber());
            log.setEventTime(eventTime);
            log.prepareForInsert();

            insertRecord(DebugLogRecord.class, log);
        }
    }

    /**
     * Formats the app lifecycle state, the lock state and the battery status with Locale.US, so
     * the prefix text does not depend on the device locale. The trailing ", " separates it from
     * the text that logDebugEventWithLevel appends.
     */
    public final String buildLogContext()
    {
        return String.format(Locale.US, "AppState: %s, PhoneLocked: %s, Battery: %s, ",
                TRAppLifecycleObserver.getCurrentAppState(),
                TRAppLifecycleObserver.isDeviceLocked(),
                DeviceInfo.getBatteryStatus(getContext()));
    }

    /**
     * Stores a tracking event and copies it into the debug log. Events whose operation code is -1
     * are dropped before anything is written. The tracking row is inserted on every other path,
     * while the debug copy, with the entry title as message and the compact JSON from
     * toJson(false) as details, is only written when debug logging is on.
     */
    public void logTrackingEvent(TrackingEvent trackingEvent)
    {
        int opCode = TrackingRecord.operationCodeFor(trackingEvent);

        if(opCode != -1)
        {
            TrackingRecord entry = new TrackingRecord();
            entry.fillFromEvent(trackingEvent);
            entry.setOperationCode(opCode);
            // Reads the serial straight from settings rather than from serialNumberCache; a
            // missing setting gives 0.
            long serialNumber = this.readSerialNumber();
            entry.setKeySerial(serialNumber);

            insertRecord(TrackingRecord.class, entry);

            String title = entry.getTitle();
            String message = entry.toJson(false).toString();

            logDebugEvent("TRTracking", title, 0L, trackingEvent.eventTime, message, entry.getColorCode());
        }
    }

    // database overrides
    @Override
    public Vector<DbRecord> getTableClasses()
    {
        // Hard-codes 12, the same number getDatabaseVersion and onCreate use, so the three need to
        // change together.
        return getTableClassesForVersion(12);
    }

    /**
     * Lists one empty record instance for each table present at a schema version. Versions that
     * share a case (2–3, 5–6, 8–9, 11–12) have identical table sets here. Version 4 swaps
     * LogEntryRecord for DebugLogRecord, and each later version only adds entries. Any other
     * number, such as 0 or 13, returns an empty vector.
     */
    public final Vector<DbRecord> getTableClassesForVersion(int version)
    {
        Vector<DbRecord> result = new Vector<>();

        switch(version)
        {
            case 1:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                break;
            case 2:
            case 3:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new LogEntryRecord());
                break;
            case 4:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                break;
            case 5:
            case 6:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                result.add(new OwnerRecord());
                break;
            case 7:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                result.add(new OwnerRecord());
                result.add(new CookieMetaData());
                break;
            case 8:
            case 9:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                result.add(new OwnerRecord());
                result.add(new CookieMetaData());
                result.add(new ClientMetaData());
                result.add(new OwnerPhotoRecord());
                break;
            case 10:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                result.add(new OwnerRecord());
                result.add(new CookieMetaData());
                result.add(new ClientMetaData());
                result.add(new OwnerPhotoRecord());

                result.add(new DeviceRecord());
                result.add(new DeviceName());
                result.add(new FirmwareImage());
                result.add(new DeviceGroupRecord());
                result.add(new DeviceAttributeRecord());
                result.add(new RemoteProgrammingRecord());
                break;
            case 11:
            case 12:
                result.add(new CookieRecord());
                result.add(new SettingRecord());
                result.add(new TrackingRecord());
                result.add(new DebugLogRecord());
                result.add(new OwnerRecord());
                result.add(new CookieMetaData());
                result.add(new ClientMetaData());
                result.add(new OwnerPhotoRecord());

                result.add(new DeviceRecord());
                result.add(new DeviceName());
                result.add(new FirmwareImage());
                result.add(new DeviceGroupRecord());
                result.add(new DeviceAttributeRecord());
                result.add(new RemoteProgrammingRecord());

                result.add(new BeaconRecord());
                break;
            default:
                break;
        }

        return result;
    }

    // settings
    public final boolean hasKpinToken()
    {
        // Requires full authorization (dns, authorization id and encryption key) before it tries
        // to decrypt the token. A null or zero-length result from getKpinToken counts as no token.
        boolean result = false;

        boolean hasAuth = hasAuthorization();
        if(hasAuth)
        {
            // make sure we have the kpin token
            byte[] rawKpinToken = getKpinToken();

            result = (rawKpinToken != null) && (rawKpinToken.length > 0);
        }

        return result;
    }

    public final boolean isLoggingActive()
    {
        // Logging counts as active only when a type-1 cookie exists and the current time lies
        // inside its start/end window.
        return hasCookieOfType(1) && this.isConfigCookieValidToday();
    }

    public final boolean isConfigCookieValidToday()
    {
        // Uses the type-1 cookie that sorts first by number. The window includes both ends: with
        // start 1000 and end 2000, a now of 2000 returns true and 2001 returns false. With no
        // cookie the result is false.
        CookieRecord cookie = this.getCookieByType(1);
        if(cookie != null)
        {
            long startTime = cookie.getStartTime();
            long endTime = cookie.getEndTime();
            long nowTime = System.currentTimeMillis();

            String startString = TimeFormatter.format(startTime);
            String endString = TimeFormatter.format(endTime);
            String nowString = TimeFormatter.format(nowTime);
            AppLogger.debug(TrDatabase.class, "isConfigCookieUpdatedForToday",
                    "CookieStart: " + startString + ", CookieEnd: " + endString + ", UTCNow: " + nowString);

            if(nowTime >= startTime && nowTime <= endTime)
            {
                return true;
            }
        }

        return false;
    }

    public final boolean isDebugLoggingEnabled()
    {
        // Reads the setting once and keeps it in debugLoggingCache. readDebugLoggingEnabled
        // returns a primitive, so the cache is non-null after the first call. A change written
        // with setBooleanSetting directly, instead of setDebugLoggingEnabled, is never seen here.
        if(this.debugLoggingCache == null)
        {
            this.debugLoggingCache = this.readDebugLoggingEnabled();
        }

        Boolean result = this.debugLoggingCache != null ?
                this.debugLoggingCache : false;

        return result;
    }

    public final boolean readDebugLoggingEnabled()
    {
        // Uncached read; an absent setting reads as false through getBooleanSetting.
        return this.getBooleanSetting("debug_logging_enabled");
    }

    public final void setDebugLoggingEnabled(boolean value)
    {
        // update the cached and persisted values
        this.setBooleanSetting("debug_logging_enabled", value);

        // The cache is set after the value is stored, so isDebugLoggingEnabled returns the new
        // value without reading it again.
        this.debugLoggingCache = value;
    }

    public final long getCachedSerialNumber()
    {
        // Lazily caches the serial_number setting. readSerialNumber returns 0 when the setting is
        // missing, and that 0 is cached too; the -1 fallback only applies while the cache is null.
        if(this.serialNumberCache == null)
        {
            this.serialNumberCache = this.readSerialNumber();
        }

        long result = this.serialNumberCache != null ?
                this.serialNumberCache : -1L;

        return result;
    }

    public final void setSerialNumber(long serialNumber)
    {
        // The cache is cleared before the write, so the next getCachedSerialNumber reads the new
        // value instead of the old one.
        this.serialNumberCache = null;
        this.setLongSetting("serial_number", serialNumber);
    }

    public final void setEncryptionKey(byte[] encryptionKey)
    {
        // Stored as a plain bytes setting, unlike the kpin and sync tokens, which go through
        // CryptoUtils.
        this.setBytesSetting("encryption_key", encryptionKey);
    }

    public final byte[] getEncryptionKey()
    {
        byte[] result = this.getBytesSetting("encryption_key");

        return result;
    }

    public final void setAuthorizationId(byte[] authId)
    {
        this.setBytesSetting("authorization_id", authId);
    }

    public final byte[] getAuthorizationId()
    {
        byte[] result = this.getBytesSetting("authorization_id");

        return result;
    }

    public final void setDns(String dns)
    {
        this.setStringSetting("dns", dns);
    }

    public final String getDns()
    {
        // Null when no dns row exists. hasAuthorization treats null and an empty string alike.
        String result = this.getString("dns");

        return result;
    }

    /**
     * Encrypts the token with the device storage key and a fresh random IV, then stores the
     * results in kpin_token and kpin_token_iv. If the storage key, the IV or the token is null,
     * nothing is written and any earlier token stays. The two settings are written in separate
     * calls, ciphertext first.
     */
    public final void setKpinToken(byte[] kpinToken)
    {
        // generate the iv
        byte[] key = CryptoUtils.getStorageKey(this.getContext());
        if(key != null)
        {
            // The IV length follows the key length, so a 16-byte key gives a 16-byte IV.
            int ivLen = key.length;

            byte[] iv = CryptoUtils.randomBytes(ivLen);
            if((iv != null) && (kpinToken != null))
            {
                byte[] cipherText = CryptoUtils.encrypt(key, iv, kpinToken);
                this.setBytesSetting("kpin_token", cipherText);
                this.setBytesSetting("kpin_token_iv", iv);
            }
        }
    }

    /**
     * Decrypts kpin_token with the stored IV and the current storage key. If any of the three is
     * missing it returns null, and a null from decrypt is passed back as it is.
     */
    public final byte[] getKpinToken()
    {
        byte[] result;
        byte[] key = CryptoUtils.getStorageKey(this.getContext());
        byte[] iv = this.getBytesSetting("kpin_token_iv");
        byte[] cipherText = this.getBytesSetting("kpin_token");

        if((key != null) && (iv != null) && (cipherText != null))
        {
            result = CryptoUtils.decrypt(key, iv, cipherText, true);
        }
        else
        {
            result = null;
        }

        return result;
    }

    /**
     * Widens the token into a 16-byte buffer, or returns null when there is no token. Tokens of
     * any length other than 12 are copied from offset 0, and bytes past their end stay zero
     * because new Java arrays start zeroed. Example: a 12-byte token with prefix 500 gives bytes
     * 0–3 from 500 and bytes 4–15 from the token; a 16-byte token fills the buffer alone.
     */
    public final byte[] getExpandedKpinToken(long prefixValue)
    {
        byte[] kpinToken = this.getKpinToken();
        if(kpinToken == null)
        {
            return null;
        }

        byte[] result = new byte[16];
        int offset;

        // a 12 byte token is preceded by 4 bytes of the given value
        if(kpinToken.length == 12)
        {
            BitUtils.writeNumber(1, result, 0, prefixValue);
            offset = 4;
        }
        else
        {
            offset = 0;
        }

        BitUtils.copy(kpinToken, 0, result, offset, kpinToken.length);
        return result;
    }

    /**
     * The session key: the kpin token, widened to 16 bytes with the key's serial number.
     */
    public final byte[] getDecryptedKPin()
    {
        // The prefix is the uncached readSerialNumber, so a 12-byte token is preceded by the
        // current serial setting, or by 0 when none is stored.
        return this.getExpandedKpinToken(this.readSerialNumber());
    }

    /**
     * The session key as the lock receives it in a fully encrypted start: encrypted with the key
     * bytes of the config cookie. Null without either.
     */
    public final byte[] getEncryptedKPin()
    {
        // Both parts must exist. A missing kpin token, or a type-1 cookie of 24 bytes or fewer
        // (see getCookieKeyBytes), returns null before any encryption.
        byte[] kPin = this.getDecryptedKPin();
        byte[] key = this.getCookieKeyBytes();
        if((kPin == null) || (key == null))
        {
            return null;
        }
        return CryptoUtils.encrypt(key, new byte[16], kPin);
    }

    /**
     * The signed codes the lock checks: index 0 is the system cookie (identity), index 1 the
     * config cookie (configuration). Null when that cookie is missing.
     */
    public final byte[] getSignedCodes(int index)
    {
        // The index is passed straight through as the cookie type; any other number simply queries
        // that type.
        return this.getCookieDataByType(index);
    }

    public final void setTrustKeyTime(boolean value)
    {
        this.setBooleanSetting("trust_key_time", value);
    }

    public final boolean isTrustKeyTimeSet()
    {
        return this.getBooleanSetting("trust_key_time");
    }

    /**
     * Same scheme as setKpinToken: the string is turned into bytes by ByteUtils2, encrypted with
     * the storage key and a random IV of the key's length, and stored as sync_token plus
     * sync_token_iv. A null key, IV or byte conversion leaves the old values in place.
     */
    public final void setSyncToken(String syncToken)
    {
        byte[] key = CryptoUtils.getStorageKey(this.getContext());
        if(key != null)
        {
            int ivLen = key.length;

            byte[] iv = CryptoUtils.randomBytes(ivLen);
            byte[] rawData = ByteUtils2.bytesFromString(syncToken);

            if((iv != null) && (rawData != null))
            {
                byte[] cipherText = CryptoUtils.encrypt(key, iv, rawData);
                this.setBytesSetting("sync_token", cipherText);
                this.setBytesSetting("sync_token_iv", iv);
            }
        }
    }

    /**
     * Reverses setSyncToken. It returns null when the key, IV or ciphertext is absent, or when
     * decryption gives null.
     */
    public final String getSyncToken()
    {
        String result = null;
        byte[] key = CryptoUtils.getStorageKey(this.getContext());
        byte[] iv = this.getBytesSetting("sync_token_iv");
        byte[] cipherText = this.getBytesSetting("sync_token");

        if ((key != null) && (iv != null) && (cipherText != null))
        {
            byte[] plainText = CryptoUtils.decrypt(key, iv, cipherText, true);
            if (plainText != null)
            {
                result = ByteUtils2.stringFromBytes(plainText);
            }
        }

        return result;
    }

    public final BeaconLoggingMode getBeaconLoggingMode()
    {
        String loggingModeString = this.getStringSettingOrDefault("beacon_logging_mode", BeaconLoggingMode.Off.name());
        // valueOf throws IllegalArgumentException if the stored text is not exactly the name of a
        // constant. An absent setting falls back to Off.
        BeaconLoggingMode loggingMode = BeaconLoggingMode.valueOf(loggingModeString);

        return loggingMode;
    }

    public final boolean isAutoSyncEnabled()
    {
        // Defaults to true when the row is absent, unlike getBooleanSetting, which defaults to
        // false.
        boolean result = this.getBooleanSettingOrDefault("auto_sync_enabled", true);

        return result;
    }

    public final void setAutoSyncEnabled(boolean value)
    {
        this.setBooleanSetting("auto_sync_enabled", value);
    }

    public final void setLastAutoSyncTime(long value)
    {
        this.setLongSetting("last_auto_sync_time", value);
    }

    public final int getServerApiVersion()
    {
        // 0 when the setting row is absent.
        int result = this.getIntSettingOrDefault("server_api_version", 0);

        return result;
    }

    public final void setServerApiVersion(int value)
    {
        this.setIntSetting("server_api_version", value);
    }

    public final long getLastCredentialSyncTime()
    {
        long result = this.getLongSetting("last_credential_sync_time");

        return result;
    }

    public final void setLastCredentialSyncTime(long value)
    {
        this.setLongSetting("last_credential_sync_time", value);
    }

    /**
     * This getter and the ones below return the stored setting, or a fixed default when no row
     * exists. The defaults are written only in these methods, so changing one changes the
     * behaviour for every install that has not stored that setting.
     */
    public final long getSyncTimeout()
    {
        long result = this.getLongSettingOrDefault("sync_timeout", 60000L);

        return result;
    }

    public final int getCredentialSyncFrequency()
    {
        int result = this.getIntSettingOrDefault("credential_sync_frequency", 1440);

        return result;
    }

    public final int getNoDeviceOnScanSyncDelay()
    {
        int result = this.getIntSettingOrDefault("no_device_on_scan_sync_delay", 10);

        return result;
    }

    public final int getBrokerConnectAttempts()
    {
        int result = this.getIntSettingOrDefault("broker_connect_attempts", 5);

        return result;
    }

    public final long getBrokerConnectTimeout()
    {
        long result = this.getLongSettingOrDefault("broker_connect_timeout", 10000L);

        return result;
    }

    public final long getBrokerCommSetupTimeout()
    {
        long result = this.getLongSettingOrDefault("broker_comm_setup_timeout", 60000L);

        return result;
    }

    public final int getBtleMessageTimeout()
    {
        int result = this.getIntSettingOrDefault("btle_message_timeout", 2000);

        return result;
    }

    public final void setNumBackReads(int value)
    {
        this.setIntSetting("num_back_reads", value);
    }

    public final int getBtlePostConnectSleep()
    {
        int result = this.getIntSettingOrDefault("btle_post_connect_sleep", 500);

        return result;
    }

    public final int getInvalidFrameAckLimit()
    {
        int result = this.getIntSettingOrDefault("invalid_frame_ack_limit", 2);

        return result;
    }

    public final float getDefaultUpdateFrequency()
    {
        float result = this.getFloatSettingOrDefault("default_update_frequencey", 1.0F);

        return result;
    }

    public final float getDefaultIntentToOpenRssi()
    {
        float result = this.getFloatSettingOrDefault("default_intent_to_open_rssi", -60.0F);

        return result;
    }

    public final float getDefaultIntentToOpenTime()
    {
        float result = this.getFloatSettingOrDefault("default_intent_to_open_time", 1.0F);

        return result;
    }

    public final float getDefaultOutOfRangeTimeout()
    {
        float result = this.getFloatSettingOrDefault("default_out_of_range_timeout", 10.0F);

        return result;
    }

    public final float getDefaultRssiAvgParam()
    {
        float result = this.getFloatSettingOrDefault("default_rssi_avg_param", 0.75F);

        return result;
    }

    public final int getDefaultRssiFilterLevel()
    {
        int result = this.getIntSettingOrDefault("default_rssi_filter_level", -120);

        return result;
    }

    public final int getDefaultRssiOutOfRangeFilterLevel()
    {
        int result = this.getIntSettingOrDefault("default_rssi_out_of_range_filter_level", -130);

        return result;
    }

    public final float getDefaultScanRestartWatchdog()
    {
        float result = this.getFloatSettingOrDefault("default_scan_restart_watchdog", 6.0F);

        return result;
    }

    public final boolean getDefaultFilterByPermission()
    {
        return this.getBooleanSettingOrDefault("default_filter_by_permission", true);
    }

    public final Boolean getIncludeOwnerPermissions()
    {
        // Unlike the other boolean getters, this one keeps the Boolean wrapper. It returns the
        // row's object value when a row exists, and PermissionFlag.DEFAULT_VALUE otherwise.
        Boolean result = this.getBooleanObjectSetting("include_owner_permissions", PermissionFlag.DEFAULT_VALUE);

        return result;
    }

    public final void deleteNonConfigCookies()
    {
        // Keeps only types 0 and 1, the two types read by getSystemCodeValue (type 0) and by
        // getCookieKeyBytes and isConfigCookieValidToday (type 1); every other cookie type is
        // deleted.
        String where = String.format(Locale.US, "%s NOT IN (?, ?)", "type");
        String[] params = new String[] { String.valueOf(0), String.valueOf(1) };

        this.delete("tr_cookie", where, params);
    }

    /**
     * All three settings must be present and non-empty. The checks stop at the first one that
     * fails, so with no dns neither the authorization id nor the key is read.
     */
    public final boolean hasAuthorization()
    {
        boolean result = false;

        String dns = this.getDns();
        if((dns != null) && (dns.length() > 0))
        {
            byte[] authId = this.getAuthorizationId();
            if((authId != null) && (authId.length > 0))
            {
                byte[] encryptionKey = this.getEncryptionKey();
                if((encryptionKey != null) && (encryptionKey.length > 0))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    public final String getPendingUserPin()
    {
        String result = this.getString("pending_user_pin");

        return result;
    }

    /**
     * Replaces all cookies and their metadata from one JSON object inside a single transaction.
     * Each member value may be one cookie object or an array of cookie objects, and the member
     * names are read and ignored. Any exception is logged and swallowed; setTransactionSuccessful
     * is then never reached, so the deletes and inserts are rolled back and the old cookies
     * remain. A null reader does nothing.
     */
    public final void bulkInsertCookiesFromJsonReader(JsonReader reader)
    {
        if (reader != null)
        {
            SQLiteDatabase db = null;

            try
            {
                // Rows go in through the raw SQLiteDatabase handle, so they belong to the
                // transaction opened on the next line.
                db = this.getDatabase();
                db.beginTransaction();

                // replace the existing cookies and their metadata
                db.delete("tr_cookie", null, null);
                db.delete("tr_cookie_meta_data", null, null);

                // One CookieRecord and one CookieMetaData are reused for every row and handed to
                // insertCookieFromJson each time.
                CookieRecord cookie = new CookieRecord();
                reader.beginObject();

                CookieMetaData metaData = new CookieMetaData();
                int cookieCount = 0;

                // Example: {"a": {...}, "b": [{...}, {...}]} inserts three cookies, and
                // cookieCount ends at 3.
                while (reader.hasNext())
                {
                    reader.nextName();

                    JsonToken token = reader.peek();
                    if (token == JsonToken.BEGIN_OBJECT)
                    {
                        this.insertCookieFromJson(db, cookie, metaData, reader);
                        cookieCount++;
                    }
                    else if (token == JsonToken.BEGIN_ARRAY)
                    {
                        reader.beginArray();

                        while (reader.hasNext())
                        {
                            this.insertCookieFromJson(db, cookie, metaData, reader);
                            cookieCount++;
                        }

                        reader.endArray();
                    }
                }

                reader.endObject();

                AppLogger.debug(this.getClass(), "bulkInsertCookiesFromJsonReader", "Processed " + cookieCount + " cookies from json");
                // Marked successful only after endObject, so a malformed end of the JSON also
                // rolls back the whole import.
                db.setTransactionSuccessful();

            } catch (Exception e)
            {
                this.logException("bulkInsertCookiesFromJsonReader", e);
            } finally
            {
                // The finally block closes the transaction on both the success and the failure
                // path.
                this.endTransaction(db);
            }
        }
    }

    /**
     * Inserts one cookie row, then one metadata row for each entry in the cookie's metadata map,
     * each tagged with the cookie's number. Example: a cookie numbered 7 with the keys owner and
     * label gives one cookie row and two metadata rows with cookie number 7. Android's insert
     * signals failure through its return value, which is ignored here, so a rejected row does not
     * stop the import.
     */
    public final void insertCookieFromJson(SQLiteDatabase db, CookieRecord cookie, CookieMetaData metaData, JsonReader reader)
    {
        // read the cookie
        cookie.readFromJson(reader);

        // line up the insert
        String cookieTableName = cookie.getTableName();
        ContentValues values = cookie.toContentValues();
        db.insert(cookieTableName, null, values);

        // deal with the metadata as well
        metaData.setCookieNumber(cookie.getCookieNumber());

        Set<String> metaKeys = cookie.getMetaDataMap().keySet();
        for (String key : metaKeys)
        {
            // The map values are cast to String, so a value of another type throws
            // ClassCastException, which the transaction in bulkInsertCookiesFromJsonReader turns
            // into a full rollback.
            String val = (String) cookie.getMetaDataMap().get(key);

            metaData.setKey(key);
            metaData.setValue(val);

            // line up the insert
            String metadataTableName = metaData.getTableName();
            ContentValues metaDataValues = metaData.toContentValues();
            db.insert(metadataTableName, null, metaDataValues);
        }
    }

    public void clearFirmwareData()
    {
        // Empties the six device, firmware and remote-programming tables; cookies, settings,
        // owners and logs are left alone.
        this.clearTable("tr_firmware_image");
        this.clearTable("tr_firmware_set");

        this.clearTable("tr_device_name");
        this.clearTable("tr_device_entity");
        this.clearTable("tr_remote_programming_cookie");
        this.clearTable("tr_remote_programming_completion");
    }

    public final String getString(String name)
    {
        // String lookup with a null default, used for dns and pending_user_pin.
        String result = this.getStringSettingOrDefault(name, (String)null);

        return result;
    }

    public final String getStringSettingOrDefault(String name, String defVal)
    {
        // defVal applies only when no row with that id exists; a found row's string value is
        // returned as it is.
        String result = defVal;
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            result = value.getStringValue();
        }

        return result;
    }

    public final int getIntSettingOrDefault(String name, int defVal)
    {
        // As in the other typed getters, the default is used only when the row is missing;
        // otherwise the row's value is read as an int.
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getIntValue();
        }

        return defVal;
    }

    public final long getLongSetting(String name)
    {
        // Missing means 0, so to callers such as readSerialNumber a stored 0 and a missing setting
        // look the same.
        return this.getLongSettingOrDefault(name, 0L);
    }

    public final long getLongSettingOrDefault(String name, long defVal)
    {
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getLongValue();
        }

        return defVal;
    }

    public final float getFloatSettingOrDefault(String name, float defVal)
    {
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getFloatValue();
        }

        return defVal;
    }

    public final boolean getBooleanSetting(String name)
    {
        // Missing means false.
        return this.getBooleanSettingOrDefault(name, false);
    }

    public final boolean getBooleanSettingOrDefault(String name, boolean defVal)
    {
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getBooleanValue();
        }

        return defVal;
    }

    public final Boolean getBooleanObjectSetting(String name, Boolean defVal)
    {
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getBooleanObjectValue();
        }

        return defVal;
    }

    public final byte[] getBytesSetting(String name)
    {
        return this.getBytesSettingOrDefault(name, (byte[])null);
    }

    public final byte[] getBytesSettingOrDefault(String name, byte[] defVal)
    {
        SettingRecord value = this.findSetting(name);
        if(value != null)
        {
            return value.getBytesValue();
        }

        return defVal;
    }

    public final SettingRecord findSetting(String name)
    {
        // Settings are keyed by the id column holding the setting name. A null from findFirst is
        // what the typed getters above treat as an absent setting.
        String where = String.format(Locale.US, "%s = ?", "id");
        String[] params = new String[] { name };

        return findFirst(SettingRecord.class, where, params, null);
    }

    public final void setLongSetting(String name, long value)
    {
        // Each setter builds a new SettingRecord carrying the name and the typed value, and hands
        // it to replaceRecord.
        replaceRecord(SettingRecord.class, new SettingRecord(name, value));
    }

    public final void setStringSetting(String name, String value)
    {
        replaceRecord(SettingRecord.class, new SettingRecord(name, value));
    }

    public final void setBooleanSetting(String name, boolean value)
    {
        replaceRecord(SettingRecord.class, new SettingRecord(name, value));
    }

    public final void setIntSetting(String name, int value)
    {
        replaceRecord(SettingRecord.class, new SettingRecord(name, value));
    }

    public final void setBytesSetting(String name, byte[] value)
    {
        replaceRecord(SettingRecord.class, new SettingRecord(name, value));
    }

    public final long readSerialNumber()
    {
        // Uncached; reads 0 when no serial number has been stored.
        long result = getLongSetting("serial_number");

        return result;
    }

    public final String getSystemCodeHex()
    {
        long systemCodeVal = this.getSystemCodeValue();

        String result = null;

        if(systemCodeVal != 0)
        {
            // Eight uppercase hex digits, zero-padded: 0x1A2B gives 00001A2B. A zero system code,
            // including the case with no type-0 cookie, gives null, and getOwner then returns
            // null.
            result = String.format(Locale.US, "%08X", systemCodeVal);
        }

        return result;
    }

    public final long getSystemCodeValue()
    {
        long result = 0;

        byte[] data = this.getCookieDataByType(0);
        if(data != null)
        {
            // The system code is read from the type-0 cookie data at byte offset 8. With no such
            // cookie the result stays 0.
            result = BitUtils.readNumber(1, data, 8);
        }

        return result;
    }

    public final boolean isSystemCookieFlagSet()
    {
        byte[] data = this.getCookieDataByType(1);
        if(data == null)
        {
            return false;
        }

        // Tests bit 8 of the word that BitUtils.readWord reads at offset 24 of the type-1 cookie;
        // with no cookie the result is false.
        return BitUtils.isBitSet(BitUtils.readWord(data, 24), 8);
    }

    public final boolean isSystemCookieReversedFlagSet()
    {
        byte[] data = this.getCookieDataByType(1);
        if(data == null)
        {
            return false;
        }

        // Same position and bit as isSystemCookieFlagSet, but read with readWordReversed.
        return BitUtils.isBitSet(BitUtils.readWordReversed(data, 24), 8);
    }

    public final byte[] getCookieDataByType(int cookieType)
    {
        // The type is formatted into the SQL with %d under Locale.US, which keeps the digits
        // ASCII, instead of being bound. null is passed as queryBlob's default.
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = %d;", "data", "tr_cookie", "type", cookieType);
        byte[] result = queryBlob(query, (byte[])null);

        return result;
    }

    /**
     * Takes 18 bytes starting at offset 15 (bytes 15–32) from the first cookie, in list order,
     * whose type is 48, 49 or 51. Type 52 and all other types are skipped. Returns null for a null
     * list or when no cookie matches.
     */
    public final byte[] getPrimaryCookieBytes(ArrayList<CookieRecord> cookies)
    {
        byte[] cookieBytes = null;

        if (cookies != null)
        {
            for (CookieRecord cookie : cookies)
            {
                int type = cookie.getType();
                if ((type == 48) || (type == 49) || (type == 51))
                {
                    cookieBytes = new byte[18];
                    BitUtils.copy(cookie.getData(), 15, cookieBytes, 0, cookieBytes.length);

                    break;
                }
            }
        }

        return cookieBytes;
    }

    /**
     * Copies bytes 8–23 of the type-1 cookie as a 16-byte key. Data of 24 bytes or fewer, or no
     * cookie at all, gives null. Example: a 40-byte blob gives data[8] through data[23].
     */
    public final byte[] getCookieKeyBytes()
    {
        byte[] result = null;

        byte[] cookieData = this.getCookieDataByType(1);
        if((cookieData != null) && (cookieData.length > 24))
        {
            result = new byte[16];
            BitUtils.copy(cookieData, 8, result, 0, result.length);
        }

        return result;
    }

    public final boolean hasCookieOfType(int type)
    {
        String query = String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s = %d;", "tr_cookie", "type", type);
        // queryInt's default is -1, which reads as false, the same as a count of 0.
        boolean result = (queryInt(query, -1) > 0);

        return result;
    }

    public final int getCookieCount(int type)
    {
        String where = String.format(Locale.US, "%s = ?", "type");
        String[] params = new String[] { String.valueOf(type) };
        int result = count("tr_cookie", where, params);

        return result;
    }

    public final CookieRecord getCookieByType(int type)
    {
        String whereClause = String.format(Locale.US, "%s = ?", "type");
        String[] whereParams = new String[] {String.valueOf(type)};

        // When several cookies share the type, the one sorted first by number is returned.
        CookieRecord result = findFirst(CookieRecord.class, whereClause, whereParams, "number");

        return result;
    }

    public final CookieRecord getCookieByTypeAndSerial(int type, long serialNumber)
    {
        // The type is formatted into the SQL; the serial is bound as a decimal string.
        String where = String.format(Locale.US, "%s = %d AND %s = ?", "type", type, "serial_number");

        String[] params = new String[] {String.valueOf(serialNumber)};

        CookieRecord cookie = findFirst(CookieRecord.class, where, params, "number");

        return cookie;
    }

    public final ArrayList<CookieRecord> getCookiesBySerialNumber(long serialNumber)
    {
        // Only type-52 cookies for the serial are returned, each with its metadata rows attached.
        String where = String.format(Locale.US, "%s = %d AND %s = ?", "type", 52, "serial_number");

        String[] params = new String[] {String.valueOf(serialNumber)};

        ArrayList<CookieRecord> cookies = findAll(CookieRecord.class, where, params, "number", null);

        this.attachCookieOwners(cookies);

        return cookies;
    }

    public final ArrayList<CookieRecord> getCookiesBySystemCode(long systemCode)
    {
        // Only type-51 cookies are returned, matched against the decimal form of systemCode, each
        // with its metadata attached.
        String where = String.format(Locale.US, "%s = %d AND %s = ?", "type", 51, "system_code");

        String[] params = new String[] {String.valueOf(systemCode)};

        ArrayList<CookieRecord> cookies = findAll(CookieRecord.class, where, params, "number", null);

        this.attachCookieOwners(cookies);

        return cookies;
    }

    public final void attachCookieOwners(ArrayList<CookieRecord> cookies)
    {
        // add the metadata to the cookies
        String conditionString = String.format(Locale.US, "%s = ?", "cookie_number");

        // Runs one metadata query per cookie, keyed by cookie_number, and sets the result on that
        // cookie; 20 cookies mean 20 extra queries.
        for(CookieRecord cookie : cookies)
        {
            String[] params = new String[] {String.valueOf(cookie.getCookieNumber())};
            ArrayList<CookieMetaData> owners = findAll(CookieMetaData.class, conditionString, params, null, null);

            cookie.setMetaData(owners);
        }
    }

    public final boolean hasCookieTypeAndSystem(int type, long systemCode)
    {
        // Like hasCookieTypeAndSerial below, but matching system_code; true when any row matches.
        String where = String.format(Locale.US, "%s = %d AND %s = ?", "type", type, "system_code");
        String[] params = new String[] {String.valueOf(systemCode)};

        boolean result = (count("tr_cookie", where, params) > 0);

        return result;
    }

    public final boolean hasCookieTypeAndSerial(int type, long serialNumber)
    {
        String where = String.format(Locale.US, "%s = %d AND %s = ?", "type", type, "serial_number");
        String[] params = new String[] {String.valueOf(serialNumber)};

        boolean result = (count("tr_cookie", where, params) > 0);

        return result;
    }

    public int getBeaconCount()
    {
        // Counts every row in tr_beacon, with no filter.
        int result = count("tr_beacon", (String)null, (String[])null);

        return result;
    }

    //region Tracking Entry Actions
    public final ArrayList<TrackingRecord> getPendingTracking(int limit)
    {
        // get the earliest entries first
        String order = String.format(Locale.US, "%s ASC", "key_timestamp");
        // The limit goes to findAll as a string. With limit 50, the 50 rows with the lowest
        // key_timestamp come back.
        String limitString = String.valueOf(limit);

        ArrayList<TrackingRecord> result = findAll(TrackingRecord.class, null, null, order, limitString);

        return result;
    }

    /**
     * Deletes tracking rows by id in one statement, with one placeholder per entry. Example: three
     * entries give "id IN (?,?,?)" with their three ids as arguments. deleteTrackingInBatches
     * passes at most 100 at a time, which bounds the placeholder count.
     */
    public final void deleteTrackingEntries(ArrayList<TrackingRecord> entries)
    {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("id IN (");

        int entryCount = entries.size();
        String[] args = new String[entryCount];

        for (int i = 0; i < entryCount; i++)
        {
            whereClause.append("?");
            args[i] = entries.get(i).getId().toString();

            // A comma goes only between placeholders, none after the last one.
            if (i < entryCount - 1)
                whereClause.append(",");
        }

        whereClause.append(")");

        delete("tr_tracking", whereClause.toString(), args);
    }

    /**
     * Drains the caller's list: entries are removed from the front in groups of up to 100, and
     * each group is deleted, so the list is empty when this returns. Example: 250 entries become
     * deletes of 100, 100 and 50.
     */
    public final void deleteTrackingInBatches(ArrayList<TrackingRecord> entries)
    {
        while (entries.size() > 0)
        {
            ArrayList<TrackingRecord> thisBatch = new ArrayList<>();
            for (int i = 0; i < 100 && entries.size() > 0; i++)
            {
                // remove(0) takes entries from the front, so batches follow list order; each
                // removal shifts the remaining elements left.
                Object entry = entries.remove(0);
                thisBatch.add((TrackingRecord)entry);
            }

            if (thisBatch.size() > 0)
            {
                this.deleteTrackingEntries(thisBatch);
            }
        }
    }

    //endregion

    //region Debug Log Actions

    public final int getUnuploadedDebugLogCount()
    {
        // Rows with upload_state 1 are the ones the upload queries treat as pending; this counts
        // them.
        String where = "upload_state = ?";
        String[] args = new String[] { String.valueOf(1) };

        int result = count("tr_debug_log", where, args);

        return result;
    }

    public final void resetDebugLogUploadState()
    {
        // Sets upload_state to 1 on every row, so every stored debug log, including ones already
        // sent, is queued again.
        String sql = String.format(Locale.US, "UPDATE %s SET %s = %d;", "tr_debug_log", "upload_state", 1);
        execSql(sql);
    }

    public final ArrayList<DebugLogRecord> getPendingDebugLogs(int limit)
    {
        ArrayList<DebugLogRecord> result = null;

        String where = "upload_state = ?";
        String[] params = new String[] { String.valueOf(1) };

        // Oldest timestamp first, capped at limit. The idx_tr_debug_log_timestamp index from
        // addUpgrade3Indexes is on this column.
        String order = String.format(Locale.US, "%s ASC", "timestamp");
        String limitString = String.valueOf(limit);

        result = findAll(DebugLogRecord.class, where, params, order, limitString);

        return result;
    }

    public final void deleteDebugLogs(ArrayList<DebugLogRecord> entries)
    {
        // The same id-list delete as deleteTrackingEntries, run against tr_debug_log.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("id IN (");

        int entryCount = entries.size();
        String[] args = new String[entryCount];

        for (int i = 0; i < entryCount; i++)
        {
            whereClause.append("?");
            args[i] = entries.get(i).getId().toString();

            if (i < entryCount - 1)
                whereClause.append(",");
        }

        whereClause.append(")");

        delete("tr_debug_log", whereClause.toString(), args);
    }

    public final void deleteDebugLogsInBatches(ArrayList<DebugLogRecord> entries)
    {
        // The same draining loop in groups of 100; the caller's list ends empty.
        while (entries.size() > 0)
        {
            ArrayList<DebugLogRecord> thisBatch = new ArrayList<DebugLogRecord>();
            for (int i = 0; i < 100 && entries.size() > 0; i++)
            {
                Object entry = entries.remove(0);
                thisBatch.add((DebugLogRecord)entry);
            }

            if (thisBatch.size() > 0)
            {
                this.deleteDebugLogs(thisBatch);
            }
        }
    }
    //endregion

    public final ArrayList<BeaconRecord> getBeaconsBefore(int limit, long timestamp)
    {
        ArrayList<BeaconRecord> result = null;

        // Only beacons strictly earlier than timestamp are returned, oldest first, capped at
        // limit; a beacon at exactly timestamp is left out.
        String where = "timestamp < ?";
        String[] params = new String[] { String.valueOf(timestamp) };

        String order = String.format(Locale.US, "%s ASC", "timestamp");
        String limitString = String.valueOf(limit);

        result = findAll(BeaconRecord.class, where, params, order, limitString);

        return result;
    }

    public void insertBeacon(BeaconRecord beacon)
    {
        insertRecord(BeaconRecord.class, beacon);
    }

    public final void deleteBeacons(ArrayList<BeaconRecord> beacons)
    {
        // The id-list delete for tr_beacon.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("id IN (");

        int entryCount = beacons.size();
        String[] args = new String[entryCount];

        for (int i = 0; i < entryCount; i++)
        {
            whereClause.append("?");
            args[i] = beacons.get(i).getId().toString();

            if (i < entryCount - 1)
                whereClause.append(",");
        }

        whereClause.append(")");

        delete("tr_beacon", whereClause.toString(), args);
    }

    public final void deleteBeaconsInBatches(ArrayList<BeaconRecord> beacons)
    {
        // Empties the caller's list in groups of up to 100.
        while (beacons.size() > 0)
        {
            ArrayList<BeaconRecord> thisBatch = new ArrayList<>();
            for (int i = 0; i < 100 && beacons.size() > 0; i++)
            {
                Object entry = beacons.remove(0);
                thisBatch.add((BeaconRecord)entry);
            }

            if (thisBatch.size() > 0)
            {
                this.deleteBeacons(thisBatch);
            }
        }
    }

    public void insertDevice(DeviceRecord device)
    {
        saveRecord(DeviceRecord.class, device);
    }

    /**
     * Replaces the firmware data for one owner. First the firmware set and image rows for that
     * owner, and those with no owner, are deleted. Then every group and each of its images get
     * ownerId set before anything is inserted, and the groups are inserted before the images.
     */
    public void insertDevices(ArrayList<DeviceGroupRecord> devices, long ownerId)
    {
        // flush the firmware set and images
        this.deleteFirmwareForOwner(ownerId);

        // update the owner id on new things
        for (DeviceGroupRecord record : devices)
        {
            record.setOwnerId(ownerId);
            ArrayList<FirmwareImage> recordImages = record.getImages();
            for (FirmwareImage image : recordImages)
            {
                image.setOwnerId(ownerId);
            }
        }

        // insert the devices
        insertRecords(DeviceGroupRecord.class, devices);

        // insert the images
        ArrayList<FirmwareImage> images = new ArrayList<>();
        // The images of all groups are gathered into one list so they go in with a single
        // insertRecords call.
        for (DeviceGroupRecord record : devices)
        {
            ArrayList<FirmwareImage> recordImages = record.getImages();
            images.addAll(recordImages);
        }

        insertRecords(FirmwareImage.class, images);
    }

    public ArrayList<DeviceRecord> getDevices()
    {
        ArrayList<DeviceRecord> result = findAll(DeviceRecord.class, null, null, null, null);

        return result;
    }

    public ArrayList<Long> getOwnerDataIds()
    {
        // Returns every id in tr_owner_data, unfiltered, and with no ORDER BY, so in no fixed
        // order.
        String query = String.format(Locale.US, "SELECT %s FROM %s", "id", "tr_owner_data");

        ArrayList<Long> result = queryLongList(query, (String[])null);

        return result;
    }

    public final Long findSystemCodeByName(String ownerName)
    {
        Long result = null;

        // Owner rows hold the system code as hex text, which is parsed back into a Long. Null when
        // no row has the name; null is also the default passed to parseHexLong.
        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s = ?", "system_code", "tr_owner_data", "name");
        String[] params = new String[] { ownerName };

        String systemCodeHex = queryString(query, params, null);
        if(systemCodeHex != null)
        {
            result = ByteUtils2.parseHexLong(systemCodeHex, null);
        }

        return result;
    }

    public final HashMap<String, String> getClientMetaData()
    {
        HashMap<String, String> result = new HashMap<>();

        ArrayList<ClientMetaData> records = findAll(ClientMetaData.class, null, null, null, null);
        for (ClientMetaData record : records)
        {
            // If two rows share a key, the one read later overwrites the earlier value.
            result.put(record.getKey(), record.getValue());
        }

        return result;
    }

    public final ArrayList<OwnerRecord> getOwners()
    {
        // Owners come back sorted by id, and each one's photos are loaded by a separate query.
        ArrayList<OwnerRecord> result = findAll(OwnerRecord.class, null, null, "id", null);

        for (OwnerRecord record : result)
        {
            this.loadOwnerPhotos(record);
        }

        return result;
    }

    public final TROwner getOwner()
    {
        TROwner result = null;

        // Matches the owner whose system_code text equals the current system code as eight hex
        // digits, for example 00001A2B. No system cookie, or no matching row, gives null.
        String systemCodeHex = this.getSystemCodeHex();
        if(systemCodeHex != null)
        {
            String where = "system_code = ?";
            String[] params = new String[] { systemCodeHex };

            OwnerRecord owner = findFirst(OwnerRecord.class, where, params, null);
            if(owner != null)
            {
                result = new TROwner(owner);
            }
        }

        return result;
    }

    public final void loadOwnerPhotos(OwnerRecord record)
    {
        String where = String.format(Locale.US, "%s = ?", "owner_id");
        String[] params = new String[] {String.valueOf(record.getId())};
        // Loads every photo whose owner_id equals the record's id and sets that list on the
        // record, replacing whatever list it had.
        ArrayList<OwnerPhotoRecord> photos = findAll(OwnerPhotoRecord.class, where, params, "owner_id", null);

        record.photos = photos;
    }

    //region firmware actions
    public void deleteFirmwareForOwner(long deviceOwnerId)
    {
        // Also matches rows whose owner_id is NULL, so every call clears ownerless firmware.
        // Example: with owner 7, rows for owner 7 and rows with a NULL owner are deleted, while
        // rows for owner 8 stay.
        String whereClause = String.format(Locale.US, "%s = ? OR %s IS NULL", "owner_id", "owner_id");

        String[] whereParams = new String[] { String.valueOf(deviceOwnerId) };

        this.delete("tr_firmware_set", whereClause, whereParams);
        this.delete("tr_firmware_image", whereClause, whereParams);
    }
    //endregion

    //region device name actions

    public void deleteDeviceNameForOwner(long ownerId)
    {
        // Unlike deleteFirmwareForOwner, rows with a NULL owner_id are kept.
        String whereClause = String.format(Locale.US, "%s = ?", "owner_id");

        String[] whereParams = new String[] { String.valueOf(ownerId) };

        this.delete("tr_device_name", whereClause, whereParams);
    }

    //endregion

    public final void deleteRemoteProgrammingCompletions(ArrayList<RemoteProgrammingRecord> entries)
    {
        // The id-list delete for tr_remote_programming_completion, the same shape as
        // deleteTrackingEntries.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("id IN (");

        int entryCount = entries.size();
        String[] args = new String[entryCount];

        for (int i = 0; i < entryCount; i++)
        {
            whereClause.append("?");
            args[i] = entries.get(i).getId().toString();

            if (i < entryCount - 1)
                whereClause.append(",");
        }

        whereClause.append(")");

        delete("tr_remote_programming_completion", whereClause.toString(), args);
    }

    public final void deleteRemoteProgrammingInBatches(ArrayList<RemoteProgrammingRecord> entries)
    {
        // Drains the caller's list in groups of up to 100.
        while (entries.size() > 0)
        {
            ArrayList<RemoteProgrammingRecord> thisBatch = new ArrayList<RemoteProgrammingRecord>();
            for (int i = 0; i < 100 && entries.size() > 0; i++)
            {
                Object entry = entries.remove(0);
                thisBatch.add((RemoteProgrammingRecord)entry);
            }

            if (thisBatch.size() > 0)
            {
                this.deleteRemoteProgrammingCompletions(thisBatch);
            }
        }
    }

    //region private methods
    public final void addCreateTables(ArrayList<String> lines, int version)
    {
        // Version 1 adds the keybox log, server log and tracking tables. For version 3 and above
        // only the debug-log timestamp index is added here, so onCreate at version 12 adds just
        // that index statement, which needs tr_debug_log to exist by the time the lines run.
        if(version == 1)
        {
            lines.add("CREATE TABLE tr_keybox_log (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "start_time INTEGER(8), " +
                    "end_time INTEGER(8), " +
                    "keybox_serial_number INTEGER(8), " +
                    "keybox_system_code INTEGER(8), " +
                    "keybox_timestamp INTEGER(8), " +
                    "action INTEGER(4), " +
                    "exit_code INTEGER(4), " +
                    "exit_state INTEGER(4), " +
                    "last_command_id INTEGER(4), " +
                    "battery_status TEXT" +
                    ");");

            // addUpgrade2Tables drops both this table and tr_keybox_log on the way to version 2.
            lines.add("CREATE TABLE tr_server_log (id INTEGER PRIMARY KEY, " +
                    "start_time INTEGER(8), " +
                    "end_time INTEGER(8), " +
                    "end_network_time INTEGER(8), " +
                    "endpoint TEXT, " +
                    "http_status_code INTEGER(4), " +
                    "http_method TEXT," +
                    "app_error_code INTEGER(4), " +
                    "app_error_message TEXT, " +
                    "server_error_code TEXT, " +
                    "server_error_message TEXT" +
                    ");");

            // The tracking table is created from TrackingRecord's base column types only.
            String trackingCreate = SchemaHelper.createTableSql("tr_tracking", TrackingRecord.baseColumnTypes(), null);
            lines.add(trackingCreate);
        }

        if(version >= 3)
        {
            addUpgrade3Indexes(lines);
        }
    }

    // database overrides
    @Override
    public String getDatabaseName() { return "trframework_db"; }

    /**
     * Has to stay equal to the 12 used by getTableClasses and onCreate. onUpgrade runs a step for
     * each version boundary crossed up to this number.
     */
    @Override
    public int getDatabaseVersion() { return 12; }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        ArrayList<String> lines = new ArrayList<>();
        // Builds the statements for the current version and runs them in one transaction through
        // executeSqlLines.
        this.addCreateTables(lines, 12);

        executeSqlLines(db, lines);
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Collects the SQL for every version boundary crossed and runs it all in one transaction.
        // Upgrade steps are tested in ascending order (2 to 12) and downgrade steps in descending
        // order (12 down to 2), so the statements follow the order in which the versions are
        // passed. Example: 9 to 12 runs the 10, 11 and 12 steps; 12 to 10 runs the below-12 and
        // below-11 steps and ends with tr_beacon dropped.
        AppLogger.debug(TrDatabase.class, "handleUpgrade", "Upgrading database from version " + oldVersion + " to " + newVersion);

        ArrayList<String> lines = new ArrayList<>();
        if((oldVersion < 2) && (newVersion >= 2))
        {
            addUpgrade2Tables(lines);
        }

        if((oldVersion < 3) && (newVersion >= 3))
        {
            addUpgrade3Indexes(lines);
        }

        if((oldVersion < 4) && (newVersion >= 4))
        {
            addUpgrade4Tables(lines);
        }

        // Crossing into version 5 runs addDowngrade12Tables, which adds the cookie version-5 SQL
        // and creates the owner table.
        if((oldVersion < 5) && (newVersion >= 5))
        {
            addDowngrade12Tables(lines);
        }

        // Crossing into version 6 adds the tracking statements from addDowngrade6Indexes.
        if((oldVersion < 6) && (newVersion >= 6))
        {
            addDowngrade6Indexes(lines);
        }

        if((oldVersion < 7) && (newVersion >= 7))
        {
            addUpgrade7Tables(lines);
        }

        if((oldVersion < 8) && (newVersion >= 8))
        {
            addDowngrade8Indexes(lines);
        }

        // Crossing into version 9 adds the cookie version-9 SQL and the tracking notes statements.
        if((oldVersion < 9) && (newVersion >= 9))
        {
            addInitialTableNames(lines);
        }

        if((oldVersion < 10) && (newVersion >= 10))
        {
            addUpgrade10Tables(lines);
        }

        if((oldVersion < 11) && (newVersion >= 11))
        {
            addUpgrade11Tables(lines);
        }

        if((oldVersion < 12) && (newVersion >= 12))
        {
            addUpgrade12Tables(lines);
        }

        // From here down, each block fires only when newVersion is below the boundary and
        // oldVersion is at or above it, the opposite direction of the block for the same version
        // above.
        if((newVersion < 12) && (oldVersion >= 12))
        {
            addDowngrade12Owners(lines);
        }

        if((newVersion < 11) && (oldVersion >= 11))
        {
            addBeaconTable(lines);
        }

        if((newVersion < 10) && (oldVersion >= 10))
        {
            addDeviceTables(lines);
        }

        if((newVersion < 9) && (oldVersion >= 9))
        {
            addDowngrade9Tables(lines);
        }

        if((newVersion < 8) && (oldVersion >= 8))
        {
            addDowngrade8Tables(lines);
        }

        if((newVersion < 7) && (oldVersion >= 7))
        {
            addDowngrade7Tables(lines);
        }

        if((newVersion < 6) && (oldVersion >= 6))
        {
            addDowngrade6Tables(lines);
        }

        if((newVersion < 5) && (oldVersion >= 5))
        {
            addDowngrade5Tables(lines);
        }

        if((newVersion < 4) && (oldVersion >= 4))
        {
            addDowngrade4Tables(lines);
        }

        if((newVersion < 3) && (oldVersion >= 3))
        {
            addDowngrade3Indexes(lines);
        }

        if((newVersion < 2) && (oldVersion >= 2))
        {
            addUpgrade2Indexes(lines);
        }

        // One executeSqlLines call runs every collected line, whichever the direction; if a
        // statement fails it rethrows and nothing is committed.
        executeSqlLines(db, lines);
    }

    /**
     * Runs every line in a single transaction. If any statement throws, the error is logged
     * and the transaction is never marked successful, so under SQLite transaction rules none of
     * the lines take effect. The exception is then rethrown, so callers such as onUpgrade fail
     * rather than return normally.
     */
    public final void executeSqlLines(SQLiteDatabase db, ArrayList<String> lines)
    {
        try
        {
            // begin transaction
            db.beginTransaction();

            // execute each line, one at a time
            for(String line : lines)
            {
                logSql(line);

                // execute
                db.execSQL(line);
            }

            // complete transaction
            db.setTransactionSuccessful();
        }
        catch(Exception e)
        {
            AppLogger.error(this.getClass(), "execSqlLines", e);
            throw new RuntimeException(e);
        }
        finally
        {
            // close the transaction
            this.endTransaction(db);
        }
    }

    public final void addInitialTableNames(ArrayList<String> lines)
    {
        // Used when moving up into version 9.
        ArrayList<String> cookieSql = CookieRecord.getUpgrade9Sql();
        lines.addAll(cookieSql);

        ArrayList<String> trackingSql = TrackingRecord.notesStatements();
        lines.addAll(trackingSql);
    }

    public final void addUpgrade2Tables(ArrayList<String> lines)
    {
        // Used when moving into version 2: adds tracking columns, creates the LogEntryRecord
        // table, and drops the two version-1 log tables made in addCreateTables.
        ArrayList<String> trackingSql = TrackingRecord.extraColumnStatementsV1();
        lines.addAll(trackingSql);

        String logEntryTable = SchemaHelper.createTableSql(new LogEntryRecord());
        lines.add(logEntryTable);

        lines.add(SchemaHelper.dropTableSql("tr_keybox_log"));
        lines.add(SchemaHelper.dropTableSql("tr_server_log"));
    }

    public final void addUpgrade3Indexes(ArrayList<String> lines)
    {
        String logIndexSql = "timestamp";
        // The index name is shared with addDowngrade3Indexes, which drops it by the same string,
        // so the two must match.
        String logIndexName = "idx_tr_debug_log_timestamp";
        String logIndex = SchemaHelper.createIndexSql("tr_debug_log", logIndexName, logIndexSql);

        lines.add(logIndex);
    }

    public final void addUpgrade4Tables(ArrayList<String> lines)
    {
        // Adds the upload_state column that the debug-log upload queries filter on; it runs on the
        // move to version 4.
        String typeColumn = "upload_state";
        String typeDataType = "INTEGER(4)";

        String updateSql = SchemaHelper.addColumnSql("tr_debug_log", typeColumn, typeDataType);
        lines.add(updateSql);
    }

    public final void addUpgrade7Tables(ArrayList<String> lines)
    {
        // Runs on the move to version 7; addDowngrade7Tables drops tr_cookie_meta_data when going
        // back below 7.
        String cookieTable = SchemaHelper.createTableSql(new CookieMetaData());
        lines.add(cookieTable);
    }

    public final void addDowngrade12Owners(ArrayList<String> lines)
    {
        // Runs when leaving version 12 downward, the opposite direction of addUpgrade12Tables.
        ArrayList<String> ownerSql = OwnerRecord.getDowngrade12Sql();
        lines.addAll(ownerSql);
    }

    public final void addDowngrade12Tables(ArrayList<String> lines)
    {
        // Runs on the move to version 5: the cookie version-5 SQL plus the owner table.
        // addDowngrade5Tables drops tr_owner_data in the other direction.
        ArrayList<String> cookieTables = CookieRecord.getUpgrade5Sql();
        lines.addAll(cookieTables);

        String ownerTable = SchemaHelper.createTableSql(new OwnerRecord());
        lines.add(ownerTable);
    }

    public final void addDowngrade9Tables(ArrayList<String> lines)
    {
        // Runs when going below version 9, the opposite direction of addInitialTableNames.
        ArrayList<String> cookieIndexes = CookieRecord.getDowngrade9Sql();
        lines.addAll(cookieIndexes);

        ArrayList<String> trackingIndexes = TrackingRecord.migrationStatementsV4();
        lines.addAll(trackingIndexes);
    }

    public final void addUpgrade12Tables(ArrayList<String> lines)
    {
        // Owner SQL for the move to version 12.
        ArrayList<String> ownerSql = OwnerRecord.getUpgrade12Sql();
        lines.addAll(ownerSql);
    }

    public final void addDowngrade8Indexes(ArrayList<String> lines)
    {
        // Runs on the move to version 8: the tracking duration SQL, the cookie and owner version-8
        // SQL, and the client metadata and owner photo tables that version 8 adds in
        // getTableClassesForVersion. addDowngrade8Tables is the opposite direction.
        ArrayList<String> trackingSql = TrackingRecord.durationStatements();
        lines.addAll(trackingSql);

        ArrayList<String> cookieIndexes = CookieRecord.getUpgrade8Sql();
        lines.addAll(cookieIndexes);

        ArrayList<String> ownerIndexes = OwnerRecord.getUpgrade8Sql();
        lines.addAll(ownerIndexes);

        String clientSql = SchemaHelper.createTableSql(new ClientMetaData());
        lines.add(clientSql);

        String photoSql = SchemaHelper.createTableSql(new OwnerPhotoRecord());
        lines.add(photoSql);
    }

    public final void addUpgrade10Tables(ArrayList<String> lines)
    {
        // Creates the six tables that version 10 adds in getTableClassesForVersion, plus the
        // tracking install-event SQL; addDeviceTables runs when going back below 10.
        String deviceSql = SchemaHelper.createTableSql(new DeviceRecord());
        lines.add(deviceSql);

        String deviceNameSql = SchemaHelper.createTableSql(new DeviceName());
        lines.add(deviceNameSql);

        String imageSql = SchemaHelper.createTableSql(new FirmwareImage());
        lines.add(imageSql);

        String groupSql = SchemaHelper.createTableSql(new DeviceGroupRecord());
        lines.add(groupSql);

        String itemSql = SchemaHelper.createTableSql(new DeviceAttributeRecord());
        lines.add(itemSql);

        String completionSql = SchemaHelper.createTableSql(new RemoteProgrammingRecord());
        lines.add(completionSql);

        ArrayList<String> trackingSql = TrackingRecord.installEventStatements();
        lines.addAll(trackingSql);
    }

    public final void addUpgrade11Tables(ArrayList<String> lines)
    {
        // Creates the beacon table for version 11; addBeaconTable drops tr_beacon when going below
        // 11.
        String observationSql = SchemaHelper.createTableSql(new BeaconRecord());
        lines.add(observationSql);
    }

    public final void addDowngrade4Tables(ArrayList<String> lines)
    {
        // Runs when going below version 4 and recreates the LogEntryRecord table that versions 2
        // and 3 list; SchemaHelper appends straight into lines.
        SchemaHelper.addCreateTableSql(lines, new LogEntryRecord());
    }

    public final void addDowngrade5Tables(ArrayList<String> lines)
    {
        // Runs when going below version 5: the cookie version-5 reversal, then dropping
        // tr_owner_data.
        ArrayList<String> cookieSql = CookieRecord.getDowngrade5Sql();
        lines.addAll(cookieSql);

        String ownerSql = SchemaHelper.dropTableSql("tr_owner_data");
        lines.add(ownerSql);
    }

    public final void addDowngrade6Indexes(ArrayList<String> lines)
    {
        // Runs on the move to version 6; addDowngrade6Tables is the matching step when going below
        // 6.
        ArrayList<String> trackingSql = TrackingRecord.hostSessionStatements();
        lines.addAll(trackingSql);
    }

    public final void addDowngrade6Tables(ArrayList<String> lines)
    {
        // Runs when going below version 6.
        ArrayList<String> trackingSql = TrackingRecord.migrationStatementsV2();
        lines.addAll(trackingSql);
    }

    public final void addDowngrade7Tables(ArrayList<String> lines)
    {
        // Runs when going below version 7 and drops the metadata table that addUpgrade7Tables
        // created.
        String metaDataTable = SchemaHelper.dropTableSql("tr_cookie_meta_data");
        lines.add(metaDataTable);
    }

    public final void addDowngrade8Tables(ArrayList<String> lines)
    {
        // Runs when going below version 8: the tracking, cookie and owner reversals, then drops
        // the client metadata and owner photo tables.
        ArrayList<String> trackingIndexes = TrackingRecord.migrationStatementsV3();
        lines.addAll(trackingIndexes);

        ArrayList<String> cookieIndexes = CookieRecord.getDowngrade8Sql();
        lines.addAll(cookieIndexes);

        ArrayList<String> ownerIndexes = OwnerRecord.getDowngrade8Sql();
        lines.addAll(ownerIndexes);

        String clientTable = SchemaHelper.dropTableSql("tr_client_meta_data");
        lines.add(clientTable);

        String photoTable = SchemaHelper.dropTableSql("tr_owner_photo");
        lines.add(photoTable);
    }

    public final void addDowngrade3Indexes(ArrayList<String> lines)
    {
        // Runs when going below version 3 and drops the index by the name used in
        // addUpgrade3Indexes.
        String dropIndexSql = SchemaHelper.dropIndexSql("idx_tr_debug_log_timestamp");
        lines.add(dropIndexSql);
    }

    public final void addUpgrade2Indexes(ArrayList<String> lines)
    {
        // Runs when going below version 2: the tracking migration SQL, then dropping tr_debug_log.
        ArrayList<String> trackingSql = TrackingRecord.migrationStatementsV1();
        lines.addAll(trackingSql);

        String debugLogTable = SchemaHelper.dropTableSql("tr_debug_log");
        lines.add(debugLogTable);
    }

    public final void addBeaconTable(ArrayList<String> lines)
    {
        // Runs when going below version 11.
        String observationTable = SchemaHelper.dropTableSql("tr_beacon");
        lines.add(observationTable);
    }

    public final void addDeviceTables(ArrayList<String> lines)
    {
        // Runs when going below version 10: drops the device, device name, firmware image,
        // firmware set and both remote-programming tables, then applies the tracking version-5
        // statements.
        String deviceTable = SchemaHelper.dropTableSql("tr_device_entity");
        lines.add(deviceTable);

        String deviceNameTable = SchemaHelper.dropTableSql("tr_device_name");
        lines.add(deviceNameTable);

        String imageTable = SchemaHelper.dropTableSql("tr_firmware_image");
        lines.add(imageTable);

        String setTable = SchemaHelper.dropTableSql("tr_firmware_set");
        lines.add(setTable);

        String progTable = SchemaHelper.dropTableSql("tr_remote_programming_cookie");
        lines.add(progTable);

        String completionTable = SchemaHelper.dropTableSql("tr_remote_programming_completion");
        lines.add(completionTable);

        ArrayList<String> trackingTables = TrackingRecord.migrationStatementsV5();
        lines.addAll(trackingTables);
    }
    //endregion
}
