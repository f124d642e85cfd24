package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.SeosResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.Unit;

/** Runs a reader session over a Seos resource: answers each command the reader sends through the mobile keys until the reader stops. */
public final class SessionRunner {
    private static final Logger LOG = LoggerFactory.getLogger(SessionRunner.class);

    private SessionRunner() {
    }

    /** True when the reader was served to its end, false when the transport or the session failed. */
    public static boolean transceive(MobileKeys mobileKeys, StatusWordCallback callback, SeosResource resource) {
        try {
            resource.open();
            try {
                MobileReaderSession session = new MobileReaderSession(mobileKeys, callback);
                try {
                    ContractsKt.forEachOf(new SeosReadAction(resource), command -> {
                        resource.write(session.process(command));
                        return Unit.INSTANCE;
                    });
                } finally {
                    session.close();
                }
            } finally {
                resource.close();
            }
            return true;
        } catch (Exception e) {
            LOG.warn("Reader session with {} failed", callback.getIdentifier(), e);
            return false;
        }
    }
}
