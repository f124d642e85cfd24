/*
 * Metrics gathers timings and counts through callbacks the session calls as it moves through
 * connect, service discovery, characteristic setup, authentication, commands, key fetch, teardown
 * and disconnect. markStarted, markRestarted and markEnded stamp the session times and keep retry
 * codes across restarts. finish stops the open timers and copies summary fields into tracking
 * fields, deriving the broker reference time and battery status and filling Intent from the
 * SyncConfig.
 */
package unnamed;

import android.location.Location;

import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TrPeripheral;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The summary of one lock session. The session fills the summary fields as it runs; finish turns
 * them into the tracking fields that a tracking row and TRError read.
 */
public class TrackingEvent {

    // the session summary
    public SyncConfig request;
    public OperationType operation;
    /**
     * 0 means no error: markRestarted records only non-zero codes. finish copies this value into
     * both resultCode and errorCode.
     */
    public int exitCode;
    public int lastCommand;
    public PeripheralResult disconnectError;
    public TRError startError;
    public PeripheralResult charTeardownError;
    public PeripheralResult serviceDiscoveryError;
    public PeripheralResult charSetupError;
    /**
     * Gets one ObtainKey entry for each onObtainKeyEnd call.
     */
    public final ArrayList<OperationType> remoteSessions = new ArrayList<>();
    /**
     * When non-zero, finish prefers it over brokerTime.
     */
    public long obtainKeyTime;
    public byte[] startConnectionReply;
    public int connectionMode;
    public short hardwareType;
    public short hardwareVersion;
    public short firmwareVersion;
    public long serialNumber;
    public long systemCode;
    public int statusFlags;
    public int optionFlags;
    public long brokerTime;
    /**
     * finish copies its first two bytes into batteryStatus.
     */
    public byte[] extendedData;
    public long phoneTime;
    public float adjustedTicks;
    public Long permissionId;
    public String peripheralIdentifier;
    public String peripheralDescriptor;
    /**
     * If set at finish time, rssi and manufacturer data are read from it then.
     */
    public TrPeripheral peripheral;
    /**
     * An inner-class instance, because onObtainKeyEnd adds to this summary's remoteSessions.
     */
    public final Metrics metrics = new Metrics();

    // the tracking event, filled by finish
    public int resultCode;
    public TRError error;
    public int errorCode;
    public long sessionTime;
    public long eventTime;
    public long startTime;
    public long endTime;
    /**
     * Filled by finish from systemCode, the same source as deviceSystemCode.
     */
    public long brokerSystemCode;
    public byte[] batteryStatus;
    public long deviceSerial;
    public long deviceSystemCode;
    public long activityTimestamp;
    public long brokerReferenceTime;
    public float brokerTimeAdjustment;
    public int lastCommandId;
    public String logTag = SyncConfig.LOG_TAG;
    /**
     * A new random UUID per summary. It is kept across restarts, because markRestarted reuses the
     * object.
     */
    public final String hostSessionId = UUID.randomUUID().toString();
    public byte[] beaconMfgData;
    public int rssi;
    public Long pId;
    public Location location;
    public final Intent intent = new Intent();
    /**
     * Hex exit codes of the attempts that led to restarts, in order.
     */
    private final ArrayList<String> retryErrors = new ArrayList<>();

    /**
     * Why the session ran and the session state when it was asked for.
     */
    public static class Intent {
        /**
         * Set from the request type in finish. toJson writes it with String.valueOf, so a null
         * reason becomes "null".
         */
        public Object reason;
        public Integer sessionState;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            JsonUtil.put(json, "reason", String.valueOf(reason));
            JsonUtil.put(json, "sessionState", sessionState);
            return json;
        }
    }

    /**
     * Timings and packet counts of the session.
     */
    public class Metrics {
        public int missedPacketRequests;
        public int connectionAttempts;
        public int txStatusChanges;
        public int packetsSent;
        public int packetsResent;
        public int packetsReceived;
        public final Timer actionTimer = new Timer();
        public final Timer userIntentTimer = new Timer();
        private final Timer connectTimer = new Timer();
        private final Timer commTimer = new Timer();
        private final Timer activeTimer = new Timer();
        private final Timer charSetupTimer = new Timer();
        private final Timer authenticationTimer = new Timer();
        private final Timer obtainKeyTimer = new Timer();
        private long commDuration;

        public void onConnectStart() {
            // Every attempt is counted and restarts connectTimer, so the connect duration covers
            // only the latest attempt. actionTimer and userIntentTimer keep the start of the first
            // attempt through startOnce.
            connectionAttempts++;
            connectTimer.start();
            actionTimer.startOnce();
            userIntentTimer.startOnce();
        }

        public void onServiceDiscoveryStart() {
            // Connect time ends when service discovery begins.
            connectTimer.stop();
        }

        public void onCharSetupStart() {
            charSetupTimer.start();
        }

        public void onCharSetupEnd() {
            charSetupTimer.stop();
            // Active time runs from the end of characteristic setup until teardown.
            activeTimer.start();
        }

        public void onAuthenticationStart() {
            authenticationTimer.start();
        }

        public void onAuthenticated() {
            authenticationTimer.stop();
        }

        public void onCommandStart() {
            commTimer.start();
        }

        public void onCommandEnd() {
            commTimer.stop();
            // commTimer restarts for each command, and each command's span is added here. For
            // example, commands of 40 ms and 60 ms give 100.
            commDuration += commTimer.getElapsed();
        }

        public void onObtainKeyStart() {
            obtainKeyTimer.start();
        }

        /**
         * An obtained key is the remote session this summary records.
         */
        public void onObtainKeyEnd() {
            obtainKeyTimer.stop();
            // A fetched key also ends the user-intent time.
            userIntentTimer.stop();
            remoteSessions.add(OperationType.ObtainKey);
        }

        public void onCharTeardown() {
            activeTimer.stop();
        }

        public void onDisconnected() {
            actionTimer.stop();
        }

        public void stop() {
            // Only these four timers are stopped here. The others keep their state, and one still
            // running reads up to the current time.
            connectTimer.stop();
            activeTimer.stop();
            actionTimer.stop();
            userIntentTimer.stop();
        }

        public long getCommDuration() {
            return commDuration;
        }

        public long getConnectDuration() {
            return connectTimer.getElapsed();
        }

        public long getActiveDuration() {
            return activeTimer.getElapsed();
        }

        public int getConnectRetries() {
            // Retries are the attempts after the first: 3 attempts give 2, and 0 attempts give 0
            // rather than -1.
            return Math.max(0, connectionAttempts - 1);
        }

        public void log() {
            AppLogger.debug(TrackingEvent.class, "metrics", String.format(Locale.US,
                    "attempts %d, connect %d ms, char setup %d ms, authentication %d ms, obtain key %d ms, comm %d ms, active %d ms, sent %d, resent %d, received %d, missed requests %d, tx status %d",
                    connectionAttempts, getConnectDuration(), charSetupTimer.getElapsed(), authenticationTimer.getElapsed(),
                    obtainKeyTimer.getElapsed(), commDuration, getActiveDuration(), packetsSent, packetsResent,
                    packetsReceived, missedPacketRequests, txStatusChanges));
        }
    }

    /**
     * Elapsed wall clock time between a start and a stop.
     */
    public static class Timer {
        /**
         * 0 means the timer never started. A stop of 0 means it is still running.
         */
        private long start;
        private long stop;

        public void start() {
            start = System.currentTimeMillis();
            // Clearing stop makes a restarted timer measure from its latest start.
            stop = 0;
        }

        public void startOnce() {
            // Keeps the first start time across repeated calls.
            if (start == 0) {
                start();
            }
        }

        public void stop() {
            // Ignored before start and after the first stop, so a second stop keeps the first end
            // time.
            if (start != 0 && stop == 0) {
                stop = System.currentTimeMillis();
            }
        }

        public long getElapsed() {
            // A timer never started reads 0, and a running one reads the time since its start. For
            // example, start at 1000 and stop at 1250 give 250.
            return start == 0 ? 0 : (stop != 0 ? stop : System.currentTimeMillis()) - start;
        }
    }

    public void markStarted() {
        // startTime and eventTime get the same instant.
        startTime = eventTime = System.currentTimeMillis();
    }

    /**
     * A restart keeps the summary; the error that caused it is kept for the upload.
     */
    public void markRestarted() {
        // Codes are stored as uppercase hex; for example, exit code 26 gives "1A".
        if (exitCode != 0) {
            retryErrors.add(String.format(Locale.US, "%X", exitCode));
        }
    }

    public void markEnded() {
        endTime = System.currentTimeMillis();
        // Needs markStarted first, or startTime is still 0 and sessionTime equals endTime.
        sessionTime = endTime - startTime;
    }

    public ArrayList<String> getRetryErrors() {
        return retryErrors;
    }

    /**
     * Copies the summary into the tracking fields.
     */
    public void finish() {
        // Stops the timers first, so the durations read afterwards no longer grow.
        metrics.stop();
        resultCode = exitCode;
        errorCode = exitCode;
        error = startError;
        lastCommandId = lastCommand;
        deviceSerial = serialNumber;
        deviceSystemCode = systemCode;
        brokerSystemCode = systemCode;
        // A key fetch time, when present, is the reference. Otherwise the broker's own time is
        // used: obtainKeyTime 0 and brokerTime 5000 give 5000.
        brokerReferenceTime = obtainKeyTime != 0 ? obtainKeyTime : brokerTime;
        activityTimestamp = brokerReferenceTime;
        brokerTimeAdjustment = adjustedTicks;
        pId = permissionId;
        if (peripheral != null) {
            rssi = peripheral.getRssi();
            beaconMfgData = peripheral.getManufacturerData();
        }
        // Needs at least two bytes. A shorter or missing block leaves batteryStatus as it was.
        if (extendedData != null && extendedData.length >= 2) {
            batteryStatus = BitUtils.subArray(extendedData, 0, 2);
        }
        // Without a request, the intent keeps a null reason and a null state.
        if (request != null) {
            intent.reason = request.requestType;
            intent.sessionState = request.startState;
        }
    }
}
