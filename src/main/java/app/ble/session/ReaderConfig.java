/*
 * Read-only contract for reader and session settings: identifiers, channel and security flags,
 * timing and retry limits, signal and filter options, service codes, lock limits, opening types
 * and radio parameters. Only getters are declared, so implementations decide where values come
 * from.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.util.List;
import java.util.Set;

public interface ReaderConfig {
    String getAppId();
    String getVendorId();

    int getChannel();
    boolean isRelayEnabled();

    boolean isSecureMode();
    String getKeyId();

    String getDeviceName();

    String getSessionToken();
    int getBatchSize();
    long getUpdateIntervalMs();

    boolean isLoggingEnabled();

    int getReaderTimeout();
    int getRetryDelay();
    int getMaxRetries();


    boolean isAutoOpen();

    int getSignalThreshold();
    boolean isFilterEnabled();

    List<Integer> getServiceCodes();

    String getLockName();
    int getMaxLockCount();
    Set<OpeningType> getOpeningTypes();

    int getAntennaCount();

    int getPowerLevel();
}
