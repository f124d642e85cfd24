/*
 * Runs after the post-connect priority request: it ends the session if it was interrupted
 * meanwhile, and otherwise starts service discovery with the parent's discovery timeout.
 */
package unnamed;

public class ConnectedStepCallback implements BrokerSession.VoidDelegate {

    public final PeripheralConnectCallback parent;

    public ConnectedStepCallback(PeripheralConnectCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {

        if (parent.session.sessionInterrupted) {
            BrokerSession.logDebug("onConnected", "Session has been interrupted after setting up connection, aborting connection");
            parent.session.endSession();
            return;
        }

        parent.session.startServiceDiscovery(parent.discoveryTimeout);
    }
}
