/*
 * Records one BLE opening as it runs. The caller invokes its hooks for each connect, fragment,
 * disconnect, timeout, end-of-transmission answer and close, and the getters read the totals back.
 * Times come from the monotonic elapsedRealtime clock, not wall time.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.os.SystemClock;

import app.ble.session.LinkError;
import app.ble.session.OpeningResponse;
import app.ble.session.ReaderSwitchMaps;

import java.util.ArrayList;
import java.util.List;

/** What happened during one opening over BLE: attempts, fragments, the step it failed in, and how it ended. */
public class BleSessionReport {
    public enum TIMEOUT_TYPE { READER_BLE, READER_APDU, READER_FRAGMENT }

    private final OpeningTriggerAction action;
    private final long startedAt = SystemClock.elapsedRealtime();
    private final List<String> events = new ArrayList<>();
    /**
     * Zero until onClose runs, and getDuration reads zero as still open.
     */
    private long closedAt;
    private int connectAttempts;
    private int fragmentsSent;
    private int fragmentsReceived;
    private int bytesSent;
    private int bytesReceived;
    private int lastStep;
    private TIMEOUT_TYPE timeoutType;
    private OpeningStatus openingStatus;

    public BleSessionReport(OpeningTriggerAction action) {
        this.action = action;
    }

    public void onConnect(int attempt) {
        // Each call counts as one attempt, whatever number is passed.
        connectAttempts++;
    }

    public void sendingFragment(byte[] fragment) {
        fragmentsSent++;
        // Bytes add up across fragments: two fragments of 20 and 12 bytes give fragmentsSent 2 and
        // bytesSent 32.
        bytesSent += fragment.length;
    }

    public void fragmentReceived(byte[] fragment) {
        fragmentsReceived++;
        bytesReceived += fragment.length;
    }

    public void logEvent(String event) {
        events.add(event);
    }

    /** Keeps the last step the session reached before the link went down (1 connecting .. 8 timed out). */
    public void onDisconnect(SessionState state) {
        // The state's ordinal indexes the switch map, and each disconnect overwrites the step kept
        // before.
        lastStep = ReaderSwitchMaps.$SwitchMap$com$assaabloy$mobilekeys$api$ble$SessionState[state.ordinal()];
    }

    public void onTimeout(LinkError error) {
        switch (error) {
            case APDU_TIMEOUT:
                timeoutType = TIMEOUT_TYPE.READER_APDU;
                break;
            case FRAGMENT_TIMEOUT:
                timeoutType = TIMEOUT_TYPE.READER_FRAGMENT;
                break;
            default:
                // Any error other than the APDU and fragment timeouts counts as a BLE-level
                // timeout.
                timeoutType = TIMEOUT_TYPE.READER_BLE;
        }
        // A timeout replaces any status set earlier, including one from an end-of-transmission
        // answer.
        openingStatus = OpeningStatus.TIMED_OUT;
    }

    public void onEotReceived(OpeningResponse response) {
        openingStatus = response.getOpeningStatus();
    }

    public void onClose() {
        closedAt = SystemClock.elapsedRealtime();
    }

    public void onClose(OpeningStatus status) {
        // The first status wins: a status already set by a timeout or an end-of-transmission
        // answer is kept.
        if (openingStatus == null) {
            openingStatus = status;
        }
        onClose();
    }

    public OpeningTriggerAction getAction() {
        return action;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    /** Milliseconds from the start of the opening to its close, or to now while it runs. */
    public long getDuration() {
        // For example, a start at 1000 and a close at 4500 give 3500. Before the close, a read at
        // 2000 gives 1000.
        return (closedAt != 0 ? closedAt : SystemClock.elapsedRealtime()) - startedAt;
    }

    public int getConnectAttempts() {
        return connectAttempts;
    }

    public int getFragmentsSent() {
        return fragmentsSent;
    }

    public int getFragmentsReceived() {
        return fragmentsReceived;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public int getLastStep() {
        return lastStep;
    }

    /** Which reader timeout ended the session, as an index into ReaderSwitchMaps' timeout table (0 for none). */
    public int getTimeoutCode() {
        return timeoutType == null ? 0
                : ReaderSwitchMaps.$SwitchMap$com$assaabloy$mobilekeys$api$ble$BleSessionReport$TIMEOUT_TYPE[timeoutType.ordinal()];
    }

    public List<String> getEvents() {
        return events;
    }
}
