/*
 * Wraps a session together with the secure element connection it runs over. execute, reSelect and
 * selectionResult pass through to the delegate only while the wrapper is open, and close shuts the
 * delegate and then the connection. The session counts as open only while its own flag is set and
 * the delegate also reports open.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuardedSession implements Session, SessionBase {

    public static final Logger log = LoggerFactory.getLogger(GuardedSession.class);

    public final SecureElementConnection connection;
    public final Session delegate;
    public boolean open;

    public GuardedSession(SecureElementConnection connection, Session delegate) {
        this.connection = connection;
        this.delegate = delegate;
        this.open = true;
    }

    @Override
    public void close() {
        // The flag is cleared before anything is closed, so a second call to close does nothing.
        if (isSessionOpen()) {
            open = false;
            delegate.close();
            connection.close();
        }
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        checkOpen();
        return delegate.execute(command);
    }

    @Override
    public boolean isOpen() {
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        return open && delegate.isOpen();
    }

    @Override
    public void reSelect(SessionParameters sessionParameters) throws SessionException {
        checkOpen();
        delegate.reSelect(sessionParameters);
    }

    @Override
    public SelectionResult selectionResult() {
        checkOpen();
        return delegate.selectionResult();
    }

    /**
     * Logs a warning and throws ApiException with API_SESSION_CLOSED, so no call reaches a
     * delegate that is closed or was closed here.
     */
    private void checkOpen() {
        if (!isSessionOpen()) {
            log.warn(StringDecoder.decodeString("", (char) 150, (char) 3));
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }
}
