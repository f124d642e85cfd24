/*
 * Declares the calls the SDK makes on a secure element: opening and closing the connection,
 * selecting an applet by AID, sending APDUs, watching for content changes, removing the vault and
 * uninstalling.
 */
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** A connection to the secure element that holds the Seos applet. */
public interface SecureElementConnection {
    enum UninstallResult {
        OK,
        FAILED,
        ASYNCHRONOUS
    }

    void open();

    void close();

    boolean isConnectionOpen();

    String getName();

    boolean requiresSelectAid();

    ApduResult select(byte[] aid) throws IOException;

    ApduResult select(byte[] aid, boolean wipeHceData) throws IOException;

    ApduResult send(ApduCommand apduCommand) throws IOException;

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);

    boolean removeVault();

    /**
     * ASYNCHRONOUS means the uninstall finishes later, with the given command id and
     * acknowledgement to report to the server then.
     */
    UninstallResult uninstall(AsynchronousUninstallParameters parameters);
}
