/*
 * Turns APDU commands, results and OIDs into log text, and gives access to one shared logger
 * through the single instance.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.domain.Oid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Formats APDUs for the logs. */
public final class ApduFormatter {
    /**
     * The only instance; the constructor is private.
     */
    public static final ApduFormatter INSTANCE = new ApduFormatter();

    private final Logger logger = LoggerFactory.getLogger(ApduFormatter.class);

    private ApduFormatter() {
    }

    public static Logger getLogger(ApduFormatter formatter) {
        return formatter.logger;
    }

    /**
     * A null command gives null instead of throwing; formatResult does the same for results.
     */
    public static String formatCommand(ApduCommand command) {
        return command == null ? null : command.toHexString();
    }

    public static String formatOid(ApduFormatter formatter, Oid oid) {
        return oid.value();
    }

    public static String formatResult(ApduResult result) {
        return result == null ? null : result.toHexString();
    }
}
