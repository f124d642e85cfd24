package app.ble.session;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncScheduler implements SyncTarget, MobileKeysCallback {

    public static final Logger log = LoggerFactory.getLogger(SyncScheduler.class);
    public static final long TIMEOUT_MS = 5000L;

    public final KeyManager keyManager;
    public final NetworkMonitor connectionMonitor;
    public final SeosAccessManager retryPolicy;
    public long lastAttemptTime = 0L;

    public SyncScheduler(KeyManager keyManager, NetworkMonitor connectionMonitor, SeosAccessManager retryPolicy) {
        this.keyManager = keyManager;
        this.connectionMonitor = connectionMonitor;
        this.retryPolicy = retryPolicy;
    }

    private boolean isWithinTimeout() {
        return now() - lastAttemptTime < TIMEOUT_MS;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    private void startSync() {
        try {
            lastAttemptTime = now();
            keyManager.schedule(
                new ReadbackCallbackAdapter(retryPolicy, this)
            );
        } catch (Exception e) {
            lastAttemptTime = 0L;
            log.error(StringDecoder.decodeString("", 'e', '\u0001'), e);
        }
    }

    private void syncIfConnected() {
        if (connectionMonitor.isConnected()) {
            startSync();
        } else {
            log.debug(StringDecoder.decodeString("", 'F', '\u0001'));
            connectionMonitor.start(this);
        }
    }

    public void onConnected() {
        log.debug(StringDecoder.decodeString("", '\u00bb', '\0'));
        syncIfConnected();
    }

    public void onSyncRequested() {
        if (!isWithinTimeout()) {
            log.debug(StringDecoder.decodeStringWide("", '\u0084', '\u00f2', '\0'));
            syncIfConnected();
        } else {
            log.debug(StringDecoder.decodeString("", '\u00e4', '\u0003'));
        }
    }

    @Override
    public void onStorageReady() {
        log.debug(StringDecoder.decodeString("", '0', '\u0004'));
        startSync();
        connectionMonitor.stop();
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        log.debug(StringDecoder.decodeString("", '\u00f0', '\u0003'));
    }

    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
        log.warn(StringDecoder.decodeString("", '\u00a3', '\u0003'), e);
    }
}
