/*
 * Robolectric tests for two rules of the BLE opening flow. A BleSessionReport keeps the first
 * outcome it records for an opening, so a later close status does not replace an earlier answer or
 * timeout. An OpeningTriggerMediator asks its triggers in order and takes the first request that
 * asks for a session. Each case builds a BleReader through the reader helper and a trigger through
 * FixedTrigger.
 */
package app.ble.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSessionReport;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;

import java.util.EnumSet;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleReaderSessionRulesTest {

    /**
     * Builds a reader at the given address whose advertisement allows PROXIMITY openings. The
     * advertisement info gets a random UUID, so no two readers built here share one.
     */
    private static Reader reader(String address) {
        BleAdvertisement advertisement = new BleAdvertisement((byte) 1, -60, -50, -60, -75, false, false, true,
                new byte[0], null, EnumSet.of(OpeningType.PROXIMITY));
        return new BleReader(address, "door", new AdvertisementInfo(UUID.randomUUID(), advertisement, "door", null),
                new AmnesiacArmaSignalFilter(0.6, 2000L));
    }

    @Test
    public void theReportKeepsTheFirstOutcomeOfAnOpening() {
        // The reader answers first. An end-of-transmission response carrying the byte 2 arrives
        // before the close, and the test expects REJECTED to survive the
        // BLUETOOTH_COMMUNICATION_FAILED passed to onClose.
        BleSessionReport answered = new BleSessionReport(OpeningTriggerAction.openReader(reader("A"), OpeningType.PROXIMITY));
        answered.onEotReceived(new OpeningResponse(new byte[] {2}));
        answered.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
        assertEquals(OpeningStatus.REJECTED, answered.getOpeningStatus());

        // The link drops during TRANSMIT and then an APDU timeout fires. The timeout is the
        // outcome that must survive the close.
        BleSessionReport timedOut = new BleSessionReport(OpeningTriggerAction.openReader(reader("B"), OpeningType.PROXIMITY));
        timedOut.onDisconnect(SessionState.TRANSMIT);
        timedOut.onTimeout(LinkError.APDU_TIMEOUT);
        timedOut.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
        assertEquals(OpeningStatus.TIMED_OUT, timedOut.getOpeningStatus());
        // The test pins the report's timeout code to 1 and its last step to 6 for this
        // disconnect-then-timeout sequence.
        assertEquals(1, timedOut.getTimeoutCode());
        assertEquals(6, timedOut.getLastStep());

        // Nothing was recorded before the close, so the close status itself becomes the outcome.
        BleSessionReport lost = new BleSessionReport(OpeningTriggerAction.openReader(reader("C"), OpeningType.PROXIMITY));
        lost.onClose(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED);
        assertEquals(OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED, lost.getOpeningStatus());
    }

    /** A trigger that asks for one kind of session for every reader, or for none. */
    private static final class FixedTrigger extends OpeningTrigger {
        /**
         * Decides the session kind of every request this trigger returns.
         */
        private final KeySessionType type;

        FixedTrigger(KeySessionType type) {
            this.type = type;
        }

        /**
         * The mediator test only calls onScanReceivedInternal, so the lifecycle and range
         * callbacks do nothing.
         */
        @Override public void start() { }
        @Override public void stop() { }
        @Override public void readersInRange() { }
        @Override public void noReadersInRange() { }
        @Override public void sessionFinished(String address, OpeningStatus status, OpeningType openingType) { }

        @Override
        public OpeningRequest onScanReceivedInternal(Context context, Reader reader) {
            // NONE gets a no-action trigger, so the request says "do nothing" instead of carrying
            // an opening. Any other kind opens the reader as a PROXIMITY opening.
            OpeningTriggerAction action = type == KeySessionType.NONE ? OpeningTriggerAction.noAction(reader)
                    : OpeningTriggerAction.openReader(reader, OpeningType.PROXIMITY);
            return new OpeningRequest(type, action, reader);
        }
    }

    @Test
    public void theFirstTriggerThatAsksForAnOpeningDecides() {
        Context context = RuntimeEnvironment.getApplication();
        Reader door = reader("D");

        // The triggers are in the order NONE, SESSION_C, SESSION_A. The expected SESSION_C shows
        // that a NONE answer is passed over and that the first trigger asking for a session beats
        // later ones.
        OpeningRequest request = new OpeningTriggerMediator(new FixedTrigger(KeySessionType.NONE),
                new FixedTrigger(KeySessionType.SESSION_C), new FixedTrigger(KeySessionType.SESSION_A))
                .onScanReceivedInternal(context, door);
        assertEquals(KeySessionType.SESSION_C, request.getSession());
        // The request must carry the same reader object that was scanned, not a copy.
        assertSame(door, request.getTrigger().reader());

        // With only a NONE trigger, the mediator still returns a request rather than null, with
        // session NONE and action NONE.
        OpeningRequest none = new OpeningTriggerMediator(new FixedTrigger(KeySessionType.NONE)).onScanReceivedInternal(context, door);
        assertEquals(KeySessionType.NONE, none.getSession());
        assertEquals(OpeningTriggerAction.Action.NONE, none.getTrigger().action());
    }
}
