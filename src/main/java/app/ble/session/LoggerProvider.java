/*
 * Holds one SLF4J logger named "MobileKeys", created when the class loads and shared by every
 * caller of getLogger.
 */
package app.ble.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The SDK's shared logger. */
public final class LoggerProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("MobileKeys");

    private LoggerProvider() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
