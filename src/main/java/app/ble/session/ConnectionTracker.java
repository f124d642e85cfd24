package app.ble.session;

import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import kotlin.TuplesKt;

/** Sends each BLE opening's report to the statistics, with the number of connections started so far. */
public final class ConnectionTracker {
    private final EventEditor eventSink;
    private int connectionsStarted;

    public ConnectionTracker(EventEditor eventSink) {
        this.eventSink = eventSink;
    }

    public void onConnectionStarted() {
        connectionsStarted++;
    }

    public void trackReport(BleSessionReport report, long sessionStartTime) {
        OpeningStatus status = report.getOpeningStatus();
        eventSink.setConfig(new BaseEvent(Event.EventType.DEFAULT,
                TuplesKt.to("openingStatus", status != null ? status.name() : null),
                TuplesKt.to("openingType", String.valueOf(report.getAction().openingType())),
                TuplesKt.to("sessionTime", SystemClock.elapsedRealtime() - sessionStartTime),
                TuplesKt.to("openingTime", report.getDuration()),
                TuplesKt.to("connections", connectionsStarted),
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
