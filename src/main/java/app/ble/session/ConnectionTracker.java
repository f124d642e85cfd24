package app.ble.session;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import kotlin.TuplesKt;

/** Per-connection statistics: times a reader connection and reports its duration once it ends, and the report of
 * each BLE opening. */
public final class ConnectionTracker {
    private final EventEditor events;
    private long connectionStart = -1;

    public ConnectionTracker(EventEditor events) {
        this.events = events;
    }

    /** Starts timing a new connection. */
    public void resetConnection() {
        this.connectionStart = SystemClock.elapsedRealtime();
    }

    /** Reports the connection started last, once. */
    public void dispatchPending() {
        if (this.connectionStart < 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - this.connectionStart;
        this.connectionStart = -1;
        this.events.setConfig(new IndexEvent((int) elapsed));
    }

    /** Reports how a BLE opening went, with the time since its scan session started. */
    public void trackReport(BleSessionReport report, long sessionStartTime) {
        dispatchPending();
        OpeningStatus status = report.getOpeningStatus();
        events.setConfig(new BaseEvent(Event.EventType.DEFAULT,
                TuplesKt.to("openingType", String.valueOf(report.getAction().openingType())),
                TuplesKt.to("openingStatus", status != null ? status.name() : null),
                TuplesKt.to("sessionTime", SystemClock.elapsedRealtime() - sessionStartTime),
                TuplesKt.to("openingTime", report.getDuration()),
                TuplesKt.to("connectAttempts", report.getConnectAttempts()),
                TuplesKt.to("fragmentsSent", report.getFragmentsSent()),
                TuplesKt.to("fragmentsReceived", report.getFragmentsReceived()),
                TuplesKt.to("bytesSent", report.getBytesSent()),
                TuplesKt.to("bytesReceived", report.getBytesReceived()),
                TuplesKt.to("lastStep", report.getLastStep()),
                TuplesKt.to("timeout", report.getTimeoutCode()),
                TuplesKt.to("events", String.join(",", report.getEvents()))));
    }
}
