/*
 * Wraps a secure element connection as Seos sessions: establishSession builds an ApduSession over
 * a script executor and runs its SELECT at once, so a session is returned only after the applet
 * accepted it. Commands then go out through the executor, which also gathers long answers, and the
 * session keeps the last selection result.
 */
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

/** Opens sessions with the Seos applet over a secure element connection whose applet is already selected. */
public final class SeosConnection {
    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    public Session establishSession(SessionParameters parameters) throws SessionException {
        ApduSession session = new ApduSession(connection);
        // A failed SELECT throws SessionException here, so no unselected session reaches the
        // caller.
        session.reSelect(parameters);
        return session;
    }

    /** A session whose commands go to the applet as they are, each answer's data read by its command. */
    private static final class ApduSession implements Session {
        private final SeosOfflineScriptExecutor executor;
        private SelectionResult selectionResult;
        private boolean open = true;

        ApduSession(SecureElementConnection connection) {
            this.executor = new SeosOfflineScriptExecutor(connection);
        }

        @Override
        public <T> CommandResult<T> execute(Command<T> command) {
            try {
                ApduResult result = executor.send(command.apdu());
                // Any status word other than NO_ERROR gives a FAILED result that keeps the status
                // word, with nothing parsed.
                if (!result.isValidStatus()) {
                    return new CommandResult<>(CommandResult.Status.FAILED, result.statusWord(), null);
                }
                byte[] data = result.getData();
                // An answer with only a status word gives a null response instead of parsing zero
                // bytes.
                T response = data.length == 0 ? null : command.parseResponse(data);
                return new CommandResult<>(CommandResult.Status.SUCCESS, result.statusWord(), response);
            } catch (IOException e) {
                // Transport failures become the unchecked SeosException here, whereas reSelect
                // wraps them in the checked SessionException.
                throw new SeosException("Command failed", e);
            }
        }

        @Override
        public void reSelect(SessionParameters parameters) throws SessionException {
            try {
                // P2 carries the privacy keyset's key number, or 0 when no keyset was given.
                ApduResult result = executor.send(parameters.selection().command(
                        parameters.privacyKeyset() == null ? null : parameters.privacyKeyset().keyNumber()));
                if (!result.isValidStatus()) {
                    throw new SessionException("Selection failed: " + result.statusWord());
                }
                // Only a successful SELECT replaces the stored result; after a failure the
                // previous one stays.
                selectionResult = new SelectionResult(result);
            } catch (IOException e) {
                throw new SessionException("Selection failed", e);
            }
        }

        @Override
        public SelectionResult selectionResult() {
            return selectionResult;
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public void close() {
            // Only the flag changes; execute does not consult it.
            open = false;
        }
    }
}
