/*
 * When asked for its queue, prepares the endpoint store and clears the event editor, then returns
 * a dispatcher wrapping the callback.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionTask implements QueueProvider {
    public static final Logger logger = LoggerFactory.getLogger(SessionTask.class);

    public final MobileKeysCallback callback;
    public final EventEditor session;
    public final EndpointStore stateMachine;

    public SessionTask(MobileKeysCallback callback, EventEditor session, EndpointStore stateMachine) {
        this.callback = callback;
        this.session = session;
        this.stateMachine = stateMachine;
    }

    @Override
    public TransactionStep getQueue() {
        // Both steps run on every getQueue call, before the dispatcher is built.
        stateMachine.prepare();
        session.clear();
        return new CallbackDispatcher(callback);
    }
}
