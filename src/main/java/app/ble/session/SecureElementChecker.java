package app.ble.session;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.commands.CommandResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SecureElementChecker {
    public static final Logger LOG = LoggerFactory.getLogger(SecureElementChecker.class);

    public static void checkStatus(CommandResult result, String errorMessage) {
        if (result.status() == CommandResult.Status.FAILED) {
            String log_msg = errorMessage + StringDecoder.decodeString("", '\u000e', '\u0004') + result.statusWord();
            LOG.warn(log_msg);
            throw new SecureElementException(log_msg, result.statusWord());
        }
    }
}
