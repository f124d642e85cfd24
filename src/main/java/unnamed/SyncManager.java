package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;

import com.brivono.fs.trframework.TRAppLifecycleObserver;
import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRDeviceFlashRequest;
import com.brivono.fs.trframework.TRError;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.codec.binary.Base32;

/**
 * Class responsible for managing the state of Autosync
 * and coordinating between client API calls and Autosync.
 */

public final class SyncManager {

    public final Context appContext;

    /**
     * Process-wide singleton, set only by initFramework and cleared by resetSharedFramework. It is
     * null until initialization succeeds, so the static accessors check it before use.
     */
    public static SyncManager instance;

    public final DeviceScanner engine;

    public final BluetoothStateMonitor bluetooth;

    public final LocalDataStore dataStore;

    public FrameworkSettings settings;

    public SyncOptions options;

    /**
     * Returns null both before initialization and when reading the scanner throws; the exception
     * is only logged.
     */
    public static PassiveScanner getBluetoothScanner() {
        try {
            return instance == null ? null : instance.engine.passiveScanner;
        }
        catch(Exception e) {
            AppLogger.debug(SyncManager.class, "getBluetoothScanner", "", e);
        }
        return null;
    }

    /**
     * Holds the state passed to initFramework and may be null, in which case isReady reports
     * false.
     */
    public AutosyncState flags;
    /**
     * Read and written only through the synchronized isSyncing, markSyncing and clearSyncing. It
     * is true while authorize waits on the service.
     */
    public boolean syncing;

    /**
     * Non-null while a sync executes. startSync refuses new requests with
     * TRFrameworkErrorSyncActive until the completion callback clears it.
     */
    public SyncRequest activeSync;
    /**
     * If any of these three requests is non-null, shouldAutosync returns false.
     */
    public InstallRequest activeInstall;
    public TRDeviceFlashRequest activeFlash;
    public PayloadRequest activePayloadRequest;

    /**
     * Every app state change runs the autosync check, not only becoming active; shouldAutosync
     * decides whether a sync actually starts.
     */
    public TRAppLifecycleObserver.AppStateListener lifecycleListener = new TRAppLifecycleObserver.AppStateListener() {
        @Override
        public void onAppStateChanged(AppState state) {
            // check for an autosync when the app becomes active
            SyncManager.triggerAutosync(SyncManager.this, "TRSyncTriggerAppDidBecomeActive");
        }

        @Override
        public void onIdleModeChanged(boolean migrationInProgress) {
        }
    };

    /**
     * The monitor must exist before the watcher and the engine that take it. The listener is
     * registered last, after every final field is set, because it can start an autosync that uses
     * them.
     */
    public SyncManager(Context context) {
        appContext = context.getApplicationContext();
        TRAppLifecycleObserver.init(context);
        bluetooth = new BluetoothStateMonitor(context);
        new BluetoothStateWatcher(context, bluetooth);
        engine = new DeviceScanner(context, bluetooth);
        dataStore = new LocalDataStore(context);
        TRAppLifecycleObserver.registerListener(lifecycleListener);
    }

    private void onDiscoveryStarted() {
        runAutosync("TRSyncTriggerAfterDiscoveryStarted");
    }

    /**
     * Zeroing the last credential sync time makes the elapsed-time test in shouldAutosync pass,
     * once the checks before it do.
     */
    private void onNoDevicesFound() {
        TrDatabase.getInstance().setLastCredentialSyncTime(0L);
        runAutosync("TRSyncTriggerAfterNoDevicesFound");
    }

    static public SyncManager getInstance() {
        return instance;
    }

    /**
     * False when not initialized, and also when the AutosyncState given at init was null or had
     * ready unset.
     */
    static public boolean isInstanceReady() {
        SyncManager instance = SyncManager.getInstance();
        return instance != null && instance.isReady();
    }

    public static void triggerAutosync(SyncManager manager, String triggerName) {
        manager.runAutosync(triggerName);
    }

    public static DeviceScanner getEngine(SyncManager manager) {
        return manager.engine;
    }

    static public LocalDataStore getDataStore() {
        if (SyncManager.instance != null) {
            return SyncManager.instance.dataStore;
        }
        return null;
    }

    public final synchronized void clearSyncing() {
        syncing = false;
    }

    public final boolean isAuthorized() {
        return TrDatabase.getInstance().hasKpinToken();
    }

    /**
     * Sessions without a device are skipped. The result is never null; it is empty when nothing is
     * open.
     */
    public final ArrayList<TRDevice> getConnectedDevices() {
        ArrayList<BrokerSession> sessions = BrokerSession.getAllSessions();
        ArrayList<TRDevice> devices = new ArrayList<>();
        for (BrokerSession s : sessions) {
            if (s.getDevice() != null) {
                devices.add(s.getDevice());
            }
        }
        return devices;
    }

    public final PermissionFlag getEngineStatus() {
        return engine.getDiscoveryOptions();
    }

    public final SyncRequest getActiveSync() {
        return activeSync;
    }

    public final Integer getBluetoothState() {
        return BluetoothStateMonitor.read(appContext);
    }

    /**
     * Each of these getters returns the stored value read in its body; createSyncConfig copies
     * them into the session config fields that BrokerSession reads.
     */
    public final long getLastSyncTimestamp() {
        return TrDatabase.getInstance().getBrokerCommSetupTimeout();
    }

    public final int getPendingRecordLimit() {
        return TrDatabase.getInstance().getBrokerConnectAttempts();
    }

    public final long getLastUploadTime() {
        return TrDatabase.getInstance().getBrokerConnectTimeout();
    }

    public final int getTimeoutSeconds() {
        return TrDatabase.getInstance().getBtlePostConnectSleep();
    }

    public final int getAutosyncIntervalMinutes() {
        return TrDatabase.getInstance().getCredentialSyncFrequency();
    }

    public final int getRetryLimit() {
        return TrDatabase.getInstance().getInvalidFrameAckLimit();
    }

    /**
     * A stored serial number of 0 means none and is reported as null.
     */
    public final String getRemoteId() {
        long id = TrDatabase.getInstance().readSerialNumber();
        return id == 0 ? null : String.valueOf(id);
    }

    public final FrameworkSettings getSettings() {
        return settings;
    }

    public final int getSyncLevel() {
        return TrDatabase.getInstance().getNoDeviceOnScanSyncDelay();
    }

    public final SyncOptions getOptions() {
        return options;
    }

    public final synchronized boolean isSyncing() {
        return syncing;
    }

    public final boolean isAutosyncEnabled() {
        return TrDatabase.getInstance().isAutoSyncEnabled();
    }

    public final boolean isKeyUpdated() {
        return TrDatabase.getInstance().isLoggingActive();
    }

    /**
     * ready is unboxed only after both null checks, so a missing state or an unset field reads as
     * not ready.
     */
    public boolean isReady() {
        return flags != null && flags.ready != null && flags.ready;
    }

    /**
     * Checks run in priority order, so any blocking condition wins over every reason to sync. With
     * the key updated, a sync is due only for pending tracking records, zero cookies of number 52,
     * an elapsed interval, or pending beacon or debug log records.
     */
    public final boolean shouldAutosync() {
        if (!isAutosyncEnabled()) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "Autosync is disabled, skipping autosync");
            return false;
        }
        else if (!isAuthorized()) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "Framework is not authorized, skipping autosync");
            return false;
        }
        else if (activeInstall != null) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "There is an active install, skipping autosync");
            return false;
        }
        else if (activeFlash != null) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "There is an active flash, skipping autosync");
            return false;
        }
        else if (activePayloadRequest != null) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "There is an active payload request, skipping autosync");
            return false;
        }
        else if (!isKeyUpdated()) {
            AppLogger.debug(SyncManager.class, "shouldAutosync", "Key is not updated, shouldAutosync = YES");
            return true;
        }
        else {
            int trackingCount = TrDatabase.getInstance().count("tr_tracking", null, null);
            if (trackingCount > 0) {
                AppLogger.debug(SyncManager.class, "shouldAutosync", "There are " + trackingCount + " pending tracking records, shouldAutosync = YES");
                return true;
            }
            else if (TrDatabase.getInstance().getCookieCount(52) == 0) {
                AppLogger.debug(SyncManager.class, "shouldAutosync", "There are zero auth cookies, shouldAutosync = YES");
                return true;
            }
            else {
                // With a 60-minute interval the threshold is 3,600,000 ms. A stored time of 0
                // makes the elapsed time the whole epoch, so the test passes.
                long timeSinceSync = System.currentTimeMillis() - TrDatabase.getInstance().getLastCredentialSyncTime();
                if (timeSinceSync > getAutosyncIntervalMinutes() * 60 * 1000) {
                    AppLogger.debug(SyncManager.class, "shouldAutosync", "Time since last credential sync: " + timeSinceSync + " , shouldAutosync = YES");
                    return true;
                }

                int logRecordCount = TrDatabase.getInstance().getBeaconCount();
                if (logRecordCount > 0) {
                    AppLogger.debug(SyncManager.class, "shouldAutosync", "There are " + logRecordCount + " pending beacon records, shouldAutosync = YES");
                    return true;
                } else {
                    int debugRecordCount = TrDatabase.getInstance().getUnuploadedDebugLogCount();
                    if (debugRecordCount > 0) {
                        AppLogger.debug(SyncManager.class, "shouldAutosync", "There are " + debugRecordCount + " pending debug log records, shouldAutosync = YES");
                        return true;
                    }
                }

                AppLogger.debug(SyncManager.class, "shouldAutosync", "Nothing to trigger an autosync, skipping.");
                return false;
            }
        }
    }

    /**
     * Returns the stored server API version, which canRunOperation compares against 1.
     */
    public int getActiveDeviceCount() {
        return TrDatabase.getInstance().getServerApiVersion();
    }

    public final void stopEngine() {
        engine.stopDiscovery();
    }

    /**
     * Synchronized on the class, the same lock initFramework holds.
     */
    public static synchronized TRError initFrameworkWithPassword(Context context, String password) {
        return SyncManager.initFramework(context, password, null);
    }

    /**
     * Returns true if the given operation is enabled.
     */

    public boolean canRunOperation(FrameworkFeature operation) {
        // Only GeolocationSync and BeaconLogging can be enabled; every other feature is always
        // refused.
        int activeDeviceCount = getActiveDeviceCount();
        switch (operation) {
            case GeolocationSync:
            case BeaconLogging:
                return activeDeviceCount >= 1;
            default:
                return false;
        }
    }

    /**
     * Creates a new sync config with the current framework settings.
     */

    public SyncConfig createSyncConfig() {
        // Copies the stored values at call time, so a config made earlier does not see later
        // changes.
        SyncConfig config = new SyncConfig(appContext);
        config.connectWatchdogTimeout = getLastSyncTimestamp();
        config.operationTimeout = getLastUploadTime();
        config.maxConnectionAttempts = getPendingRecordLimit();
        config.settings = getSettings();
        config.postConnectDelay = getTimeoutSeconds();
        config.maxIdentityFailures = getRetryLimit();
        return config;
    }

    /**
     * Method to create a tracking record of the given type with a zero duration
     */

    public void addTrackingRecordDefault(String className, String method, long trackingRecordType, String detail, String startMethod) {
        addTrackingRecord(className, method, trackingRecordType, 0, detail, startMethod);
    }

    public void addTrackingRecord(String className, String method, long trackingRecordType, long duration, String detail, String startMethod) {
        TrDatabase.getInstance().logDebugEvent(className, method, trackingRecordType, duration, detail, startMethod);
    }

    /**
     * Opens a device session, allowing one real-time clock update and retry if the open fails with a retryable error.
     */

    public final void openDevice(TRDevice device, String source, DeviceCallback callback) {
        openDeviceInternal(device, source, true, callback);
    }

    /**
     * Discovery is paused here and resumed only when the open chain ends, in DeviceOpenCallback or
     * RtcUpdateCallback. Passing rtcUpdate false stops a second clock update, so the open is
     * retried at most once.
     */
    public final void openDeviceInternal(final TRDevice device, String source, boolean rtcUpdate, final DeviceCallback callback) {
        engine.pauseDiscovery();
        BrokerSession.requestOpen(device, createSyncConfig(), source, new DeviceOpenCallback(this, rtcUpdate, source, callback));
    }

    /**
     * Starts a new sync request. The outcome is returned via the request's callback, and the engine
     * reloads its credentials when the sync requires a credential update.
     *
     * @param request to be started
     */

    public final void startSync(final SyncRequest request) {
        // update options from settings
        request.setOptions(getOptions());

        // set the start time
        request.setStartTime(System.currentTimeMillis());

        // Failures reach the caller only through the callback. The end time is still set so a
        // rejected request has a duration.
        if (!TrDatabase.getInstance().hasAuthorization()) {
            TRError e = new TRError(FrameworkErrorCode.TRFrameworkErrorApiNotInitialized);
            request.setEndTime(System.currentTimeMillis());
            notifyErrorDelegate(e, request.getCallback());
            return;
        }

        // Only one sync runs at a time; a second request fails and leaves the running one
        // untouched.
        final boolean busy;
        synchronized (this) {
            busy = getActiveSync() != null;
            if (!busy) {
                activeSync = request;
            }
        }
        if (busy) {
            final TRError e = new TRError(FrameworkErrorCode.TRFrameworkErrorSyncActive);
            request.setEndTime(System.currentTimeMillis());
            notifyErrorDelegate(e, request.getCallback());
            return;
        }
        final long started = System.currentTimeMillis();

        // execute the sync request
        SyncService.getInstance().executeSync(request, new ErrorCallback() {
            @Override
            public void onComplete(TRError lastError) {
                // clear the active request
                SyncManager.setActiveSync(SyncManager.this, null);

                // should we update the credentials
                boolean update = request.shouldUpdateCredentials();

                // certain errors force a credential update
                if (lastError != null) {
                    // Invalid-credential and unauthorized errors delete all non-config cookies and
                    // force a reload, even if the request did not ask for one.
                    if (TRError.isSerialNumberDisabled(lastError) || TRError.isAuthorizationInvalidated(lastError)) {
                        update = true;
                        TrDatabase.getInstance().deleteNonConfigCookies();
                    }
                }

                // The time is recorded only on a credential update, so the autosync interval
                // counts from the last refresh, not from any sync.
                if (update) {
                    // update credentials in the engine
                    SyncManager.getEngine(SyncManager.this).reloadCredentialsFromDb();

                    // update the credential sync time for future autosync decisions
                    TrDatabase.getInstance().setLastCredentialSyncTime(System.currentTimeMillis());
                }

                // started is taken after validation, so this covers executeSync alone.
                AppLogger.logElapsed(getClass(), started, "executeSync");

                // Set before notifying so the callback sees the final duration.
                request.setEndTime(System.currentTimeMillis());
                long syncTime = request.getDuration();
                AppLogger.debug(getClass(), "requestSyncWithServer", "Sync took: " + syncTime);

                // notify the delegate
                SyncManager.notifyDelegateFromCallback(SyncManager.this, lastError, request.getCallback());
            }
        });
    }

    /**
     * Only these two underlying codes are retryable. A null error or a missing underlying code is
     * not.
     */
    public final boolean isRetryableError(TRError error) {
        if (error != null) {
            Long underlyingError = error.getLongExtra("TRFrameworkUnderlyingError");
            if (underlyingError != null) {
                int code = underlyingError.intValue();
                if (code == 36903 || code == 36982) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOperationAllowed(FrameworkFeature operation) {
        SyncManager manager = SyncManager.instance;
        if (manager != null) {
            return manager.canRunOperation(operation);
        }
        return false;
    }

    /**
     * Refused while authorize, a sync, or any device session is active. Otherwise the database is
     * recreated with defaults and the singleton dropped even if that returns an error, so
     * initFramework must run again.
     */
    public static TRError resetSharedFramework(Context context) {
        SyncManager instance = SyncManager.getInstance();
        if (instance != null) {
            if (instance.isSyncing()) {
                return TRError.invalidApiCall("resetSharedFramework", "Authorization in progress");
            }
            if (instance.getActiveSync() != null) {
                return new TRError(FrameworkErrorCode.TRFrameworkErrorSyncActive);
            }
            ArrayList<TRDevice> openDevices = instance.getConnectedDevices();
            if (openDevices != null && openDevices.size() > 0) {
                return new TRError(FrameworkErrorCode.TRFrameworkErrorDeviceActive);
            }
        }
        TRError err = TrDatabase.createDatabaseDefault(context);
        SyncManager.instance = null;
        return err;
    }

    /**
     * Removes what the framework stores: its database and its private store. It is refused, as
     * resetSharedFramework is, while authorization, a sync or a device session is active.
     */
    public static TRError clear(Context context) {
        TRError err = resetSharedFramework(context);
        if (err == null) {
            new LocalDataStore(context).clear();
        }
        return err;
    }

    /**
     * Inputs are checked in order and only the first failure is reported. The manager must not be
     * syncing or already authorized.
     */
    public final void authorize(String authCode, String uuid, String password, final ErrorCallback callback) {
        TRError err = null;
        if (TextUtils.isEmpty(authCode)) {
            err = TRError.invalidParam("authorizationCode", "authorizationCode is nil");
        } else if (TextUtils.isEmpty(uuid)) {
            err = TRError.invalidParam("syncUrl", "syncUrl is nil");
        } else if (TextUtils.isEmpty(password)) {
            err = TRError.invalidParam("pinCode", "pinCode is nil");
        } else if (isSyncing()) {
            err = TRError.invalidApiCall("setAuthorizationCode", "Authorization in progress");
        } else if (isAuthorized()) {
            err = new TRError(FrameworkErrorCode.TRFrameworkErrorAlreadyAuthorized);
        }
        if (err == null) {
            // Marked before any database write, so a concurrent authorize or resetSharedFramework
            // is refused until the service callback clears it.
            markSyncing();

            byte[] staticTextBytes = CryptoUtils.toBytes("STATIC_KEY_TEXT_PLACEHOLDER");

            TrDatabase db = TrDatabase.getInstance();

            db.setDns(uuid);

            // The key material is the Base32-decoded code, then the fixed text, then the password
            // bytes, joined with no separator. Changing the order or the text changes every
            // derived value.
            byte[] authCodeBytes = new Base32().decode(authCode);
            byte[] passwordBytes = CryptoUtils.toBytes(password);
            byte[] buffer = new byte[authCodeBytes.length + staticTextBytes.length + passwordBytes.length];

            int pos = 0;
            BitUtils.copy(authCodeBytes, 0, buffer, pos, authCodeBytes.length);
            pos += authCodeBytes.length;
            BitUtils.copy(staticTextBytes, 0, buffer, pos, staticTextBytes.length);
            pos += staticTextBytes.length;
            BitUtils.copy(passwordBytes, 0, buffer, pos, passwordBytes.length);

            final byte[] hash = CryptoUtils.hash(buffer);
            final byte[] hashOfHash = CryptoUtils.hash(hash);

            // The first 16 bytes of the hash become the encryption key, and the first 16 bytes of
            // the hash of the hash become the authorization id. The hash must be at least 16 bytes
            // long.
            byte[] encryptionKey = new byte[16];
            BitUtils.copy(hash, 0, encryptionKey, 0, encryptionKey.length);

            byte[] authId = new byte[16];
            BitUtils.copy(hashOfHash, 0, authId, 0, authId.length);

            db.setEncryptionKey(encryptionKey);
            db.setAuthorizationId(authId);

            SyncService.getInstance().authorize(new ErrorCallback() {
                @Override
                public void onComplete(TRError err) {
                    // Syncing is cleared before notifying, so the callback may call authorize
                    // again after a failure. Autosync runs only on success.
                    SyncManager.clearSyncingOf(SyncManager.this);
                    SyncManager.notifyDelegateFromCallback(SyncManager.this, err, callback);
                    if (err == null) {
                        // trigger Autosync
                        SyncManager.triggerAutosync(SyncManager.this, "TRSyncTriggerAfterAuthentication");
                    }
                }
            });
        } else {
            notifyErrorDelegate(err, callback);
        }
    }

    public final void setAutoSyncFlag(boolean flag) {
        // update the config option
        TrDatabase.getInstance().setAutoSyncEnabled(flag);
    }

    // applies the current options to the given request and starts discovery
    public final void startEngine(PermissionFlag request) {
        // The listeners turn discovery events into autosync checks.
        request.noDeviceFoundTimeout = getSyncLevel();
        request.internalStartListener = () -> onDiscoveryStarted();
        request.noDevicesListener = () -> onNoDevicesFound();
        engine.startDiscovery(request, createSyncConfig());
    }

    public static void clearSyncingOf(SyncManager manager) {
        manager.clearSyncing();
    }

    public static TRError openDatabase(Context context, String password) {
        // If key derivation fails, no database is opened and an internal error is returned.
        byte[] key = CryptoUtils.deriveDatabaseKey(context, password);

        if (key == null) {
            return TRError.createUndefined("Unable to create database encryption key");
        }

        // Flag 0 is Base64.DEFAULT. Changing the flags changes the string handed to createDatabase
        // and so the database key.
        return TrDatabase.createDatabase(context,
                Base64.encodeToString(key, 0));
    }

    /**
     * Only the first successful call creates the instance; a later call errors without touching
     * it, and a null password fails. The state is applied before the first autosync check, so its
     * autosync flag already counts.
     */
    public static synchronized TRError initFramework(Context context, String password, AutosyncState state) {

        TRError error = null;

        if (instance == null) {

            if (password != null) {

                error = openDatabase(context, password);

            } else {

                error = TRError.invalidParam("userPassword", "User password must not be nil");
            }

        } else {

            error = TRError.invalidApiCall("initFramework", "Framework already initialized.");
        }

        if (error == null) {

            SyncService.init(context);

            instance = new SyncManager(context);
            instance.applyAutosyncState(state);
            instance.runAutosync("TRSyncTriggerAfterFrameworkInit");
            String btState = BluetoothStateMonitor.stateToString(instance.getBluetoothState());
            logDebug(SyncManager.class, "initFramework", "Bluetooth state: " + btState);
        }

        return error;
    }

    public static void notifyDelegateFromCallback(SyncManager manager, TRError error, ErrorCallback callback) {
        manager.notifyErrorDelegate(error, callback);
    }

    /**
     * Returns its argument unchanged.
     */
    public static SyncRequest setActiveSync(SyncManager manager, SyncRequest sync) {
        synchronized (manager) {
            manager.activeSync = sync;
        }
        return sync;
    }

    public static boolean isRetryableErrorOf(SyncManager manager, TRError error) {
        return manager.isRetryableError(error);
    }

    public static void notifyDeviceCallback(SyncManager manager, DeviceCallback callback, TRDevice device, TRError err) {
        manager.notifyDeviceCallbackAsync(callback, device, err);
    }

    public final synchronized void markSyncing() {
        syncing = true;
    }

    /**
     * flags is always replaced, but a null state or unset autosyncEnabled leaves the stored flag
     * as it was.
     */
    public final void applyAutosyncState(AutosyncState autoSyncState) {
        this.flags = autoSyncState;
        if (autoSyncState != null && autoSyncState.autosyncEnabled != null) {
            setAutoSyncFlag(autoSyncState.autosyncEnabled);
        }
    }

    /**
     * Both fields are nullable; null means not provided.
     */
    static public class AutosyncState {

        public Boolean ready;
        public Boolean autosyncEnabled;
    }

    public interface DeviceCallback {

        void onDeviceResult(TRDevice device, boolean success, TRError err);
    }

    public interface ErrorCallback {

        void onComplete(TRError lastError);
    }

    // if allowed, trigger Autosync.
    public final void runAutosync(final String triggerName) {
        AppLogger.debug(SyncManager.class, "autosync", "Checking autosync: " + triggerName);
        if (shouldAutosync()) {
            final SyncRequest request = SyncRequest.create(triggerName);
            request.setCallback(new SyncManager.ErrorCallback() {
                @Override
                public void onComplete(TRError error) {
                    onAutosyncComplete(triggerName, error);
                }
            });

            // Immediately set the sync time
            TrDatabase.getInstance().setLastAutoSyncTime(System.currentTimeMillis());

            startSync(request);
        }
    }

    private void onAutosyncComplete(String triggerName, TRError error) {
        final String status = ByteUtils2.format(error);
        AppLogger.debug(SyncManager.class, "autosync", "Autosync complete: " + status);
        // Success, a null error, is broadcast too. Only SyncActive is suppressed, so a check that
        // collides with a running sync stays silent.
        if (isErrorReportable(error)) {
            Intent intent = new Intent("trframework.AutoSyncStatus");
            intent.putExtra("AutoSyncError", error);
            intent.putExtra("AutoSyncTriggeredFrom", triggerName);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }

    public final boolean isErrorReportable(TRError error) {
        if (error == null) {
            return true;
        }
        final FrameworkErrorCode code = error.getErrorCode();
        return code == null || code != FrameworkErrorCode.TRFrameworkErrorSyncActive;
    }

    public final void notifyDeviceCallbackAsync(final DeviceCallback callback, final TRDevice device, final TRError err) {
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                // success is derived solely from err being null.
                callback.onDeviceResult(device, err == null, err);
            }
        });
    }

    /**
     * When an instance exists, the message is also stored as a tracking record of type 0.
     */
    public static void logDebug(Class<?> tag, String method, String format, Object... args) {
        AppLogger.debug(tag, method, String.format(Locale.US, format, args));
        final SyncManager instance = SyncManager.getInstance();
        if (instance != null) {
            String detail = args != null ? String.format(Locale.US, format, args) : format;
            instance.addTrackingRecordDefault(tag.getName(), method, 0, detail, null);
        }
    }

    /**
     * A null callback is ignored. On the main thread the callback runs directly; otherwise it is
     * posted there and re-enters through this method. Exceptions thrown on the direct path are
     * logged, not propagated.
     */
    public final void notifyErrorDelegate(final TRError error, final ErrorCallback callback) {
        if (callback != null) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onComplete(error);
                } else {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SyncManager.notifyDelegateFromCallback(SyncManager.this, error, callback);
                        }
                    });
                }
            } catch (Exception tracer) {
                AppLogger.error(SyncManager.class, "notifyErrorDelegate", tracer);
            }
        }
    }

}
