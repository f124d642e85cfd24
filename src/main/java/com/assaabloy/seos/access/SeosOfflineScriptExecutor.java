package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Runs a script of APDUs (as the server sends them) on the selected Seos applet. */
public final class SeosOfflineScriptExecutor {
    private final SecureElementConnection connection;

    public SeosOfflineScriptExecutor(SecureElementConnection connection) {
        this.connection = connection;
    }

    /** Sends each command in turn; the answers up to and with the first that fails. */
    public List<ApduResult> execute(List<ApduCommand> commands) throws IOException {
        List<ApduResult> results = new ArrayList<>(commands.size());
        for (ApduCommand command : commands) {
            ApduResult result = send(command);
            results.add(result);
            if (!result.isValidStatus()) {
                break;
            }
        }
        return results;
    }

    /** Sends one command, fetching the rest of a long answer (61xx) with GET RESPONSE. */
    ApduResult send(ApduCommand command) throws IOException {
        ApduResult result = connection.send(command);
        FluentOutputStream data = new FluentOutputStream();
        while (result.isMoreDataStatus()) {
            data.write(result.getData());
            result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
        }
        if (data.size() == 0) {
            return result;
        }
        return new ApduResult(data.write(result.toBytes()).toByteArray());
    }
}
