/*
 * Receives connection results for a session started by doStartSession. On connect, it checks for
 * an interrupt before and after an optional post-connect delay, requests high priority, and
 * continues through ConnectedStepCallback to service discovery. On disconnect, it records the
 * error, derives the exit code from the session state, and either schedules a restart or ends the
 * session.
 */
package unnamed;

import com.brivono.fs.trframework.UUPeripheral;

public class PeripheralConnectCallback implements ConnectListener {

    public final BrokerSession session;
    public final long sleepMillis;
    public final long discoveryTimeout;

    public PeripheralConnectCallback(BrokerSession session, long sleepMillis, long discoveryTimeout) {
        this.session = session;
        this.sleepMillis = sleepMillis;
        this.discoveryTimeout = discoveryTimeout;
    }

    @Override
    public void onConnected(UUPeripheral peripheral) {

        // if an interrupt has been called, we need to terminate the session instead of continuing
        if (session.sessionInterrupted) {
            BrokerSession.logDebug("onConnected", "Session has been interrupted, aborting connection");
            session.endSession();
        } else {

            // The delay is skipped when postConnectDelay is 0 or negative.
            if (sleepMillis > 0) {
                BrokerSession.logDebug("onConnected", "Sleeping for " + sleepMillis + " after a successful connect.");
                SleepHelper.sleep("onServicesDiscovered", sleepMillis);

                // if an interrupt has been called, we need to terminate the session instead of continuing
                if (session.sessionInterrupted) {
                    BrokerSession.logDebug("onConnected", "Session has been interrupted after post connect sleep, aborting connection");
                    session.endSession();
                    return;
                }
            }

            session.sendMessageTimeoutOrComplete(true, new ConnectedStepCallback(this));
        }
    }

    @Override
    public void onDisconnected(final UUPeripheral peripheral, PeripheralResult error) {

        BrokerSession.logDebug("doStartSession.onDisconnected", "Peripheral %s was disconnected, error: %s, currentState: %s", peripheral.getName(), ByteUtils2.format(error), session.state);

        session.sessionSummary.disconnectError = error;
        // errorFromDisconnect keeps an exit code that is already set, so an error recorded before
        // the link dropped is not overwritten by the disconnect.
        session.sessionSummary.exitCode = session.errorFromDisconnect(session.sessionSummary);
        session.sessionSummary.metrics.onDisconnected();

        if(session.shouldRestartSession("doStartSession.onDisconnected") == true) {
            session.scheduleRestart("doStartSession.onDisconnected");
        } else {
            session.notifySessionEnded("doStartSession.onDisconnected");
        }
    }
}
