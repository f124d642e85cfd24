package unnamed;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TrPeripheral;
import com.brivono.fs.trframework.UUPeripheral;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BrokerSession {
    /**
     * Fixed identifiers matched against the discovered GATT service and its characteristics.
     * findBrokerService needs serviceUuid, and discoverCharacteristics needs all five
     * characteristic UUIDs to be present; otherwise the session ends during service discovery.
     */
    public static final UUID serviceUuid = UUID.fromString("1BC5D5A5-0200-9CA5-E311-770E2068DC76");
    public static final UUID dataCharUuid = UUID.fromString("1BC5D5A5-0200-FF97-E211-CE0880D5505D");
    public static final UUID commandCharUuid = UUID.fromString("1BC5D5A5-0200-B99F-E211-CE0840B5DB73");
    public static final UUID rxBufferCharUuid = UUID.fromString("1BC5D5A5-0200-B38B-E211-CE0800F47D87");
    public static final UUID txStatusCharUuid = UUID.fromString("1BC5D5A5-0200-9CA7-E211-CE086083B399");
    public static final UUID messageTimeoutCharUuid = UUID.fromString("1BC5D5A5-0200-A786-E411-0FC9E0F8F25B");

    /**
     * Latest 16-bit value read in handleTxStatusCharChanged. The delayed resend reads this field
     * only when its timer fires, so an indication that arrives while the throttle timer is pending
     * still changes which packets get skipped.
     */
    public int txStatusValue;
    /**
     * Per-object protocol state: connection mode, keys, challenge, IV, cookies and cached
     * payloads. It is created once with the session and no method here replaces it. Fields that
     * are not set again during a start, such as obtainKeyPayload, messageTimeoutSent and
     * encryptionEnabled, therefore carry over to later sessions on the same object.
     */
    public final SessionParams sessionParams = new SessionParams();
    /**
     * Record of the current run, replaced at each non-restart start in doStartSession. Most
     * methods dereference it and its request without a null check, so they may only run after a
     * session has been started at least once.
     */
    public TrackingEvent sessionSummary;
    public final TrPeripheral peripheral;
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic commandCharacteristic;
    public BluetoothGattCharacteristic rxBufferCharacteristic;
    public BluetoothGattCharacteristic dataCharacteristic;
    public BluetoothGattCharacteristic txStatusCharacteristic;

    public BluetoothGattCharacteristic messageTimeoutCharacteristic;
    /**
     * Count of bytes copied into receiveBuffer for the reply being rebuilt. Only whether it is
     * zero is read, and zero makes the next packet allocate a fresh buffer.
     */
    public int receivedLength;
    /**
     * Bit n is set once packet n of the current reply has arrived; for example, packets 0 and 2 of
     * three give 0b101. requestMissedPackets sends it back to the peripheral, and it is reset
     * before each transmission and on rejection.
     */
    public int receivedBitmask;

    /**
     * Reassembly target sized to the expected reply length plus one leading byte;
     * decryptReceivedFrame drops that leading byte.
     */
    public byte[] receiveBuffer;
    /**
     * Copy of the last frame handed to sendOutgoingBytes, kept so sendNextBytes can rebuild and
     * resend single packets from it.
     */
    public byte[] outgoingBytes;
    /**
     * Set by endSession and cleared by doStartSession. While it is set, further endSession and
     * endSessionWithErrorCode calls return early, so the first exit code stands.
     */
    public boolean sessionEnding;
    /**
     * Set by interrupt() when a session is active. The connection steps check it and end the
     * session instead of continuing, and resolveErrorCode maps it to its own code.
     */
    public boolean sessionInterrupted;
    /**
     * Set by the watchdog callbacks and cleared when each watchdog starts; resolveErrorCode uses
     * these flags to replace the exit code.
     */
    public boolean receiveWatchdogFired;
    public boolean connectWatchdogFired;
    /**
     * True from a non-restart start until sendObtainKeyExecute clears it; interrupt() disconnects
     * the peripheral only while it is true.
     */
    public boolean sessionActive;
    /**
     * One-shot callbacks. onSessionStarted, internalOnAuthenticated, notifySessionEnded and
     * completeBrokerResponse null the matching field before invoking it, so a delegate fired there
     * runs once per installation.
     */
    public SessionStartedDelegate sessionStartedDelegate;
    public SessionAuthenticatedDelegate sessionAuthenticatedDelegate;
    public SessionEndedDelegate sessionEndedDelegate;
    public BrokerResponseDelegate brokerResponseDelegate;
    public InterruptDelegate interruptDelegate;
    /**
     * Gates logDebug and safeLogException; logInfo and the direct AppLogger call in
     * setMessageTimeout log regardless of this flag.
     */
    public static boolean debugLogging = false;
    /**
     * Registry of live sessions keyed by peripheral address. addSession and removeSession lock on
     * the map, while getSessionByPeripheral and getAllSessions read it without the lock.
     */
    public static final HashMap<String, BrokerSession> sessionsByKey = new HashMap<String, BrokerSession>();
    /**
     * Passed to PeripheralConnector.connect; the constructor sets it for platforms older than
     * KitKat.
     */
    public boolean legacyWrites = false;

    /**
     * Position in the session state machine. Disconnected means idle and is the only state from
     * which doStartSession goes on to connect.
     */
    public ReasonCodeLookup state = ReasonCodeLookup.Disconnected;
    /**
     * Set by doBrokerSession and remoteUpdateRtc to keep other callers out. Cleared in
     * notifySessionEnded, and when doStartSession finds the peripheral already disconnected while
     * the state says otherwise.
     */
    public boolean sessionLocked;
    /**
     * Static, so consecutive identity rejections are counted across every session and peripheral
     * rather than per session; see updateErrorCodeCounts.
     */
    public static long identityRetryCount;

    /**
     * Binds the session to one peripheral. sessionWithPeripheral creates sessions through this
     * constructor and registers one per address.
     */
    public BrokerSession(TrPeripheral peripheral) {
        this.peripheral = peripheral;
        this.legacyWrites = false;
        // Build.VERSION_CODES.KITKAT is API level 19, so only platforms below it get legacy
        // writes.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.legacyWrites = true;
        }

        sessionLocked = false;
    }

    /**
     * Logs the state, connection state, lock, exit code and last command in hex, plus the
     * interrupt and ending flags. getPeripheralState and all formatting sit inside the
     * debugLogging check, so nothing is computed when logging is off.
     */
    public final void logSessionState(String method) {

        if(debugLogging) {
            String isLockedStr = sessionLocked ? "Y" : "N";
            String isInterrupted = sessionInterrupted ? "Y" : "N";
            String isEnding = sessionEnding ? "Y" : "N";
            String exitCode = "null";
            String lastCommandSent = "null";
            if(sessionSummary != null) {
                exitCode = String.format(Locale.US, "%X", sessionSummary.exitCode);
                lastCommandSent = String.format(Locale.US, "%X", sessionSummary.lastCommand);
            }

            String brokerResponseDelegateDebug = "null";
            if(brokerResponseDelegate != null) brokerResponseDelegateDebug = brokerResponseDelegate.getClass().getName();
            UUPeripheral.ConnectionState connectionState = getPeripheralState();
            String connectionStateStr = "null";
            if(connectionState != null) connectionStateStr = connectionState.toString();
            logDebug("logSessionState." + method, "State: %s, ConnectionState: %s, IsLocked: %s, ExitCode: %s, LastCommand: %s, brokerResponseDelegate: %s, isInterrupted: %s, sessionEnding: %s",
                    state, connectionStateStr, isLockedStr, exitCode, lastCommandSent, brokerResponseDelegateDebug, isInterrupted, isEnding);
        }
    }

    /**
     * Get-or-create: returns the session registered for the peripheral's address, or creates and
     * registers a new one. The lookup and the insert are separate steps, not one atomic operation
     * on the map.
     */
    public static BrokerSession sessionWithPeripheral(TrPeripheral peripheral) {

        logDebug("sessionWithPeripheral", "Getting session with peripheral: %s - %s", peripheral.getAddress(), peripheral.getName());
        BrokerSession currentSession = getSessionByPeripheral(peripheral);
        if(currentSession == null) {
            currentSession = new BrokerSession(peripheral);
            addSession(currentSession);
        }

        return currentSession;
    }

    /**
     * Keyed by address, so it removes whatever session is registered for that address. An
     * exception, for example from a null session or peripheral, is logged instead of thrown.
     */
    public static void removeSession(BrokerSession session) {

        try {
            synchronized (sessionsByKey) {
                sessionsByKey.remove(session.peripheral.getAddress());
            }
        } catch (Exception ex) {
            AppLogger.error(BrokerSession.class, "removeSession", ex);
        }
    }

    public static void addSession(BrokerSession session) {
        try {
            synchronized (sessionsByKey) {
                sessionsByKey.put(session.peripheral.getAddress(), session);
            }
        } catch (Exception ex) {
            AppLogger.error(BrokerSession.class, "addSession", ex);
        }
    }

    /**
     * Copies the values into a new list, so callers iterate over a snapshot rather than the live
     * map.
     */
    public static ArrayList<BrokerSession> getAllSessions() {
        return new ArrayList<BrokerSession>(sessionsByKey.values());
    }

    /**
     * A null peripheral gives null; otherwise the address lookup decides. notifySessionEnded
     * relies on this returning null after removeSession to treat a second end as already done.
     */
    public static BrokerSession getSessionByPeripheral(TrPeripheral peripheral) {

        if(peripheral == null) {
            return null;
        }

        if(sessionsByKey.containsKey(peripheral.getAddress())) {
            return sessionsByKey.get(peripheral.getAddress());
        }

        return null;
    }

    /**
     * The device comes from the current request, so this is null before the first start or when
     * the request carries no device.
     */
    public TRDevice getDevice() {
        if(sessionSummary != null) {
            if(sessionSummary.request != null) {
                return sessionSummary.request.device;
            }
        }

        return null;
    }

    /**
     * Returns the auth cookie bytes, or null when the device or its cookie is missing.
     * doBrokerSession compares two of these with Arrays.equals, where two nulls count as equal.
     */
    public static byte[] getPeripheralCookie(TRDevice device) {
        if(device != null) {
            CookieRecord cookieRecord = device.getAuthCookie();
            if(cookieRecord != null) {
                return cookieRecord.getData();
            }
        }

        return null;
    }

    /**
     * False when no context is available, because getPeripheralState then returns null.
     */
    public final boolean isPeripheralConnected() {
        UUPeripheral.ConnectionState connectionState = getPeripheralState();
        return connectionState != null && connectionState == UUPeripheral.ConnectionState.Connected;
    }

    /**
     * The context comes from sessionSummary.request, so before a session is started this returns
     * null without asking the peripheral.
     */
    public final UUPeripheral.ConnectionState getPeripheralState() {
        Context context = this.getContext();
        if(context != null) {
            return this.peripheral.getConnectionState(context);
        }

        return null;
    }

    public boolean isLocked() {
        return this.sessionLocked;
    }

    /**
     * Arms a 10-second timer keyed per peripheral. When it fires it asks for missing packets, and
     * a successful request arms it again, so requests repeat every 10 s until
     * cancelMissingPacketTimer runs.
     */
    public final void kickMissingPacketTimer() {

        logDebug("kickMissingPacketTimer", "Kicking missing packet timer");
        WatchdogTimer.start(missingPacketTimerKey(), 10000L, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer watchdogTimer, Object param) {
                requestMissedPackets();
            }
        });
    }

    /**
     * Failures are swallowed; they are logged only when debugLogging is on.
     */
    public final void logMetrics() {
        try {
            if(sessionSummary != null && sessionSummary.metrics != null) {
                sessionSummary.metrics.log();
            }
        } catch (Exception ex) {
            safeLogException("logMetrics", ex);
        }
    }

    /**
     * Waits request.responseTimeout for a reply. On timeout it sets receiveWatchdogFired before
     * interrupting, so resolveErrorCode reports the receive timeout at session end.
     * completeBrokerResponse cancels this watchdog when a reply is complete.
     */
    public final void startReceiveWatchdog() {

        this.receiveWatchdogFired = false;
        WatchdogTimer.start(receiveWatchdogKey(), this.sessionSummary.request.responseTimeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object param) {

                receiveWatchdogFired = true;
                interrupt(new InterruptDelegate() {
                    @Override
                    public void onInterrupted(BrokerSession session) {
                        logDebug("receiveWatchdogTimer.onTimer", "Interrupt has finished for a receive watchdog timeout.");
                    }
                });
            }
        });
    }

    public final void cancelReceiveWatchdog() {

        WatchdogTimer.cancel(receiveWatchdogKey());
    }

    /**
     * Started once per non-restart start in doStartSession and cancelled in onSessionStarted and
     * notifySessionEnded. Restarts do not start it again, so every retry shares the original
     * connectWatchdogTimeout.
     */
    public final void startConnectWatchdog() {

        this.connectWatchdogFired = false;
        WatchdogTimer.start(connectWatchdogKey(), this.sessionSummary.request.connectWatchdogTimeout, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer watchdogTimer, Object param) {

                connectWatchdogFired = true;
                interrupt(new InterruptDelegate() {
                    @Override
                    public void onInterrupted(BrokerSession session) {
                        logDebug("connectWatchdogTimer.onTimer", "Interrupt has finished for a connect watchdog timeout.");
                    }
                });
            }
        });
    }

    public final void cancelConnectWatchdog() {
        WatchdogTimer.cancel(connectWatchdogKey());
    }

    public final void cancelMissingPacketTimer() {
        logDebug("cancelMissingPacketTimer", "Cancelling missing packet timer");
        WatchdogTimer.cancel(missingPacketTimerKey());
    }

    /**
     * Timer keys include the peripheral address, so timers of different sessions stay apart and
     * each session finds and cancels its own by the same key.
     */
    public final String receiveWatchdogKey() {
        return String.format(Locale.US, "%s_ReceiveWatchdog", this.peripheral.getAddress());
    }

    public final String connectWatchdogKey() {
        return String.format(Locale.US, "NoCancel_%s_ConnectWatchdog", this.peripheral.getAddress());
    }

    public final String missingPacketTimerKey() {
        return String.format(Locale.US, "%s_MissingPacketTimer", this.peripheral.getAddress());
    }

    public final String resendMissingPacketsThrottleKey() {
        return String.format(Locale.US, "%s_ResendMissingPacketsThrottle", this.peripheral.getAddress());
    }

    public final String restartDelayTimerKey() {
        return String.format(Locale.US, "%s_RestartDelayTimer", this.peripheral.getAddress());
    }

    /**
     * Overrides the given code by precedence: connect watchdog, then receive watchdog, then
     * interrupt. For example, when a receive timeout calls interrupt() on an active session, both
     * receiveWatchdogFired and sessionInterrupted are set, and 39442 is returned. With no flag set
     * the input comes back unchanged.
     */
    public final int resolveErrorCode(int exitCode) {
        if(this.connectWatchdogFired) {
            return 39457;
        }

        if(this.receiveWatchdogFired) {
            return 39442;
        }

        if(this.sessionInterrupted) {
            return 39678;
        }

        return exitCode;
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls log nothing.
     */
    public final void changeState(ReasonCodeLookup newState) {

        if (state != newState) {
            ReasonCodeLookup oldState = state;
            state = newState;
            logDebug("changeState", "Broker session state changed from %s to %s", oldState, newState);
        }
    }

    /**
     * Sends receivedBitmask as a two-byte value on commandCharacteristic so the peripheral can
     * resend the packets whose bits are clear. The write completion arms the missing-packet timer
     * again only on success; after a failed write nothing further is scheduled from here.
     */
    public final void requestMissedPackets() {

        logDebug("requestMissedPackets", "Request missed packets. Packets received so far: %d (%s), State: %s", receivedBitmask, ByteUtils2.toBinaryString(receivedBitmask), state);
        // Assumes sessionSummary and its metrics exist, which holds once a session has started.
        sessionSummary.metrics.missedPacketRequests++;

        byte[] statusByte = new byte[2];
        BitUtils.writeUInt16(0, statusByte, 0, receivedBitmask);
        logDebug("requestMissedPackets", "Set status byte to %d (%s)", receivedBitmask, ByteUtils2.format(statusByte));

        peripheral.writeCharacteristicWithoutResponse(commandCharacteristic, statusByte, sessionSummary.request.writeTimeout, new CharacteristicWriteCallback() {
            @Override
            public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {

                logDebug("requestMissedPackets", "Write value without response finished, error: %s", ByteUtils2.format(error));

                if(error == null) {
                    kickMissingPacketTimer();
                }
            }
        });
    }

    /**
     * Drops everything gathered for the current reply. The request that follows therefore reports
     * an empty bitmask, and every packet is needed again.
     */
    public final void rejectReceivedPacket() {

        logDebug("rejectReceivedPacket", "\n\n\n\n ************ ERROR ERROR ****** Rejecting received packet ************ \n\n\n\n");

        receivedLength = 0;
        receivedBitmask = 0;
        cancelMissingPacketTimer();
        requestMissedPackets();
    }

    /**
     * Looks up all five characteristics in the found service and succeeds only when each one
     * exists. With gattService null, the fields keep their earlier values and the result reflects
     * those.
     */
    public final boolean discoverCharacteristics() {
        if(gattService != null) {
            txStatusCharacteristic = gattService.getCharacteristic(txStatusCharUuid);
            commandCharacteristic = gattService.getCharacteristic(commandCharUuid);
            rxBufferCharacteristic = gattService.getCharacteristic(rxBufferCharUuid);
            dataCharacteristic = gattService.getCharacteristic(dataCharUuid);
            messageTimeoutCharacteristic = gattService.getCharacteristic(messageTimeoutCharUuid);
        }

        return dataCharacteristic != null
                && rxBufferCharacteristic != null
                && commandCharacteristic != null
                && txStatusCharacteristic != null
                && messageTimeoutCharacteristic != null;
    }

    /**
     * A zero exit code resets the static identity retry counter. Code 39427 while the last command
     * was SendIdentity increments it, and once it reaches request.maxIdentityFailures the exit
     * code becomes 39472. For example, with a maximum of 3, the third consecutive such failure is
     * reported as 39472. Other codes leave the counter as it is.
     */
    public final void updateErrorCodeCounts() {
        if(sessionSummary.exitCode == 0) {
            identityRetryCount = 0;
        } else if(sessionSummary.exitCode == 39427 && sessionSummary.lastCommand == CommandType.SendIdentity.code) {
            identityRetryCount++;

            if(identityRetryCount >= sessionSummary.request.maxIdentityFailures) {
                sessionSummary.exitCode = 39472;
            }
        }
    }

    /**
     * Finishes a session once: if it is no longer in the registry, an earlier call already ran.
     * Timers are cancelled and the exit code is resolved and counted before markEnded and finish,
     * and the summary is written to the database. The session is then unregistered and unlocked
     * before the delegates run, so a delegate that requests a new session gets a fresh registry
     * entry rather than this locked one.
     */
    public final void notifySessionEnded(final String method) {

        if(getSessionByPeripheral(peripheral) == null) {
            logDebug("notifySessionEnded." + method, "Session has already ended, nothing to do.");
            return;
        }

        cancelMissingPacketTimer();
        cancelConnectWatchdog();
        // The exit code is logged before and after each step, so the effect of resolveErrorCode
        // and then of updateErrorCodeCounts shows separately.
        int exitCode = sessionSummary.exitCode;
        sessionSummary.exitCode = resolveErrorCode(exitCode);
        logDebug("notifySessionEnded." + method, "Session summary exit code changed from %X to %X", exitCode, sessionSummary.exitCode);
        exitCode = sessionSummary.exitCode;
        updateErrorCodeCounts();
        logDebug("notifySessionEnded." + method, "Session summary exit code changed from %X to %X after checking error code counts", exitCode, sessionSummary.exitCode);
        sessionSummary.markEnded();
        logDebug("notifySessionEnded." + method, "Session Ended for %s, currentState: %s, exitCode: 0x%X, disconnectError: %s", peripheral.getName(), state, sessionSummary.exitCode, ByteUtils2.format(sessionSummary.disconnectError));

        // without a remote session, this session is recorded as an end host session
        if(ByteUtils2.isNullOrEmpty(this.sessionSummary.remoteSessions)) {
            this.sessionSummary.operation = OperationType.EndHostSession;
            this.sessionSummary.obtainKeyTime = 0;
        }

        sessionSummary.finish();
        TrDatabase.getInstance().logTrackingEvent(sessionSummary);
        removeSession(this);

        // The field is nulled before invoking, so the delegate fires once, and any delegate the
        // callback installs is not wiped afterward.
        SessionEndedDelegate endedDelegate = sessionEndedDelegate;
        sessionEndedDelegate = null;
        sessionLocked = false;
        peripheral.cancelAllTimers();
        notifySessionEnded(endedDelegate, this, sessionSummary);

        // The interrupt delegate is notified last, after the ended delegate has received the
        // summary.
        InterruptDelegate interrupted = interruptDelegate;
        interruptDelegate = null;
        notifyInterrupt(interrupted, this);
    }

    /**
     * A restart is allowed only when connectionAttempts is below request.maxConnectionAttempts,
     * the session was not interrupted, and the exit code maps to
     * TRFrameworkErrorDeviceConnectionFailure. For example, with a maximum of 3 and 3 attempts
     * recorded, no restart happens whatever the error.
     */
    public final boolean shouldRestartSession(String method) {

        if(sessionSummary.metrics.connectionAttempts >= sessionSummary.request.maxConnectionAttempts) {
            logDebug("shouldRestartSession." + method, "Max connection attempts reached, skipping session restart, state %s", state);
            return false;
        }

        if(sessionInterrupted)  {
            logDebug("shouldRestartSession." + method, "Session interrupted, restart not allowed");
            return false;
        }

        FrameworkErrorCode errorCode = TRError.toFrameworkErrorCode(sessionSummary.exitCode);
        switch (errorCode) {

            case TRFrameworkErrorDeviceConnectionFailure:
                logDebug("shouldRestartSession." + method, "Session failed to connect, allowing restart");
                return true;
            default:
                logDebug("shouldRestartSession." + method, "Session ended with error: %X, restart not allowed", sessionSummary.exitCode);
                return false;
        }
    }

    /**
     * Backs off linearly: the delay is connectionAttempts × 500 ms, so after 2 attempts the
     * restart waits 1000 ms. The state first moves to WaitForRestart. doStartSession with
     * sessionRestart true then forces it back to Disconnected, keeps the same summary and starts
     * no new connect watchdog.
     */
    public final void scheduleRestart(final String method) {

        changeState(ReasonCodeLookup.WaitForRestart);

        long delay = sessionSummary.metrics.connectionAttempts * 500L;
        logDebug("restartSession." + method, "Kicking restart timer with delay %d", delay);
        WatchdogTimer.start(this.restartDelayTimerKey(), delay, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer watchdogTimer, Object param) {
                logDebug("restartSession." + method, "Restarting session");
                doStartSession(sessionSummary.request, true);
            }
        });
    }

    /**
     * Builds the RTC programming command from the cookie fetched by downloadDeviceRtcCookie; the
     * time elapsed since brokerTime is only logged.
     */
    public final BrokerCommand prepareProgramDeviceRtcCookie() {

        long timeInSession = System.currentTimeMillis() - sessionSummary.brokerTime;
        logDebug("prepareProgramDeviceRtcCookie", "Time in session: %d", timeInSession);

        return new BrokerCommand(sessionParams.rtcCookie);
    }

    /**
     * Runs on the SendConfiguration reply. It reads a 32-bit kPin address at frame offset 2 and
     * replaces sessionParams.kPin with the database token for that address, so frames after this
     * point use that key. In connection mode 4, this is where encryptionEnabled gets set.
     */
    public final int parseSendConfigurationReply(byte[] frame) {

        if(frame == null) {
            logDebug("parseSendConfigurationReply", " ******** frame IS NULL!!! This is a developer error! ******** ");
            return resolveErrorCode(39679);
        }

        if(this.sessionParams.connectionMode == 4) {
            this.sessionParams.encryptionEnabled = true;
        }

        sessionParams.kPinAddress = BitUtils.readUInt32(1, frame, 2);
        sessionParams.kPin = TrDatabase.getInstance().getExpandedKpinToken(sessionParams.kPinAddress);

        if(debugLogging) {
            logDebug("parseSendConfigurationReply", "kPinAddress: 0x%x", sessionParams.kPinAddress);
        }

        return resolveErrorCode(0);
    }

    /**
     * Parses the StartConnection reply, where bytes 0 and 1 are reply id and status. The fields
     * follow at fixed offsets: hardware type 2, hardware version 3, firmware 4, serial number 5–8,
     * system code 9–12, status flags 13–14, option flags 15–16, broker time from 17, 11 bytes of
     * extended data from 23, and a 16-byte challenge from 34. A full reply therefore spans at
     * least 50 bytes.
     */
    public final int parseStartConnectionReply(byte[] frame) {

        if(frame == null) {
            logDebug("parseStartConnectionReply", " ******** frame IS NULL!!! This is a developer error! ******** ");
            return resolveErrorCode(39679);
        }

        sessionSummary.startConnectionReply = BitUtils.copy(frame);
        sessionSummary.connectionMode = sessionParams.connectionMode;
        sessionSummary.hardwareType = (short)BitUtils.readUInt8(frame,2);
        sessionSummary.hardwareVersion = (short)BitUtils.readUInt8(frame,3);
        sessionSummary.firmwareVersion = (short)BitUtils.readUInt8(frame, 4);
        sessionSummary.serialNumber = BitUtils.readUInt32(1, frame, 5);
        sessionSummary.systemCode = BitUtils.readUInt32(1, frame, 9);
        sessionSummary.statusFlags = BitUtils.readUInt16(1, frame, 13);
        sessionSummary.optionFlags = BitUtils.readUInt16(1, frame, 15);
        sessionSummary.brokerTime = BitUtils.readDateTime(frame, 17);
        sessionSummary.extendedData = BitUtils.subArray(frame, 23, 11);

        logDebug("parseStartConnectionReply", "SerialNumber: %d, FWVersion: %d", sessionSummary.serialNumber, sessionSummary.firmwareVersion);

        // extendedData starts at frame offset 23, so the timestamp read at its index 7 comes from
        // frame offset 30 onward.
        if(sessionSummary.firmwareVersion >= 4) {
            // firmware 4 and later carries the broker time in the extended data
            long brokerTime = BitUtils.readTimestamp(sessionSummary.extendedData, 7);
            logDebug("parseStartConnectionReply", "\n\nOLD TIME: %s\n\nNEW TIME: %s\n\n", TimeFormatter.format(sessionSummary.brokerTime), TimeFormatter.format(brokerTime));
            sessionSummary.brokerTime = brokerTime;
        }

        // The challenge seeds the IV used by encryptFrame and decryptOrPassFrame. It is also an
        // input to computeObtainKey and to the RTC cookie download.
        sessionParams.challenge = BitUtils.subArray(frame, 34, 16);
        sessionParams.iv = BitUtils.copy(sessionParams.challenge);

        // phoneTime is captured here, before calculateTicksToAdjust reads it. The RTC cookie
        // fields are cleared so a cookie from an earlier connection is not reused.
        sessionSummary.phoneTime = System.currentTimeMillis();
        sessionParams.rtcCookie = null;
        sessionParams.rtcCookieTime = 0;

        calculateTicksToAdjust(sessionSummary.brokerTime);

        // In mode 6, encryptionEnabled is set only after this reply has been parsed, so it takes
        // effect for the commands that follow.
        if(sessionParams.connectionMode == 6) {
            sessionParams.encryptionEnabled = true;
        }

        return resolveErrorCode(0);
    }

    /**
     * obtainKeyTime stays 0 unless at least 6 bytes follow the two header bytes. In that case a
     * date-time is read at offset 2, and if 4 more bytes follow offset 8, a timestamp from offset
     * 8 replaces it. For example, a 10-byte reply yields the date-time and a 12-byte reply the
     * timestamp.
     */
    public final int parseObtainKeyExecute(byte[] frame) {

        if(frame == null) {
            logDebug("parseObtainKeyExecute", " ******** frame IS NULL!!! This is a developer error! ******** ");
            return resolveErrorCode(39679);
        }

        sessionSummary.obtainKeyTime =0;
        if(frame.length - 2>= 6 ) {
            sessionSummary.obtainKeyTime = BitUtils.readDateTime(frame, 2);
            if(frame.length - 8>= 4) {
                sessionSummary.obtainKeyTime = BitUtils.readTimestamp(frame, 8);
            }
        }

        logDebug("parseObtainKeyExecute", "Broker Reference Time: %s", TimeFormatter.format(sessionSummary.obtainKeyTime));
        return resolveErrorCode(0);
    }

    /**
     * Classifies a decrypted reply. Null gives 39441, fewer than two bytes give 39426, and a first
     * byte matching neither commandId nor statusReplyId of sessionParams.currentCommand gives
     * 39427. A status reply with a non-zero status byte returns 36864 plus the status, e.g. status
     * 5 gives 36869, without passing through resolveErrorCode. A reply carrying commandId is
     * accepted whatever its second byte.
     */
    public final int errorCodeFromReply(byte[] frame) {

        if(frame == null) {
            return resolveErrorCode(39441);
        }

        if(frame.length < 2) {
            return resolveErrorCode(39426);
        }

        int replyId = BitUtils.readUInt8(frame, 0);
        BrokerCommand command = sessionParams.currentCommand;
        if(replyId != command.commandId && replyId != command.statusReplyId) {
            return resolveErrorCode(39427);
        }

        int status = BitUtils.readUInt8(frame, 1);
        if(replyId == sessionParams.currentCommand.statusReplyId && status != 0) {
            return status + 36864;
        }

        return resolveErrorCode(0);
    }

    public final BrokerCommand closeConnectionCommand() {

        return new BrokerCommand(CommandType.CloseConnection);
    }

    /**
     * Needs a non-zero cookieId: zero returns 39677, which prepareStartConnectionCommand treats as
     * a signal to fall back to connection mode 4. Otherwise the cookies for the id and asset are
     * fetched, reduced to the primary cookie bytes and stored as pdaEncryptionKey. An empty lookup
     * gives 39443, and missing primary bytes give 39459.
     */
    public final int calculateLockCode(long assetId, long cookieId) {
        if(cookieId == 0) {
            return resolveErrorCode(39677);
        }

        ArrayList<CookieRecord> cookies = TrDatabase.getInstance().getAuthenticationCookies(cookieId, assetId);
        if(cookies == null || cookies.size() == 0) {
            return resolveErrorCode(39443);
        }

        byte[] finalCookie = TrDatabase.getInstance().getPrimaryCookieBytes(cookies);
        if(finalCookie == null) {
            return resolveErrorCode(39459);
        }

        this.sessionParams.pdaEncryptionKey = finalCookie;

        return resolveErrorCode(0);
    }

    /**
     * Computes a clock correction only when trustKeyTime is set. Each timestamp becomes a
     * truncated count of sixteenths of a minute before the two are subtracted. The difference is
     * clamped to ±127 so it fits the signed byte sent in ObtainKey. For example, a phone exactly 2
     * minutes ahead of the box gives 32 ticks, clockTicksToAdjust 32 and adjustedTicks 32 × 60 /
     * 16 = 120. adjustedTicks is reset to 0 on each call, while clockTicksToAdjust keeps its
     * earlier value when trustKeyTime is false.
     */
    public final void calculateTicksToAdjust(long utcBox) {

        sessionSummary.adjustedTicks = 0;
        if(sessionParams.trustKeyTime == true) {
            long utcPhone = sessionSummary.phoneTime;

            // secondsDiff and minutesDiff feed only the log line below; the stored values come
            // from ticksDiff.
            double secondsDiff = (utcPhone - utcBox)/(float)1000;
            double minutesDiff = secondsDiff / 60;
            long ticksDiff = (long)((long)(utcPhone/(double)1000/(double)60 * (double)16) - (long)(utcBox/(double)1000/(double)60 * (double)16));

            int ticksToAdjust = (int)ticksDiff;
            if(ticksToAdjust > 127) {
                ticksToAdjust = 127;
            } else if(ticksToAdjust < -127) {
                ticksToAdjust = -127;
            }

            // minutes to add or subtract from the lock time
            sessionSummary.adjustedTicks = ticksToAdjust * 60f / 16f;
            sessionParams.clockTicksToAdjust = (byte) ticksToAdjust;

            logDebug("calculateTicksToAdjust", "utcPhone: %s, utcBox: %s, secondsDiff %f, minutesDiff: %f, ticksDiff: %d", TimeFormatter.format(utcPhone), TimeFormatter.format(utcBox), secondsDiff, minutesDiff, ticksDiff);
        }

        logDebug("calculateTicksToAdjust", "TrustKeyTime: %d, ClockTicksToAdjust: %d, self.sessionSummary.adjustedTicks %f", sessionParams.trustKeyTime == true ? 1: 0, sessionParams.clockTicksToAdjust, sessionSummary.adjustedTicks);
    }

    /**
     * Returns a new array the same length as the input. With includeCommandHeader true, byte 0
     * stays in clear and a frame of one byte or less is returned as is; mode 6 forces the whole
     * frame to be encrypted. The key is kPin with its first 16 bytes XORed against a fixed 16-byte
     * mask and then cut to 16 bytes, so kPin must hold at least 16 bytes.
     */
    public final byte[] encryptFrame(byte[] frame, boolean includeCommandHeader) {

        // in fully encrypted mode the command header is encrypted as well
        if(sessionParams.connectionMode == 6) {
            includeCommandHeader = false;
        }

        if(includeCommandHeader == true && frame.length <= 1) {
            return frame;
        }

        byte[] encryptedFrame = new byte[frame.length];
        int addDataStartAt = 0;
        int dataLength;
        byte[] encryptData;

        if(includeCommandHeader == true) {
            encryptedFrame[0] = frame[0];
            dataLength = frame.length - 1;
            encryptData = new byte[dataLength];
            BitUtils.copy(frame, 1, encryptData, 0, dataLength);
            addDataStartAt = 1;
        } else {
            dataLength = frame.length;
            encryptData = new byte[dataLength];
            BitUtils.copy(frame, 0, encryptData, 0, dataLength);
        }

        byte[] key = new byte[this.sessionParams.kPin.length];
        BitUtils.copy(this.sessionParams.kPin, 0, key, 0, key.length);
        String initVectBegin = ByteUtils2.toHexString(this.sessionParams.iv);

        byte[] comp = ByteUtils2.toBytes("Enc Key1Enc Key2");
        for(int i = 0; i < 16; i++) {
            key[i] = (byte)(key[i] ^ comp[i]);
        }

        byte[] finalKey = new byte[16];
        BitUtils.copy(key, 0, finalKey, 0, 16);
        // The same sessionParams.iv field is handed to decryptOrPassFrame, so both directions
        // share one IV field; it is read again after the call only for the debug log.
        byte[] encryptedData = CryptoUtils.encrypt(finalKey, this.sessionParams.iv, encryptData, encryptData.length);
        String initVectEnd = ByteUtils2.toHexString(this.sessionParams.iv);

        if(debugLogging) {
            logDebug("encryptFrame", "ivBefore: %s, ivAfter: %s, plain: %s, encrypted: %s", initVectBegin, initVectEnd, ByteUtils2.toHexString(encryptData), ByteUtils2.toHexString(encryptedData));
        }

        // The ciphertext goes behind the clear header when there is one, i.e. starting at index 1,
        // otherwise at index 0.
        BitUtils.copy(encryptedData, 0, encryptedFrame, addDataStartAt, encryptedData.length);

        return encryptedFrame;
    }

    /**
     * Outside mode 4, the whole frame is decrypted with the same derived key and IV as
     * encryptFrame, whatever includeCommandHeader says. A null frame returns null, and a frame of
     * one byte or less is returned unchanged.
     */
    public final byte[] decryptOrPassFrame(byte[] frame, boolean includeCommandHeader) {
        if(frame == null) {
            return null;
        }

        // connection mode 4 runs received frames through the encryption routine
        if(sessionParams.connectionMode == 4) {
            return encryptFrame(frame, includeCommandHeader);
        }

        if(frame.length <= 1) {
            return frame;
        }

        byte[] decryptedFrame = new byte[frame.length];

        byte[] key = new byte[this.sessionParams.kPin.length];
        BitUtils.copy(this.sessionParams.kPin, 0, key, 0, key.length);

        byte[] comp = ByteUtils2.toBytes("Enc Key1Enc Key2");
        for(int i = 0; i < 16; i++) {
            key[i] = (byte)(key[i] ^ comp[i]);
        }

        byte[] finalKey = new byte[16];
        BitUtils.copy(key, 0, finalKey, 0, 16);

        int dataLength = frame.length;
        byte[] decryptData = new byte[dataLength];
        BitUtils.copy(frame, 0, decryptData, 0, dataLength);
        String initVectBegin = ByteUtils2.toHexString(this.sessionParams.iv);
        byte[] decryptedData = CryptoUtils.decrypt(finalKey, this.sessionParams.iv, decryptData, dataLength);
        String initVectEnd = ByteUtils2.toHexString(this.sessionParams.iv);

        if(debugLogging) {
            logDebug("decryptFrame", "ivBefore: %s, ivAfter: %s, encrypted: %s, decrypted: %s", initVectBegin, initVectEnd, ByteUtils2.toHexString(decryptData), ByteUtils2.toHexString(decryptedData));
        }

        BitUtils.copy(decryptedData, 0, decryptedFrame, 0, decryptedData.length);

        return decryptedFrame;
    }

    /**
     * Carries no payload; parseObtainKeyExecute reads the reply.
     */
    public final BrokerCommand prepareObtainKeyExecute() {
        BrokerCommand command = new BrokerCommand(CommandType.ObtainKeyExecute);
        return command;
    }

    /**
     * The ObtainKey payload is computed once and cached in sessionParams, and later calls reuse it
     * while it is non-null. The command holds the payload, four zero bytes, then the clock tick
     * adjustment byte from calculateTicksToAdjust.
     */
    public final void prepareObtainKeyCommand(CommandDelegate delegate) {

        if(sessionParams.obtainKeyPayload == null) {

            int errorCode = obtainKeyCommandPrepared();
            if(errorCode != 0) {
                safeNotifyPrepareCommand(delegate, errorCode,null);
                return;
            }
        }

        BrokerCommand command = new BrokerCommand(CommandType.ObtainKey);

        command.append(sessionParams.obtainKeyPayload);
        command.append(new byte[] {0,0,0,0});
        command.append(sessionParams.clockTicksToAdjust);

        safeNotifyPrepareCommand(delegate, 0,command);
    }

    /**
     * Derives the payload from kPin, the challenge from StartConnection and the pin code stored by
     * authenticate. It returns resolveErrorCode(0), so the caller's error branch is taken only
     * when a watchdog or interrupt flag is set.
     */
    public final int obtainKeyCommandPrepared() {

        sessionParams.obtainKeyPayload = CryptoUtils.computeObtainKey(sessionParams.kPin, sessionParams.challenge, sessionParams.pinCode);
        return resolveErrorCode(0);
    }

    /**
     * Drops the reserved leading byte of the rebuilt buffer, then decrypts when encryption is
     * enabled. A null input comes back as null. Passing includeCommandHeader true changes
     * behaviour only in mode 4, where decryptOrPassFrame routes to encryptFrame.
     */
    public final byte[] decryptReceivedFrame(byte[] encryptedFrame) {

        byte[] decryptedData = encryptedFrame;
        if(encryptedFrame != null) {

            decryptedData = BitUtils.subArray(encryptedFrame, 1, encryptedFrame.length - 1);
            if(decryptedData != null) {
                if(debugLogging) {
                    logDebug("decryptFrame", "RX: %s", ByteUtils2.format(encryptedFrame));
                }

                if(sessionParams.encryptionEnabled) {
                    decryptedData = decryptOrPassFrame(decryptedData, true);
                }
            }
        }

        return decryptedData;
    }

    /**
     * Decrypts the reply and hands it to the delegate together with the code from
     * errorCodeFromReply; the delegate receives the decrypted frame even when the code is
     * non-zero.
     */
    public final void parseReceivedFrame(byte[] encryptedFrame, FrameDelegate delegate) {

        encryptedFrame = decryptReceivedFrame(encryptedFrame);

        safeNotifyParseFrame(delegate, errorCodeFromReply(encryptedFrame), encryptedFrame);
    }

    /**
     * Requests fully encrypted mode 6, which prepareStartConnectionCommand may lower to mode 4.
     * The reply is parsed only if the exchange succeeded, and parse errors are reported through
     * the same delegate.
     */
    public final void startEncryptedConnection(final ErrorCodeDelegate delegate) {

        sessionParams.connectionMode = 6;
        prepareStartConnectionCommand(new CommandDelegate() {
            @Override
            public void onCommand(int errorCode, BrokerCommand frame) {
                if(errorCode != 0) {
                    safeNotifyErrorCode(delegate, errorCode);
                } else {
                    sendBrokerCommand(frame, new FrameResponseDelegate() {
                        @Override
                        public void onResponse(int error, byte[] replyFrame) {
                            if(error != 0)  {
                                safeNotifyErrorCode(delegate, error);
                            } else {
                                int parseError = parseStartConnectionReply(replyFrame);
                                safeNotifyErrorCode(delegate, parseError);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Stops the metrics of the previous run, if any, and records the current state code on the old
     * request.
     */
    public void prepareSessionStart() {
        if(this.sessionSummary != null && this.sessionSummary.metrics != null) {
            this.sessionSummary.metrics.stop();
        }

        if(this.sessionSummary != null) {
            this.sessionSummary.request.startState = state.code;
        }
    }

    /**
     * Chooses the connection mode before building StartConnection. A peripheral key of 0 (result
     * 39677) falls back to mode 4 with no kPin; any other lock-code error aborts. Mode 6 also
     * needs a 16-byte decrypted kPin, an 18-byte pdaEncryptionKey and an encrypted kPin that is
     * either null or 16 bytes; any mismatch falls back to mode 4. The command carries the mode
     * byte and, in mode 6, the encrypted kPin and pdaEncryptionKey.
     */
    public final void prepareStartConnectionCommand(CommandDelegate delegate) {

        int cod = calculateLockCode(peripheral.getSerialNumber(), peripheral.getKey());
        if(cod == 39677) {
            logInfo("prepareStartConnectionCommand", "System code not available from advertisement, can't use fully encrypted mode");
            sessionParams.connectionMode = 4;
            sessionParams.kPin = null;
        } else if(cod != 0) {
            safeNotifyPrepareCommand(delegate, cod, null);
            return;
        }

        if(sessionParams.connectionMode == 6) {

            sessionParams.kPin = TrDatabase.getInstance().getDecryptedKPin();
            if(sessionParams.kPin.length != 16) {
                logInfo("prepareStartConnectionCommand", "KPin is not 16 bytes, can't use fully encrypted mode");
                sessionParams.connectionMode = 4;
                sessionParams.kPin = null;
            }

            if(sessionParams.pdaEncryptionKey.length != 18) {
                logInfo("prepareStartConnectionCommand", "PDA Encryption key is not 18 bytes, can't use fully encrypted mode");
                sessionParams.connectionMode = 4;
                sessionParams.kPin = null;
            }

            if(sessionParams.connectionMode == 6) {
                sessionParams.encryptedKPin = TrDatabase.getInstance().getEncryptedKPin();
                if(sessionParams.encryptedKPin != null && sessionParams.encryptedKPin.length != 16) {
                    logInfo("prepareStartConnectionCommand", "Encrypted KPin is not 16 bytes, can't use fully encrypted mode");
                    sessionParams.connectionMode = 4;
                    sessionParams.kPin = null;
                }
            }
        }

        BrokerCommand sessionCommand = new BrokerCommand(CommandType.StartConnection);
        sessionCommand.append(sessionParams.connectionMode);

        if(this.sessionParams.connectionMode == 6) {
            sessionCommand.append(sessionParams.encryptedKPin);
            sessionCommand.append(sessionParams.pdaEncryptionKey);
        }

        safeNotifyPrepareCommand(delegate, 0, sessionCommand);
    }

    /**
     * Signed codes with index 0 form the identity payload; if they are absent, 39435 is reported
     * and nothing is sent.
     */
    public final void prepareSendIdentityCommand(CommandDelegate delegate) {

        byte[] signature = TrDatabase.getInstance().getSignedCodes(0);
        if(signature == null) {
            safeNotifyPrepareCommand(delegate, 39435,null);
            return;
        }

        BrokerCommand sendIdentityCommand = new BrokerCommand(CommandType.SendIdentity);
        sendIdentityCommand.append(signature);

        safeNotifyPrepareCommand(delegate, 0,sendIdentityCommand);
    }

    /**
     * Uses signed codes index 1. When authenticate has stored cookies, the lock code is computed
     * again from the serial number and system code in the StartConnection reply. This refreshes
     * pdaEncryptionKey before it is appended after the signature.
     */
    public final void prepareSendConfigurationCommand(CommandDelegate delegate) {

        byte[] signature = TrDatabase.getInstance().getSignedCodes(1);
        if(signature == null) {
            safeNotifyPrepareCommand(delegate, 39435,null);
            return;
        }

        if(sessionParams.authCookies != null) {
            int errorCode = calculateLockCode(sessionSummary.serialNumber, sessionSummary.systemCode);
            if(errorCode != 0) {
                safeNotifyPrepareCommand(delegate, errorCode, null);
                return;
            }
        }

        BrokerCommand sendConfigurationCommand = new BrokerCommand(CommandType.SendConfiguration);
        sendConfigurationCommand.append(signature);
        sendConfigurationCommand.append(sessionParams.pdaEncryptionKey);

        safeNotifyPrepareCommand(delegate, 0,sendConfigurationCommand);
    }

    public interface VoidDelegate {
        void onComplete();
    }

    /**
     * Moves to ClosingConnection before sending; the delegate receives only the reply's error
     * code.
     */
    public final void closeConnection(ErrorCodeDelegate delegate) {

        changeState(ReasonCodeLookup.ClosingConnection);
        sendBrokerCommandWithErrorCode(closeConnectionCommand(), delegate);
    }

    /**
     * Sends only the first stored auth cookie. authCookies is set by authenticate, so this needs
     * authenticate to have run.
     */
    public final BrokerCommand authorizeKeyCommand() {

        BrokerCommand sessionCommand = new BrokerCommand(CommandType.ObtainKeyAuthorize);

        sessionCommand.append(sessionParams.authCookies.get(0));
        return sessionCommand;
    }

    /**
     * An exit code already set wins. Otherwise a drop from Connected, Authenticating or
     * Authenticated gives 39447. During the connection steps, a disconnect whose error type is
     * Timeout gives 39457 and any other gives 39471. Other states return 0.
     */
    public final int errorFromDisconnect(TrackingEvent sessionSummary) {

        int errorCode = sessionSummary.exitCode;
        if(errorCode != 0) {
            logDebug("errorFromDisconnect", "Error code already set to 0x%X upon disconnect", errorCode);
            return errorCode;
        }

        switch (state) {
            case Connected:
            case Authenticating:
            case Authenticated:
                errorCode = 39447;
                break;
            case Disconnected:
            case Connecting:
            case ServiceDiscovery:
            case CharNotificationSetup: {
                PeripheralResult disconnectError = sessionSummary.disconnectError;
                if(disconnectError != null && disconnectError.getType() == PeripheralResultType.Timeout) {
                    errorCode = 39457;
                    break;
                }
                errorCode = 39471;
                break;
            }
            default:
                break;
        }

        return errorCode;
    }

    /**
     * When connected, notifications are turned off first, and the callback records the teardown
     * error and disconnects; this method takes no restart or end decision on that path. When not
     * connected, the peripheral is disconnected and the session either schedules a restart or ends
     * at once.
     */
    public final void disconnectFromBroker(String method) {

        logSessionState("disconnectFromBroker");

        if(getPeripheralState() == UUPeripheral.ConnectionState.Connected) {
            // onCharTeardown is called both before and after the teardown, bracketing it in the
            // metrics.
            sessionSummary.metrics.onCharTeardown();
            changeState(ReasonCodeLookup.CharNotificationTeardown);
            updateTxStatusNotify(peripheral, sessionSummary.request.operationTimeout, false, new PeripheralCallback() {
                @Override
                public void onPeripheral(UUPeripheral peripheral, PeripheralResult error) {
                    sessionSummary.charTeardownError = error;
                    sessionSummary.metrics.onCharTeardown();
                    changeState(ReasonCodeLookup.Disconnecting);
                    PeripheralConnector.disconnect(peripheral);
                }
            });
        } else {
            PeripheralConnector.disconnect(peripheral);
            if(shouldRestartSession("disconnectFromBroker") == true) {
                scheduleRestart("disconnectFromBroker");
            } else {
                notifySessionEnded("disconnectFromBroker");
            }
        }
    }

    /**
     * Clears gattService first, so a service from an earlier connection is not kept when nothing
     * matches; the first service with serviceUuid wins.
     */
    public final boolean findBrokerService(List<BluetoothGattService> services) {
        gattService = null;
        for(BluetoothGattService service : services) {
            if(serviceUuid.equals(service.getUuid())) {
                gattService = service;
                break;
            }
        }

        return gattService != null;
    }

    /**
     * Changes notifications on two characteristics one after the other. rxBufferCharacteristic
     * goes first, and its updates are routed to handleTxBufferCharChanged; then
     * dataCharacteristic, whose updates are routed to handleTxStatusCharChanged. An error on the
     * first stops the chain and goes to callback; otherwise callback receives the result of the
     * second.
     */
    public final void updateTxStatusNotify(UUPeripheral peripheral, final long timeout, final boolean enable, final PeripheralCallback callback) {

        long startDateMs = System.currentTimeMillis();
        updateCharNotifyState(peripheral, this.rxBufferCharacteristic, timeout, enable, new CharacteristicWriteCallback() {
            @Override
            public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {
                handleTxBufferCharChanged(peripheral, characteristic, error);
            }
        }, new PeripheralCallback() {
            @Override
            public void onPeripheral(UUPeripheral peripheral, PeripheralResult error) {

                if (error != null) {
                    callback.onPeripheral(peripheral, error);
                    return;
                }

                updateCharNotifyState(peripheral, dataCharacteristic, timeout, enable, new CharacteristicWriteCallback() {
                    @Override
                    public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {
                        handleTxStatusCharChanged(peripheral, characteristic, error);
                    }
                }, new PeripheralCallback() {
                    @Override
                    public void onPeripheral(UUPeripheral peripheral, PeripheralResult error) {
                        callback.onPeripheral(peripheral, error);
                    }
                });
            }
        });
    }

    /**
     * Receive path for reply packets. An error resets reassembly and asks for a resend; otherwise
     * the characteristic value goes to receiveNextBytes when it comes from the rx buffer
     * characteristic.
     */
    public final void handleTxBufferCharChanged(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {

        logDebug("handleTxBufferCharChanged", "peripheral: %s, error: %s, state: %s", ByteUtils2.format(peripheral), ByteUtils2.format(error), state);

        if(error != null) {
            logDebug("handleTxBufferCharChanged", "Errors for read/update value for characteristic %s = %s", ByteUtils2.format(characteristic.getUuid()), ByteUtils2.format(error));
            this.rejectReceivedPacket();
            return;
        }

        byte[] data = characteristic.getValue();
        logDebug("handleTxBufferCharDataChanged", "Characteristic %s contains data %s", ByteUtils2.format(characteristic.getUuid()), ByteUtils2.format(data));

        if(rxBufferCharUuid.equals(characteristic.getUuid())) {
            this.receiveNextBytes(data);
        }
    }

    /**
     * Handles the peripheral's request for resends, whose 16-bit value marks which outgoing
     * packets arrived. The first indication arms a throttle timer of request.resendDelay, and
     * later ones while it is pending only update txStatusValue. When the timer fires,
     * sendNextBytes resends the packets whose bits are clear in the latest value.
     */
    public final void handleTxStatusCharChanged(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {

        byte[] data = characteristic.getValue();
        txStatusValue = BitUtils.readUInt16(0, data, 0);

        sessionSummary.metrics.txStatusChanges++;

        String throttleKey = resendMissingPacketsThrottleKey();
        if(WatchdogTimer.find(throttleKey) == null) {
            logDebug("handleTxStatusCharChanged", "Kicking packet resend timer");
            WatchdogTimer.start(throttleKey, this.sessionSummary.request.resendDelay, null, new WatchdogTimer.TimerCallback() {
                @Override
                public void onTimer(WatchdogTimer watchdogTimer, Object param) {
                    logDebug("handleTxStatusCharChanged", "Resending missing packets after delay");
                    sendNextBytes(true, txStatusValue);
                }
            });
        } else {
            logDebug("handleTxStatusCharChanged", "Waiting for broker re-send, ignoring indication from broker for more packets.");
        }
    }

    /**
     * Starts or restarts the connection. A restart forces Disconnected, and a stale non-idle state
     * with a disconnected peripheral is also reset and unlocked. Any other non-Disconnected state
     * means a session is running, and the call returns. A fresh start builds a new TrackingEvent,
     * validates, cancels peripheral timers and arms the connect watchdog; a restart keeps the
     * summary and marks it restarted.
     */
    public final void doStartSession(SyncConfig sessionRequest, boolean sessionRestart) {

        if(sessionRestart) {
            state = ReasonCodeLookup.Disconnected;
            logDebug("doStartSession", "This is restart, forcing session state to disconnected.");
        }

        // The device is already disconnected, so the session state is forced to match it.
        if(getPeripheralState() == UUPeripheral.ConnectionState.Disconnected && state != ReasonCodeLookup.Disconnected) {
            state = ReasonCodeLookup.Disconnected;
            sessionLocked = false;
            logDebug("doStartSession", "Session State is not idle (%s), but actual device state is disconnected, forcing session state to Disconnected", ReasonCodeLookup.Disconnected);
        }

        if(state != ReasonCodeLookup.Disconnected) {
            logDebug("doStartSession", "Session State is not idle, can't start now, state: %s", state);
            return;
        }

        if(sessionRestart == false) {
            sessionSummary = new TrackingEvent();
            this.sessionSummary.request = sessionRequest;
            sessionSummary.operation = sessionRequest.operation;
            sessionSummary.peripheralIdentifier = peripheral.getAddress();
            sessionSummary.peripheralDescriptor = peripheral.toString();
            sessionSummary.peripheral = peripheral;

            TRDevice device = this.getDevice();
            if(device != null) {
                sessionSummary.permissionId = device.getPermissionId();
            }

            sessionSummary.markStarted();

            // These flags are reset only on a fresh start, so an interrupt recorded before a
            // restart still makes the restarted attempt's steps end the session.
            this.sessionInterrupted = false;
            this.sessionActive = true;

            TRError error = this.validateSessionStart();

            // If our start session failed, immediately bail before we allocate anything else
            // or do anything else.
            if(error != null) {
                logInfo("doStartSession", "Start Session Error: " + ByteUtils2.format(error));
                // A validation failure ends the session with 39465 and keeps the TRError in
                // startError; no connection is attempted.
                sessionSummary.exitCode = 39465;
                sessionSummary.startError = error;
                endSession();
                return;
            }

            peripheral.cancelAllTimers();
            startConnectWatchdog();
        } else {
            sessionSummary.markRestarted();
        }

        changeState(ReasonCodeLookup.Connecting);
        // Cleared here so that endSession can run again for this attempt, including after a
        // restart.
        this.sessionEnding = false;

        long timeout = sessionSummary.request.operationTimeout;
        long timeout2 = sessionSummary.request.disconnectTimeout;

        sessionSummary.metrics.onConnectStart();

        // The connection continues in PeripheralConnectCallback, which receives the session, the
        // post-connect delay and operationTimeout.
        long postConnectDelay = this.sessionSummary.request.postConnectDelay;
        PeripheralConnector.connect(sessionRequest.context, peripheral, this.legacyWrites, timeout, timeout2, new PeripheralConnectCallback(this, postConnectDelay, timeout));
    }

    /**
     * Each failing step ends the session with its own code: a discovery error gives 39466, a
     * missing service 39469 and a missing characteristic 39470. An interrupt noticed after
     * discovery ends the session before notifications are set up.
     */
    public final void startServiceDiscovery(final long timeout) {

        changeState(ReasonCodeLookup.ServiceDiscovery);
        sessionSummary.metrics.onServiceDiscoveryStart();
        peripheral.discoverServices(timeout, new PeripheralCallback() {
            @Override
            public void onPeripheral(UUPeripheral peripheral, PeripheralResult error) {

                if(error != null) {
                    sessionSummary.serviceDiscoveryError = error;
                    endSessionWithErrorCode(39466);
                    return;
                }

                // Find the broker service
                List<BluetoothGattService> gattServices = peripheral.discoveredServices();
                if(findBrokerService(gattServices) == false) {
                    endSessionWithErrorCode(39469);
                    return;
                }

                // Find the characteristics we need
                if(discoverCharacteristics() == false) {
                    endSessionWithErrorCode(39470);
                    return;
                }

                if(sessionInterrupted) {
                    logDebug("onConnected", "Session has been interrupted, aborting connection before char setup");
                    endSession();
                    return;
                }

                // Setup broker characteristic notifications
                setupCharNotifications(timeout);
            }
        });
    }

    /**
     * Brackets the setup in metrics. Success leads to onSessionStarted; failure keeps the error in
     * charSetupError and ends the session with 39468.
     */
    public final void setupCharNotifications(long timeout) {

        changeState(ReasonCodeLookup.CharNotificationSetup);
        sessionSummary.metrics.onCharSetupStart();
        updateTxStatusNotify(peripheral, timeout, true, new PeripheralCallback() {
            @Override
            public void onPeripheral(UUPeripheral peripheral, PeripheralResult error) {
                sessionSummary.metrics.onCharSetupEnd();
                if(error != null) {
                    sessionSummary.charSetupError = error;
                    endSessionWithErrorCode(39468);
                } else {
                    onSessionStarted();
                }
            }
        });
    }

    public void startSession(SyncConfig sessionRequest) {
        // starts a new session from the disconnected state
        doStartSession(sessionRequest, false);
    }

    /**
     * Made idempotent through sessionEnding. In an active state with the peripheral connected,
     * CloseConnection is sent first and disconnection follows whatever its result; otherwise the
     * session disconnects directly.
     */
    public void endSession() {

        logSessionState("endSession");
        if(this.sessionEnding) {
            logDebug("endSession", "Session is already ending, nothing to do, existing errorCode: %X", this.sessionSummary.exitCode);
            return;
        }

        this.sessionEnding = true;
        logDebug("endSession", "Session is ending now");

        if(isSessionActiveState()) {
            logDebug("endSession", "closing connection to broker");
            this.closeConnection(new ErrorCodeDelegate() {
                @Override
                public void onResult(int errorCode) {
                    disconnectFromBroker("endSession.closeConnection.onComplete");
                }
            });
        } else {
            disconnectFromBroker("endSession");
        }
    }

    /**
     * Keeps the first exit code: once the session is ending, later codes are only logged. The code
     * is stored before endSession is called.
     */
    public final void endSessionWithErrorCode(int errorCode) {

        logSessionState("endSessionWithErrorCode");
        if(this.sessionEnding) {
            logDebug("endSessionWithErrorCode", "Session is already ending, nothing to do, incoming errorCode: %X", errorCode);
            return;
        }

        sessionSummary.exitCode = errorCode;
        endSession();
    }

    /**
     * True only in Connected, Authenticating or Authenticated, and only while the peripheral
     * reports Connected.
     */
    public final boolean isSessionActiveState() {

        switch (state) {

            case Connected:
            case Authenticating:
            case Authenticated:

                return this.isPeripheralConnected();
            default:
                break;
        }

        return false;
    }

    /**
     * A null characteristic counts as success and calls delegate with no error. An interrupted
     * session is ended instead and delegate is not called, so the chain in updateTxStatusNotify
     * stops there. writeDelegate is handed to setNotifyState next to the completion callback;
     * updateTxStatusNotify uses it to route characteristic changes to the receive handlers.
     */
    public final void updateCharNotifyState(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, long timeout, boolean enable, CharacteristicWriteCallback writeDelegate, final PeripheralCallback delegate) {

        if(characteristic == null) {
            delegate.onPeripheral(peripheral, null);
        } else {
            if (sessionInterrupted) {
                logDebug("updateCharNotifyState", "Session has been interrupted, aborting connection");
                endSession();
            } else {
                peripheral.setNotifyState(characteristic, enable, timeout, writeDelegate, new CharacteristicWriteCallback() {
                    @Override
                    public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {
                        delegate.onPeripheral(peripheral, error);
                    }
                });
            }
        }
    }

    /**
     * Only stops RSSI polling; the connection and the session state are left as they are.
     */
    public void interruptPeripheralOrClose() {
        peripheral.stopRssiPolling();
    }

    /**
     * Formats only when debugLogging is on. A varargs call with no arguments still passes an empty
     * array rather than null, so such messages also go through String.format, where any % is read
     * as a format specifier.
     */
    public static void logDebug(String method, String format, Object... args) {
        if(debugLogging == true) {
            if(args != null) {
                AppLogger.debug(BrokerSession.class, method, String.format(Locale.US, format, args));
            } else {
                AppLogger.debug(BrokerSession.class, method, format);
            }
        }
    }

    /**
     * Logs at info level whatever debugLogging says; formatting is left to AppLogger.
     */
    public static void logInfo(String method, String format, Object... args) {

        AppLogger.info(BrokerSession.class, method, format, args);
    }

    /**
     * Exceptions leave no trace unless debugLogging is on.
     */
    public static void safeLogException(String method, Exception exception) {
        if(debugLogging == true) {
            AppLogger.error(BrokerSession.class, method, exception);
        }
    }

    /**
     * The safeNotify helpers skip a null delegate and catch anything it throws, so a failing
     * callback does not propagate into the session code that called it.
     */
    public static void safeNotifyErrorDelegate(ErrorDelegate delegate, TRError error) {
        try {
            if (delegate != null) {
                delegate.onError(error);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.errorDelegate", ex);
        }
    }

    public static void safeNotifyErrorCode(ErrorCodeDelegate delegate, int errorCode) {

        try {
            if (delegate != null) {
                delegate.onResult(errorCode);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.brokerErrorDelegate", ex);
        }
    }

    public static void safeNotifyDeviceAction(DeviceActionDelegate delegate, TRDevice device, TRError error) {
        try {
            if (delegate != null) {
                delegate.onComplete(device, error);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.deviceActionDelegate", ex);
        }
    }

    public static void safeNotifyBrokerResponse(FrameResponseDelegate delegate, int errorCode, byte[] frame) {
        try {
            if (delegate != null) {
                delegate.onResponse(errorCode, frame);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.brokerFrameResponseDelegate", ex);
        }
    }

    /**
     * Unlike the safeNotify helpers, this logs a warning when no delegate is set, because the
     * reply would otherwise be delivered to no one.
     */
    public static void notifyBrokerResponseDelegate(BrokerResponseDelegate delegate, TRError error, byte[] frame) {

        try {
            if(delegate != null) {
                delegate.onResponse(error, frame);
            } else {
                logDebug("safeNotify.brokerResponseDelegate", " **** WARNING **** Broker response and no delegate set! Nobody will know!!! ");
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.brokerResponseDelegate", ex);
        }
    }

    public static void safeNotifyParseFrame(FrameDelegate delegate, int errorCode, byte[] frame) {

        try {
            if(delegate != null) {
                delegate.onFrame(errorCode, frame);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.parseFrameDelegate", ex);
        }
    }

    public static void safeNotifyPrepareCommand(CommandDelegate delegate, int errorCode, BrokerCommand command) {

        try {
            if(delegate != null) {
                delegate.onCommand(errorCode, command);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.prepareCommandDelegate", ex);
        }
    }

    public static void safeNotifyVoidSafe(VoidDelegate delegate) {

        try {
            if(delegate != null) {
                delegate.onComplete();
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.voidDelegate", ex);
        }
    }

    /**
     * Needs both a delegate and a session; otherwise only a debug warning is logged.
     */
    public static void notifySessionStarted(SessionStartedDelegate delegate, BrokerSession self) {

        try {
            if(delegate != null && self != null) {
                delegate.onSessionStarted(self);
            } else {
                logDebug("safeNotify.sessionStartDelegate", " **** WARNING **** Session Started and no delegate set! Nobody will know!!! ");
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.sessionStartDelegate", ex);
        }
    }

    public static void notifySessionAuthenticated(SessionAuthenticatedDelegate delegate, BrokerSession self) {

        try {
            if(delegate != null && self != null) {
                delegate.onSessionAuthenticated(self);
            } else {
                logDebug("safeNotify.sessionAuthenticatedDelegate", " **** WARNING **** Session Authenticated and no delegate set! Nobody will know!!! ");
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.sessionStartDelegate", ex);
        }
    }

    /**
     * Logs a separate warning for a missing delegate and for a missing session; the delegate runs
     * only when both are present.
     */
    public static void notifySessionEnded(SessionEndedDelegate delegate, BrokerSession session, TrackingEvent summary) {
        try {
            if(delegate != null && session != null) {
                logDebug("safeNotify.sessionEndedDelegate", "Notifying session end, delegate: " + delegate.getClass().getName());
                delegate.onSessionEnded(session, summary);
            } else {
                if(delegate == null) {
                    logDebug("safeNotify.sessionEndedDelegate", " **** WARNING **** Session Ended and no delegate set! Nobody will know!!! ");
                }

                if(session == null) {
                    logDebug("safeNotify.sessionEndedDelegate", " **** WARNING **** Session Ended and session is null! How did this happen? ");
                }
            }

        } catch(Exception ex) {
            safeLogException("safeNotify.sessionEndedDelegate", ex);
        }
    }

    /**
     * Called last by notifySessionEnded, and directly by interrupt() when nothing else would call
     * back.
     */
    public static void notifyInterrupt(InterruptDelegate delegate, BrokerSession session) {
        try {
            if(delegate != null) {
                delegate.onInterrupted(session);
            }
        } catch(Exception ex) {
            safeLogException("safeNotify.interruptCompleteDelegate", ex);
        }
    }

    /**
     * The request's context is the only context source here, so without a started session the
     * peripheral state and Bluetooth error checks have nothing to work with.
     */
    public final Context getContext() {

        Context context = null;
        if(this.sessionSummary != null && this.sessionSummary.request != null) {
            context = this.sessionSummary.request.context;
        }

        return context;
    }

    /**
     * Null either when there is no context or when TRError.bluetoothError reports no problem.
     */
    public final TRError getPeripheralError() {

        Context context = this.getContext();
        TRError error = null;
        if(context != null) {
            error = TRError.bluetoothError(context);
        }

        return error;
    }

    /**
     * Checks in order: framework database initialised, Bluetooth usable, then, for requests
     * needing authentication that carry a device, a non-empty pin of at most 12 characters and an
     * auth cookie on the device. The first failing check's error is returned; null means the start
     * may go on.
     */
    public final TRError validateSessionStart() {

        TRError error = null;

        // Validate the session
        if(TrDatabase.getInstance().isInitialized() == false) {
            error = new TRError(FrameworkErrorCode.TRFrameworkErrorApiNotInitialized);

            // Check peripheral state
        } else if((error = getPeripheralError()) != null) {

            // Check auth params
        } else {
            TRDevice device = this.getDevice();

            if(this.sessionSummary.request.requestType.requiresAuthentication() && device != null) {

                if(ByteUtils2.isEmpty(this.sessionSummary.request.pinCode)) {
                    error = TRError.invalidParam("pinCode", "Pin code must not be null.");
                } else if(this.sessionSummary.request.pinCode.length() > 12) {
                    error = TRError.invalidParam("pinCode", "Pin code length must not exceed twelve digits.");
                } else if(device.hasAuthCookie() == false) {
                    error = TRError.invalidParam("device", "No permission for this device.");
                }
            }
        }

        return error;
    }

    /**
     * Stores delegate for notifySessionEnded to call. An active session is flagged and
     * disconnected, and the flag makes the remaining connection steps end the session. If the
     * session is idle with no started or ended delegate, nothing else would call back, so the
     * delegate is notified at once. Returns whether a session was active.
     */
    public boolean interrupt(InterruptDelegate delegate) {

        logDebug("interrupt"," **** INTERRUPTING SESSION **** ");
        logSessionState("interrupt");
        this.interruptDelegate = delegate;
        if(sessionActive == true) {
            sessionInterrupted = true;
            PeripheralConnector.disconnect(peripheral);
        }

        if(state == ReasonCodeLookup.Disconnected && sessionStartedDelegate == null && sessionEndedDelegate == null) {
            this.interruptDelegate = null;
            logDebug("interrupt", "State is disconnected and no session end delegate, immediately notify interrupted.");
            notifyInterrupt(delegate, this);
        }

        return sessionActive;
    }

    /**
     * Each send helper prepares its command first; a preparation error goes straight to the
     * delegate and nothing is sent.
     */
    public final void sendIdentity(final ErrorCodeDelegate delegate) {

        prepareSendIdentityCommand(new CommandDelegate() {
            @Override
            public void onCommand(int error, BrokerCommand command) {

                if(error != 0) {
                    safeNotifyErrorCode(delegate, error);
                } else {
                    sendBrokerCommandWithErrorCode(command, delegate);
                }
            }
        });
    }

    /**
     * The configuration reply is parsed to load the kPin used by later frames, and the parse
     * result is what the delegate receives.
     */
    public final void sendConfiguration(final ErrorCodeDelegate delegate) {

        prepareSendConfigurationCommand(new CommandDelegate() {
            @Override
            public void onCommand(int error, BrokerCommand command) {
                if(error != 0) {
                    safeNotifyErrorCode(delegate, error);
                } else {
                    sendBrokerCommand(command, new FrameResponseDelegate() {
                        @Override
                        public void onResponse(int responseError, byte[] frame) {

                            if(responseError != 0) {
                                safeNotifyErrorCode(delegate, responseError);
                            } else {
                                int parseError = parseSendConfigurationReply(frame);
                                safeNotifyErrorCode(delegate, parseError);
                            }
                        }
                    });
                }
            }
        });
    }

    public final void sendObtainKey(final ErrorCodeDelegate delegate) {

        prepareObtainKeyCommand(new CommandDelegate() {
            @Override
            public void onCommand(int error, BrokerCommand command) {
                if(error != 0) {
                    safeNotifyErrorCode(delegate, error);
                } else {
                    sendBrokerCommandWithErrorCode(command, delegate);
                }
            }
        });
    }

    public final void sendObtainKeyAuthorize(ErrorCodeDelegate delegate) {

        sendBrokerCommandWithErrorCode(authorizeKeyCommand(), delegate);
    }

    /**
     * sessionActive is cleared before sending, so an interrupt() from this point on no longer
     * disconnects the peripheral during execute.
     */
    public final void sendObtainKeyExecute(final ErrorCodeDelegate delegate) {

        BrokerCommand command = prepareObtainKeyExecute();
        sessionActive = false;
        sendBrokerCommand(command, new FrameResponseDelegate() {
            @Override
            public void onResponse(int error, byte[] frame) {
                if(error != 0) {
                    safeNotifyErrorCode(delegate, error);
                } else {
                    int parseError = parseObtainKeyExecute(frame);
                    safeNotifyErrorCode(delegate, parseError);
                }
            }
        });
    }

    /**
     * Ends the session with the execute result, including 0 on success, so the outcome reaches
     * callers through the session-ended delegate.
     */
    public final void startObtainKeyExecute() {

        sessionSummary.operation = OperationType.ObtainKey;
        sessionSummary.metrics.onObtainKeyStart();
        sendObtainKeyExecute(new ErrorCodeDelegate() {
            @Override
            public void onResult(int errorCode) {
                sessionSummary.metrics.onObtainKeyEnd();
                endSessionWithErrorCode(errorCode);
            }
        });
    }

    /**
     * Downloads a cookie for the current challenge, with the serial number sent as a decimal
     * string. Any download error becomes 39461. On success the cookie and its time are kept for
     * sendProgramDeviceRtcCookie.
     */
    public final void downloadDeviceRtcCookie(final ErrorCodeDelegate delegate) {

        String serialNumber = String.format(Locale.US, "%d", sessionSummary.serialNumber);
        RtcCookieService.getInstance().download(sessionParams.challenge, serialNumber, new RtcCookieService.Callback() {
            @Override
            public void onComplete(TRError error, byte[] cookie, long cookieTime) {
                if(error == null) {
                    sessionParams.rtcCookie = cookie;
                    sessionParams.rtcCookieTime = cookieTime;
                    logDebug("downloadDeviceRtcCookie.onComplete", "RTC Update Cookie: %s", ByteUtils2.format(sessionParams.rtcCookie));
                    safeNotifyErrorCode(delegate, 0);
                } else {
                    safeNotifyErrorCode(delegate, 39461);
                }
            }
        });
    }

    /**
     * On success brokerTime takes the cookie's time, so the summary holds the time that was just
     * programmed.
     */
    public final void sendProgramDeviceRtcCookie(final ErrorCodeDelegate delegate) {

        sendBrokerCommandWithErrorCode(prepareProgramDeviceRtcCookie(), new ErrorCodeDelegate() {
            @Override
            public void onResult(int errorCode) {
                if(errorCode == 0) {
                    sessionSummary.brokerTime = sessionParams.rtcCookieTime;
                }
                safeNotifyErrorCode(delegate, errorCode);
            }
        });
    }

    /**
     * Downloads, then programs. The session ends with the first non-zero code, or with the
     * programming result.
     */
    public final void updateDeviceRtc() {

        downloadDeviceRtcCookie(new ErrorCodeDelegate() {
            @Override
            public void onResult(int errorCode) {
                if(errorCode != 0) {
                    endSessionWithErrorCode(errorCode);
                } else {
                    sendProgramDeviceRtcCookie(new ErrorCodeDelegate() {
                        @Override
                        public void onResult(int programError) {
                            endSessionWithErrorCode(programError);
                        }
                    });
                }
            }
        });
    }

    /**
     * Adapter that drops the reply frame and reports only its error code.
     */
    public final void sendBrokerCommandWithErrorCode(BrokerCommand command, final ErrorCodeDelegate delegate) {

        sendBrokerCommand(command, new FrameResponseDelegate() {
            @Override
            public void onResponse(int error, byte[] frame) {
                safeNotifyErrorCode(delegate, error);
            }
        });
    }

    /**
     * The response delegate is installed before sending, so a reply never arrives without one, and
     * the receive watchdog is armed once sending has been set off.
     */
    public final void sendBrokerCommandBytes(byte[] encryptedPayload, BrokerResponseDelegate delegate) {

        brokerResponseDelegate = delegate;
        sendOutgoingBytes(encryptedPayload);
        startReceiveWatchdog();
    }

    /**
     * Stops any missing-packet timer from the previous exchange and keeps a copy of the bytes for
     * resends. The message timeout write, when needed, goes out before the first packet.
     */
    public final void sendOutgoingBytes(byte[] payload) {

        cancelMissingPacketTimer();
        this.outgoingBytes = BitUtils.copy(payload);
        setMessageTimeout(new VoidDelegate() {
            @Override
            public void onComplete() {
                sendNextBytes(false, 0);
            }
        });
    }

    /**
     * Writes the configured message timeout, when positive, as a two-byte value on
     * messageTimeoutCharacteristic, once per sessionParams. The flag is set and the delegate
     * called whatever the write result, so a failed write is not repeated. An interrupted session
     * is ended instead, and the delegate is not called.
     */
    public final void setMessageTimeout(final VoidDelegate delegate) {

        if(sessionInterrupted) {
            logDebug("setMessageTimeout", "Session has been interrupted, aborting connection");
            endSession();
            return;
        }

        int messageTimeout = TrDatabase.getInstance().getBtleMessageTimeout();
        if(messageTimeout > 0 && !sessionParams.messageTimeoutSent) {
            byte[] timeoutBytes = new byte[2];
            BitUtils.writeUInt16(0, timeoutBytes, 0, messageTimeout);
            String timeoutHex = ByteUtils2.toHexString(timeoutBytes);
            AppLogger.debug(BrokerSession.class, "setMessageTimeout", "Sending Message Timeout: " + messageTimeout + ", data: " + timeoutHex);
            peripheral.writeCharacteristicWithoutResponse(messageTimeoutCharacteristic, timeoutBytes, sessionSummary.request.responseTimeout, new CharacteristicWriteCallback() {
                @Override
                public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {
                    sessionParams.messageTimeoutSent = true;
                    safeNotifyVoidSafe(delegate);
                }
            });
        } else {
            safeNotifyVoidSafe(delegate);
        }
    }

    /**
     * With refresh, high connection priority is requested first and the delegate runs after the
     * peripheral answers, whatever the result; without it, the delegate runs at once.
     */
    public final void sendMessageTimeoutOrComplete(boolean refresh, final VoidDelegate delegate) {

        if(refresh) {
            peripheral.requestHighPriority(new PeripheralBooleanCallback() {
                @Override
                public void onResult(UUPeripheral peripheral, boolean result) {
                    safeNotifyVoidSafe(delegate);
                }
            });
        } else {
            safeNotifyVoidSafe(delegate);
        }
    }

    /**
     * Worked example: 40 bytes give lastPacketIndex 40 / 18 = 2 because 40 % 18 is not 0, so three
     * packets carry 18, 18 and 4 data bytes. 36 bytes give 2 − 1 = 1, i.e. two full packets. When
     * resend is set, packets whose bit is set in packetsReceivedByBox are skipped; with 0b101 only
     * packet 1 is rebuilt.
     */
    public final void sendNextBytes(boolean resend, int packetsReceivedByBox) {

        // each packet carries up to 18 bytes behind a two byte header holding the frame length and packet index
        int lastPacketIndex = outgoingBytes.length / 18;
        if(outgoingBytes.length % 18 == 0) {
            lastPacketIndex--;
        }

        if(resend) {
            logDebug("sendNextBytes", "Re-sending over packets due to packets lost. Packets received by box: %d (%s)", packetsReceivedByBox, ByteUtils2.toBinaryString(packetsReceivedByBox));
        }

        ArrayList<byte[]> packets = new ArrayList<>();
        for(int packetIndex = 0; packetIndex <= lastPacketIndex; packetIndex++) {
            if(!resend || (packetsReceivedByBox & 1 << packetIndex) == 0) {
                int length = outgoingBytes.length;
                // Header byte 0 is the low byte of the total length. Byte 1 holds the next four
                // length bits in its low nibble and the packet index in its high nibble. For 40
                // bytes and index 2 the header is 0x28, 0x20, so the header can express at most
                // 4095 bytes and 16 packet indexes.
                int lengthLow = length & 0xff;
                int lengthHighAndIndex = length >> 8 & 0xf | packetIndex << 4;
                int offset = packetIndex * 18;
                int count;
                if(outgoingBytes.length > (packetIndex + 1) * 18) {
                    count = 18;
                } else {
                    count = outgoingBytes.length - offset;
                }

                byte[] packet = new byte[count + 2];
                BitUtils.writeUInt8(packet, 0, lengthLow);
                BitUtils.writeUInt8(packet, 1, lengthHighAndIndex);
                BitUtils.copy(outgoingBytes, offset, packet, 2, count);
                logDebug("sendNextBytes", "Sending next bytes: %s", ByteUtils2.format(packet));
                packets.add(packet);
                if(resend) {
                    sessionSummary.metrics.packetsResent++;
                } else {
                    sessionSummary.metrics.packetsSent++;
                }
            }
        }

        // Reassembly state is cleared before transmitting, so the reply starts from an empty
        // bitmask, and the missing-packet timer is armed for it.
        receivedLength = 0;
        receivedBitmask = 0;
        kickMissingPacketTimer();
        transmitPackets(packets);
    }

    /**
     * Writes packets one at a time and removes each only after its write reports success, so the
     * list shrinks as writes complete. A write error ends the chain, leaving the remaining packets
     * unsent.
     */
    public final void transmitPackets(final ArrayList<byte[]> packets) {

        if(sessionInterrupted) {
            logDebug("transmitPackets", "Session has been interrupted, aborting send.");
            endSession();
            return;
        }

        if(packets.size() > 0) {
            peripheral.writeCharacteristicWithoutResponse(txStatusCharacteristic, packets.get(0), sessionSummary.request.writeTimeout, new CharacteristicWriteCallback() {
                @Override
                public void onCharacteristic(UUPeripheral peripheral, BluetoothGattCharacteristic characteristic, PeripheralResult error) {
                    if(error == null) {
                        packets.remove(0);
                        transmitPackets(packets);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds a reply from packets. Example: header 0x2C, 0x10 means 44 bytes in total and packet
     * 1; 44 / 18 rounds up to 3 packets, the expected mask is 0b111, and the data lands at buffer
     * index 1 × 18 + 1 = 19. Frames over 320 bytes and packets that would overrun the buffer reset
     * reassembly.
     */
    public final void receiveNextBytes(byte[] bytes) {

        if(bytes == null || bytes.length < 2) {
            logDebug("receiveNextBytes", "\n\n\n\n ************ ERROR ERROR ****** Rejecting packet because it is shorter than the packet header \n\n\n\n");
            rejectReceivedPacket();
            return;
        }

        int length = bytes.length;
        // Get how much data we expect to get and where it goes in our destination byte buffer
        int totalBytesExpected = (bytes[0] & 0xFF) + ((bytes[1] & 0x0F) << 8);
        int packetNumber = (bytes[1] & 0xF0) >> 4 & 0xFF;

        if(totalBytesExpected > 320) {
            logDebug("receiveNextBytes", "\n\n\n\n ************ ERROR ERROR ****** Rejecting packet because the command length over the defined max frame length. Got %d, max is %d \n\n\n\n", totalBytesExpected, 320);
            sessionSummary.metrics.packetsReceived++;
            rejectReceivedPacket();
            return;
        }

        int totalPacketsExpected = totalBytesExpected / 18;
        if(totalBytesExpected % 18 != 0) {
            totalPacketsExpected++;
        }

        // All ones for the expected packet count, e.g. 3 packets give 7. It serves both to detect
        // duplicates and to decide completion.
        int expectedPacketBitmask = (int)(Math.pow(2, totalPacketsExpected) - 1);
        // A duplicate packet is still copied again, but it is not counted again in
        // packetsReceived.
        int hasReceivedThisPacket = (((receivedBitmask & expectedPacketBitmask) >> packetNumber) & 1) == 1 ? 1 : 0;

        //stored prev packet result to used when logging below.
        int prevPacketBitmask = receivedBitmask;
        receivedBitmask = 1 << packetNumber | receivedBitmask;

        if(hasReceivedThisPacket == 0) {
            sessionSummary.metrics.packetsReceived++;
        }

        logDebug("receiveNextBytes", "\nReceivedPacketsBitMask: %d (%s)\n           PrevBitmask: %d (%s)\n ExpectedPacketBitmask: %d (%s)\n    TotalBytesExpected: %d, TotalPacketsExpected: %d, hasReceivedThisPacket: %d", receivedBitmask, ByteUtils2.toBinaryString(receivedBitmask), prevPacketBitmask, ByteUtils2.toBinaryString(prevPacketBitmask), expectedPacketBitmask, ByteUtils2.toBinaryString(expectedPacketBitmask), totalBytesExpected, totalPacketsExpected, hasReceivedThisPacket);

        if(receivedLength == 0) {
            // Allocated on the first packet after a reset and sized from that packet's header,
            // with one extra leading byte that decryptReceivedFrame strips.
            receiveBuffer = new byte[totalBytesExpected + 1];
        }

        int range = packetNumber * 18 + 1;
        int rangeLength = length - 2;
        // Uses the packet's actual data length, so a short last packet fits while an oversized or
        // misnumbered packet is rejected.
        if(range + rangeLength > receiveBuffer.length) {

            logDebug("receiveNextBytes", "\n\n\n\n ************ ERROR ERROR ****** Rejecting packet because the range is out of bounds of the destination buffer. Range: %d to %d, rxBufferLength: %d\n\n\n\n", range, rangeLength, receiveBuffer.length);
            this.rejectReceivedPacket();
            return;
        }

        // Copy data that was received into the session buffer
        BitUtils.copy(BitUtils.subArray(bytes, 2, rangeLength), 0, this.receiveBuffer, range, rangeLength);

        receivedLength += rangeLength;

        // Cancelling and then arming again gives the peripheral a fresh 10 s after each packet.
        // Once the bitmask matches, the timer stays off and the reply is completed.
        this.cancelMissingPacketTimer();

        // All packets are received
        if(receivedBitmask == expectedPacketBitmask) {
            completeBrokerResponse(null, receiveBuffer);
        } else {
            kickMissingPacketTimer();
        }
    }

    /**
     * Cancels the receive watchdog and clears the delegate before calling it. sendBrokerCommand
     * refuses to send while a delegate is set, so clearing it first lets the callback send the
     * next command.
     */
    public final void completeBrokerResponse(TRError error, byte[] frame) {

        cancelReceiveWatchdog();
        BrokerResponseDelegate delegate = brokerResponseDelegate;
        brokerResponseDelegate = null;
        notifyBrokerResponseDelegate(delegate, error, frame);
    }

    /**
     * Without encryption the frame goes out unchanged. With encryption, byte 0 stays in clear
     * except in mode 6, where encryptFrame encrypts all of it.
     */
    public final byte[] prepareEncryptedFrame(byte[] frame) {

        if(!sessionParams.encryptionEnabled) {
            if(debugLogging) {
                logDebug("prepareEncryptedFrame", "Non-encrypted TX: %s", ByteUtils2.format(frame));
            }
            return frame;
        }

        if(debugLogging) {
            logDebug("prepareEncryptedFrame", "Pre-encrypted TX: %s", ByteUtils2.format(frame));
        }

        return encryptFrame(frame, true);
    }

    // Encrypts the command, sends it and decrypts the reply into a frame.
    public final void sendBrokerCommand(BrokerCommand command, final FrameResponseDelegate delegate) {

        // A null command reports 39679 without changing any state.
        if(command == null) {
            logDebug("sendBrokerCommand", " ******** COMMAND IS NULL!!! This is a developer error! ******** ");
            safeNotifyBrokerResponse(delegate, 39679, null);
            return;
        }

        // One command at a time: while a reply is pending, a new command is rejected with 39462
        // rather than queued.
        if(this.brokerResponseDelegate != null) {
            safeNotifyBrokerResponse(delegate, 39462, null);
            return;
        }

        sessionSummary.metrics.onCommandStart();

        this.sessionParams.currentCommand = command;
        int commandId = command.commandId;
        // CloseConnection is not recorded as lastCommand, so updateErrorCodeCounts still sees the
        // command sent before closing.
        if(commandId != CommandType.CloseConnection.code) {
            sessionSummary.lastCommand = commandId;
        }

        final byte[] encryptedPayload = prepareEncryptedFrame(command.toBytes());
        sendBrokerCommandBytes(encryptedPayload, new BrokerResponseDelegate() {
            @Override
            public void onResponse(TRError error, byte[] protectedValue) {

                // A transport-level error is reported as 39428 with no frame; otherwise the
                // decrypted frame and its classified code go back to the caller.
                if(error != null) {
                    sessionSummary.metrics.onCommandEnd();
                    safeNotifyBrokerResponse(delegate, 39428, null);
                } else {
                    parseReceivedFrame(protectedValue, new FrameDelegate() {
                        @Override
                        public void onFrame(int errorCode, byte[] frame) {
                            sessionSummary.metrics.onCommandEnd();
                            safeNotifyBrokerResponse(delegate, errorCode, frame);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets Authenticated before calling the delegate, so a delegate that checks the state sees the
     * final one.
     */
    public final void internalOnAuthenticated() {
        changeState(ReasonCodeLookup.Authenticated);
        sessionSummary.metrics.onAuthenticated();
        SessionAuthenticatedDelegate authenticatedDelegate = sessionAuthenticatedDelegate;
        this.sessionAuthenticatedDelegate = null;

        notifySessionAuthenticated(authenticatedDelegate, this);
    }

    /**
     * Shorter authentication of start connection then identity, with no configuration or key
     * steps; remoteUpdateRtc uses it.
     */
    public final void startAuthenticating() {

        changeState(ReasonCodeLookup.Authenticating);
        sessionSummary.metrics.onAuthenticationStart();

        startEncryptedConnection(new ErrorCodeDelegate() {
            @Override
            public void onResult(int errorCode) {

                if(errorCode != 0) {
                    endSessionWithErrorCode(errorCode);
                } else {
                    sendIdentity(new ErrorCodeDelegate() {

                        @Override
                        public void onResult(int identityError) {
                            if(identityError != 0) {
                                endSessionWithErrorCode(identityError);
                            } else {
                                internalOnAuthenticated();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the inputs the same way as validateSessionStart and ends the session with 39465 on
     * failure. It then stores the pin and a single cookie and runs start connection, identity,
     * configuration, obtain key and authorize in sequence. The first non-zero code ends the
     * session, and full success reaches internalOnAuthenticated.
     */
    public void authenticate(String pinCode, byte[] authCookie) {

        if(ByteUtils2.isEmpty(pinCode)) {
            TRError error = TRError.invalidParam("pinCode", "Pin code must not be null.");
            sessionSummary.exitCode = 39465;
            sessionSummary.startError = error;
            endSession();
            return;
        }

        if(pinCode.length() > 12) {
            TRError error = TRError.invalidParam("pinCode", "Pin code length must not exceed twelve digits.");
            sessionSummary.exitCode = 39465;
            sessionSummary.startError = error;
            endSession();
            return;
        }

        if(authCookie.length <= 0) {
            TRError error = TRError.invalidParam("authCookie", "No permission for this device.");
            sessionSummary.exitCode = 39465;
            sessionSummary.startError = error;
            endSession();
            return;
        }

        changeState(ReasonCodeLookup.Authenticating);
        sessionParams.pinCode = pinCode;
        sessionParams.authCookies = new ArrayList<>();
        sessionParams.authCookies.add(authCookie);
        sessionSummary.metrics.onAuthenticationStart();

        startEncryptedConnection(new ErrorCodeDelegate() {
            @Override
            public void onResult(int connectionError) {
                if(connectionError != 0) {
                    endSessionWithErrorCode(connectionError);
                } else {
                    sendIdentity(new ErrorCodeDelegate() {
                        @Override
                        public void onResult(int identityError) {
                            if(identityError != 0) {
                                endSessionWithErrorCode(identityError);
                            } else {
                                sendConfiguration(new ErrorCodeDelegate() {
                                    @Override
                                    public void onResult(int configurationError) {
                                        if(configurationError != 0) {
                                            endSessionWithErrorCode(configurationError);
                                        } else {
                                            sendObtainKey(new ErrorCodeDelegate() {
                                                @Override
                                                public void onResult(int obtainKeyError) {
                                                    if(obtainKeyError != 0) {
                                                        endSessionWithErrorCode(obtainKeyError);
                                                    } else {
                                                        sendObtainKeyAuthorize(new ErrorCodeDelegate() {
                                                            @Override
                                                            public void onResult(int authorizeError) {
                                                                if(authorizeError != 0) {
                                                                    endSessionWithErrorCode(authorizeError);
                                                                } else {
                                                                    internalOnAuthenticated();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Hands RSSI polling to the peripheral; interruptPeripheralOrClose stops it.
     */
    public void registerPeripheralCallback(Context context, long startTime, RssiPollListener callback) {

        this.peripheral.startRssiPolling(context, startTime, callback);
    }

    /**
     * On success the session is registered again, because notifySessionEnded removes it, so a
     * started session can once more be found by its address.
     */
    public void onSessionStarted() {

        // if an interrupt has been called, we need to terminate the session instead of continuing
        if(sessionInterrupted) {
            logDebug("notifySessionStarted", "Session has been interrupted, aborting connection");
            this.endSession();
        } else {
            logDebug("notifySessionStarted", "Session Started for %s", peripheral.getName());
            // The connect watchdog covers only the connection phase; once a command is sent, the
            // receive watchdog covers the wait for its reply.
            this.cancelConnectWatchdog();
            changeState(ReasonCodeLookup.Connected);

            addSession(this);

            SessionStartedDelegate startedDelegate = sessionStartedDelegate;
            this.sessionStartedDelegate = null;

            notifySessionStarted(startedDelegate, this);
        }
    }

    /**
     * Connects without authenticating. Returns silently, without calling listener, when the device
     * has no peripheral or the session is locked. A Connected session is handed back at once;
     * otherwise delegates are installed and a start is attempted. This path does not lock the
     * session.
     */
    public static void requestConnection(final SessionRequestListener listener, TRDevice device, SyncConfig request) {

        if(device.getPeripheral() == null) {
            logDebug("requestConnection", "Device has no peripheral.");
            return;
        }

        BrokerSession session = sessionWithPeripheral(device.getPeripheral());
        if(session.sessionLocked) {
            logDebug("requestConnection", "Skipping quick connect because session is locked.");
            return;
        }

        request.device = device;
        request.requestType = SessionRequestType.Connect;
        if(session.state == ReasonCodeLookup.Connected) {
            listener.onSessionReady(session);
        } else {
            session.sessionStartedDelegate = new SessionStartedDelegate() {
                @Override
                public void onSessionStarted(BrokerSession startedSession) {
                    listener.onSessionReady(startedSession);
                }
            };
            session.sessionEndedDelegate = new SessionEndedDelegate() {
                @Override
                public void onSessionEnded(BrokerSession endedSession, TrackingEvent summary) {
                    logDebug("requestConnection", "Session has ended");
                    listener.onSessionEnded(endedSession, summary);
                }
            };
            session.startSession(request);
        }
    }

    /**
     * Installs delegates that authenticate once the session starts and report readiness after
     * authentication. A Connected session is reported ready immediately. In any other
     * non-Disconnected state the listener is also told it is ready, and startSession then returns
     * without starting unless the peripheral turns out to be disconnected.
     */
    public static void requestAuthenticate(final SessionRequestListener listener, final TRDevice device, final String pinCode, SyncConfig request) {

        if(device.getPeripheral() == null) {
            logDebug("requestAuthenticate", "Device has no peripheral.");
            return;
        }

        BrokerSession session = sessionWithPeripheral(device.getPeripheral());
        if(session.sessionLocked) {
            logDebug("requestAuthenticate", "Skipping quick authenticate because session is locked.");
            return;
        }

        request.device = device;
        request.requestType = SessionRequestType.Authenticate;
        request.pinCode = pinCode;
        session.sessionStartedDelegate = new SessionStartedDelegate() {
            @Override
            public void onSessionStarted(BrokerSession startedSession) {
                startedSession.authenticate(pinCode, device.getAuthCookie().getData());
            }
        };
        session.sessionAuthenticatedDelegate = new SessionAuthenticatedDelegate() {
            @Override
            public void onSessionAuthenticated(BrokerSession authenticatedSession) {
                listener.onSessionReady(authenticatedSession);
            }
        };
        session.sessionEndedDelegate = new SessionEndedDelegate() {
            @Override
            public void onSessionEnded(BrokerSession endedSession, TrackingEvent summary) {
                logDebug("requestAuthenticate", "Session has ended");
                listener.onSessionEnded(endedSession, summary);
            }
        };

        ReasonCodeLookup currentState = session.state;
        if(currentState == ReasonCodeLookup.Connected) {
            listener.onSessionReady(session);
        } else {
            if(currentState != ReasonCodeLookup.Disconnected) {
                listener.onSessionReady(session);
            }
            session.startSession(request);
        }
    }

    /**
     * Obtain-key operation through doBrokerSession. The action does not call its error delegate,
     * because startObtainKeyExecute ends the session itself; the outcome reaches delegate through
     * the session-ended path as a TRError built from the summary.
     */
    public static void requestOpen(final TRDevice device, SyncConfig request, String pinCode, final DeviceActionDelegate delegate) {

        doBrokerSession(device, request, pinCode, OperationType.ObtainKey, SessionRequestType.RequestOpen, new BrokerAction() {
            @Override
            public void execute(BrokerSession session, ErrorCodeDelegate errorDelegate) {
                session.startObtainKeyExecute();
            }
        }, new ErrorDelegate() {
            @Override
            public void onError(TRError error) {
                safeNotifyDeviceAction(delegate, device, error);
            }
        });
    }

    /**
     * Locks the session and runs an RTC update; a session that is already locked is refused with
     * 39464. The delegates chain start, startAuthenticating and updateDeviceRtc, and the ended
     * delegate reports the result. An Authenticated session updates at once, a Disconnected one
     * starts, and a Connected one runs the started delegate directly; in any other state the
     * delegates stay installed and nothing is started here.
     */
    public static void remoteUpdateRtc(final TRDevice device, SyncConfig request, final DeviceActionDelegate delegate) {

        if(device.getPeripheral() == null) {
            safeNotifyDeviceAction(delegate, device, TRError.invalidParam("device", "Must obtain device object from scanning."));
            return;
        }

        BrokerSession session = sessionWithPeripheral(device.getPeripheral());
        session.logSessionState("remoteUpdateRtc");
        if(session.sessionLocked) {
            logDebug("remoteUpdateRtc", "Session locked by another caller, cannot proceed with requestOpen");
            safeNotifyDeviceAction(delegate, device, TRError.createFromUnderlyingError(39464));
            return;
        }

        session.sessionLocked = true;
        // Both the request's operation and the existing summary's are set, since the summary is
        // replaced only on a fresh start.
        OperationType operation = request.operation = OperationType.RemoteRtcUpdate;
        TrackingEvent summary = session.sessionSummary;
        if(summary != null) {
            summary.operation = operation;
        }

        request.device = device;
        request.requestType = SessionRequestType.UpdateRtc;
        logDebug("remoteUpdateRtc", "Setting session started callback for %s for updateRtc", session.peripheral.getName());
        session.sessionStartedDelegate = new SessionStartedDelegate() {
            @Override
            public void onSessionStarted(BrokerSession startedSession) {
                startedSession.startAuthenticating();
            }
        };
        session.sessionAuthenticatedDelegate = new SessionAuthenticatedDelegate() {
            @Override
            public void onSessionAuthenticated(BrokerSession authenticatedSession) {
                authenticatedSession.updateDeviceRtc();
            }
        };
        session.sessionEndedDelegate = new SessionEndedDelegate() {
            @Override
            public void onSessionEnded(BrokerSession endedSession, TrackingEvent endedSummary) {
                logDebug("remoteUpdateRtc", "Session has ended");
                device.updateFromTrackingEvent(endedSummary);
                TRError error = TRError.fromKeyboxError(endedSummary);
                safeNotifyDeviceAction(delegate, device, error);
            }
        };

        session.prepareSessionStart();
        request.startState = session.state.code;
        ReasonCodeLookup currentState = session.state;
        if(currentState == ReasonCodeLookup.Authenticated) {
            session.updateDeviceRtc();
        } else if(currentState == ReasonCodeLookup.Disconnected) {
            session.startSession(request);
        } else if(currentState == ReasonCodeLookup.Connected) {
            session.sessionStartedDelegate.onSessionStarted(session);
        }
    }

    /**
     * Generic locked operation. A session that is already authenticating or authenticated with a
     * different auth cookie is refused with 39463, and a locked one with 39464. Otherwise the
     * session is locked, and the delegates chain start, authenticate, action and end. Dispatch
     * then follows the current state as in remoteUpdateRtc.
     */
    public static void doBrokerSession(final TRDevice device, SyncConfig request, final String pinCode, OperationType operation, SessionRequestType requestType, final BrokerAction action, final ErrorDelegate delegate) {

        if(device.getPeripheral() == null) {
            safeNotifyErrorDelegate(delegate, TRError.invalidParam("device", "Must obtain device object from scanning."));
            return;
        }

        final BrokerSession session = sessionWithPeripheral(device.getPeripheral());
        ReasonCodeLookup currentState = session.state;
        if(currentState == ReasonCodeLookup.Authenticating || currentState == ReasonCodeLookup.Authenticated) {
            // Compares cookie bytes rather than device objects, so a different device object
            // carrying the same cookie may use the running session.
            byte[] sessionCookie = getPeripheralCookie(session.getDevice());
            byte[] deviceCookie = getPeripheralCookie(device);
            if(!Arrays.equals(sessionCookie, deviceCookie)) {
                long sessionPermissionId = session.getDevice() != null ? session.getDevice().getPermissionId().longValue() : -1L;
                logDebug("doBrokerSession",
                        String.format(Locale.US,
                        "Another session is active with a different auth cookie, terminating session, \nsession permission id: %d\n device permission id: %d",
                        Long.valueOf(sessionPermissionId), device.getPermissionId()));
                safeNotifyErrorDelegate(delegate, TRError.createFromUnderlyingError(39463));
                return;
            }
        }

        session.logSessionState("doBrokerSession");
        if(session.sessionLocked) {
            logDebug("doBrokerSession", "Session locked by another caller, cannot proceed with session");
            session.logMetrics();
            safeNotifyErrorDelegate(delegate, TRError.createFromUnderlyingError(39464));
            return;
        }

        session.sessionLocked = true;
        request.operation = operation;
        TrackingEvent summary = session.sessionSummary;
        if(summary != null) {
            summary.operation = operation;
        }

        request.device = device;
        request.requestType = requestType;
        request.pinCode = pinCode;
        logDebug("doBrokerSession", "Setting session started callback for %s for doBrokerSession", session.peripheral.getName());
        session.sessionStartedDelegate = new SessionStartedDelegate() {
            @Override
            public void onSessionStarted(BrokerSession startedSession) {
                startedSession.authenticate(pinCode, device.getAuthCookie().getData());
            }
        };
        session.sessionAuthenticatedDelegate = new SessionAuthenticatedDelegate() {
            @Override
            public void onSessionAuthenticated(final BrokerSession authenticatedSession) {
                // The action's completion code ends the session, and the ended delegate turns the
                // summary into the TRError passed to delegate.
                action.execute(authenticatedSession, errorCode -> authenticatedSession.endSessionWithErrorCode(errorCode));
            }
        };
        session.sessionEndedDelegate = new SessionEndedDelegate() {
            @Override
            public void onSessionEnded(BrokerSession endedSession, TrackingEvent endedSummary) {
                logDebug("doBrokerSession", "Session has ended");
                device.updateFromTrackingEvent(endedSummary);
                TRError error = TRError.fromKeyboxError(endedSummary);
                safeNotifyErrorDelegate(delegate, error);
            }
        };

        session.prepareSessionStart();
        request.startState = session.state.code;
        ReasonCodeLookup stateNow = session.state;
        if(stateNow == ReasonCodeLookup.Authenticated) {
            action.execute(session, new ErrorCodeDelegate() {
                @Override
                public void onResult(int errorCode) {
                    session.endSessionWithErrorCode(errorCode);
                }
            });
        } else if(stateNow == ReasonCodeLookup.Disconnected) {
            session.startSession(request);
        } else if(stateNow == ReasonCodeLookup.Connected) {
            session.sessionStartedDelegate.onSessionStarted(session);
        }
    }

    /**
     * Work run on an authenticated session; the delegate it receives ends the session with
     * whatever code it is given.
     */
    public interface BrokerAction {
        void execute(BrokerSession session, ErrorCodeDelegate delegate);
    }

    /**
     * Receives a decrypted reply together with the code from errorCodeFromReply.
     */
    public interface FrameDelegate {
        void onFrame(int errorCode, byte[] frame);
    }

    /**
     * Receives a prepared command, or a non-zero code with a null command.
     */
    public interface CommandDelegate {
        void onCommand(int errorCode, BrokerCommand command);
    }

    public interface FrameResponseDelegate {
        void onResponse(int errorCode, byte[] frame);
    }

    public interface ErrorCodeDelegate {
        void onResult(int errorCode);
    }

    public interface InterruptDelegate {
        void onInterrupted(BrokerSession session);
    }

    public interface ErrorDelegate {
        void onError(TRError error);
    }

    public interface DeviceActionDelegate {
        void onComplete(TRDevice device, TRError error);
    }

    /**
     * Receives the rebuilt reply before decryption, with error null when it arrived complete.
     */
    public interface BrokerResponseDelegate {
        void onResponse(TRError error, byte[] frame);
    }

    public interface SessionEndedDelegate {
        void onSessionEnded(BrokerSession session, TrackingEvent summary);
    }

    public interface SessionAuthenticatedDelegate {
        void onSessionAuthenticated(BrokerSession session);
    }

    public interface SessionStartedDelegate {
        void onSessionStarted(BrokerSession session);
    }
}
