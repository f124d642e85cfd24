/*
 * Drives Bluetooth LE discovery of broker devices and turns their beacons into TRDevice entries
 * for a listener. startDiscovery checks preconditions, copies its settings from the PermissionFlag
 * options, clears the per-discovery caches and starts either an active scan or a passive
 * background scan. Beacons reach handlePeripheralFound through the scan filters, the passive-scan
 * listener and session RSSI polls, and are stored in nearbyDevices. Named WatchdogTimer instances
 * drive the cycle: scan restart, periodic list update, no-device timeout and the background switch
 * to passive scanning. A non-null discoveryOptions marks a running discovery; stopDiscovery clears
 * it, and most timer and callback paths check it first.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.util.LongSparseArray;

import com.brivono.fs.trframework.DKPassiveScanReceiver;
import com.brivono.fs.trframework.TRAppLifecycleObserver;
import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TrPeripheral;
import com.brivono.fs.trframework.UUPeripheral;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Driver for device scanning, contains all of the scan state logic
 * as well as logic for converting peripherals into devices.
 */
public class DeviceScanner implements PassiveScanner.PassiveScanListener, BluetoothStateMonitor.BluetoothStateListener, TRAppLifecycleObserver.AppStateListener, SessionRequestListener {
    /**
     * Static flag shared by every instance; when false, logDebug and logException return at once,
     * but logSystem and logWarning still forward to SyncManager.
     */
    public static boolean debugLoggingEnabled = false;
    public static boolean isDebugLoggingEnabled(){
        return debugLoggingEnabled;
    }
    /**
     * Service UUID that getScanServiceUuids places in the scan filter when the discovery options
     * enable service UUID filtering.
     */
    public static final UUID bleServiceUuid = UUID.fromString("0000FEA7-0000-1000-8000-00805F9B34FB");

    /**
     * Info messages go through logDebug, so they are dropped whenever debugLoggingEnabled is
     * false.
     */
    public static void logInfo(String tag, String message, Object... args) {
        logDebug(tag, message, args);
    }

    /**
     * Errors go through logException, so they are also dropped when debugLoggingEnabled is false.
     */
    public static void logError(String source, Exception ex) {

        logException(source, ex);
    }

    /**
     * A varargs call with no extra arguments passes an empty array, not null, so String.format
     * runs on nearly every message. Any '%' in msgFormat is therefore read as a format specifier.
     * Formatting uses Locale.US, so numbers keep '.' as the decimal separator.
     */
    public static void logDebug(String source, String msgFormat, Object... args) {
        if (!debugLoggingEnabled) {
            return;
        }
        if (args != null) {
            AppLogger.debug(DeviceScanner.class, source, String.format(Locale.US, msgFormat, args));
        } else {
            AppLogger.debug(DeviceScanner.class, source, msgFormat);
        }
    }

    public static void logException(String source, Exception ex) {
        if (!debugLoggingEnabled) {
            return;
        }
        AppLogger.error(DeviceScanner.class, source, ex);
    }

    /**
     * Not gated by debugLoggingEnabled; the format and its arguments are passed to
     * SyncManager.logDebug unchanged.
     */
    public static void logSystem(String source, String msg, Object... args) {
        SyncManager.logDebug(DeviceScanner.class, source, msg, args);
    }

    public static void logWarning(String source, String msg, Object... args) {
        logSystem(source, msg, args);
    }


    /**
     * Devices keyed by serial number. handlePeripheralFound and updateDevice write to it,
     * reloadCredentialsFromDb and onSessionEnded remove from it, and startDiscovery clears it.
     */
    public final LongSparseArray<TRDevice> nearbyDevices = new LongSparseArray<TRDevice>();
    /**
     * Memo of isAuthCookieValid keyed by serial number. Both true and false results are stored, so
     * the database is read once per serial until startDiscovery or reloadCredentialsFromDb clears
     * the cache.
     */
    public final LongSparseArray<Boolean> authCookieCache = new LongSparseArray<Boolean>();
    /**
     * Memo of isBrokerCached. Its key is whatever value the caller passes, which here is a
     * peripheral key or a device's brokerSystemCode.
     */
    public final LongSparseArray<Boolean> brokerCache = new LongSparseArray<Boolean>();
    /**
     * Memo of lookupSystemCodeByOwner that stores only codes that were found, so misses query the
     * database again each time. startDiscovery does not clear it; reloadCredentialsFromDb does.
     */
    public final LongSparseArray<Long> systemCodeCache = new LongSparseArray<Long>();

    /**
     * Placeholder until startDiscovery converts the options' seconds value. The same value serves
     * as the update timer period, the minimum spacing checked in handleDiscoveryUpdateTimer and
     * the RSSI poll interval in onSessionReady.
     */
    public long updateFrequencyMs = 1000L;
    /**
     * Delay before the scan restart timer fires. getRemainingRestartTime subtracts the elapsed
     * scan time from it.
     */
    public long restartIntervalMs = 500L;
    /**
     * In seconds; handleDiscoveryUpdateTimer compares it with device.getElapsedSeconds for
     * disconnected devices only.
     */
    public float outOfRangeTimeout = 10.0f;
    /**
     * A device whose average RSSI is below this is left out of the reported list. This is separate
     * from the options' RSSI filter, which the scan filter and the new-device check use.
     */
    public int rssiThreshold = -120;
    /**
     * getTimeSinceLastUpdate measures from this value. startDiscoveryUpdateTimer resets it to 0,
     * so the difference becomes the full wall-clock time and the first update tick passes its
     * spacing guard.
     */
    public long lastScanRestartTime = 0L;
    /**
     * Set on every startScanning(String) call, including throttled ones; isScanningTooOften and
     * getRemainingRestartTime read it.
     */
    public long lastStartScanTime = 0L;
    /**
     * Updated only for beacons from the passive scan listener, not for session RSSI polls.
     */
    public long lastBeaconTime = 0L;
    public boolean ownerLookupEnabled = false;
    /**
     * Seconds taken from the options' noDeviceFoundTimeout; startNoDeviceFoundTimer multiplies it
     * by 1000.
     */
    public long scanDurationOffset = 0L;
    public long discoveryStartTime = 0L;
    /**
     * Size of the list sent in the last notification. It starts at 0, so an empty first update
     * does not count as a change.
     */
    public long lastDeviceCount;
    public long lastUpdateTime;
    /**
     * Copied from SyncManager.isInstanceReady at discovery start; while false, startScanning
     * always chooses active scanning.
     */
    public boolean passiveScanAllowed = false;
    /**
     * Start of the 30-second window in which startScanning(String) counts scan starts.
     */
    public long scanCheckStartTime = 0L;
    /**
     * Scan starts in the current window; reaching 5 throttles scanning.
     */
    public int scanCheckCount = 0;
    /**
     * Chosen per discovery from the options; together with beaconLoggingEnabled it decides which
     * beacons logBeaconIfEnabled stores.
     */
    public BeaconLoggingMode beaconLoggingMode = BeaconLoggingMode.Off;
    public boolean beaconLoggingEnabled = false;
    /**
     * These four values are stamped onto every BeaconRecord written during the current discovery.
     */
    public String scanId = "";
    public String libraryVersion = "";
    public String clientId = "";
    public String clientSecret = "";
    /**
     * Copied from the options at start. When set, BrokerPeripheralFilter drops any beacon that has
     * no matching auth cookie.
     */
    public boolean requiresAuthCookie;

    public final Context context;
    /**
     * Non-null only between startDiscovery and stopDiscovery. A pause keeps it, so resumeDiscovery
     * can restart with the same settings.
     */
    public PermissionFlag discoveryOptions;
    /**
     * Passed to BrokerSession quick-connect and quick-auth requests; when null,
     * processQuickConnectLogic skips both.
     */
    public SyncConfig brokerSessionOptions;
    public final PassiveScanner passiveScanner;
    /**
     * These three are built once per startDiscovery from discoveryOptions and reused by every
     * later scan start, including restarts and resumes.
     */
    public UUID[] serviceUuidFilter = null;
    public ScanSettings scanSettings = null;
    public ArrayList<PeripheralFilter> peripheralFilters = null;

    /**
     * Registers this instance for Bluetooth state changes and app foreground/background changes,
     * which drive resumeDiscovery and the switch between active and passive scanning.
     */
    public DeviceScanner(Context context, BluetoothStateMonitor bluetoothStateMonitor) {
        this.context = context;
        this.passiveScanner = new PassiveScanner(context);
        bluetoothStateMonitor.registerListener(this);
        TRAppLifecycleObserver.registerListener(this);
    }

    public final void kickScanRestartTimerDefaultDelay() {
        kickScanRestartTimerDefault(restartIntervalMs);
    }

    public final void kickScanRestartTimerDefault(long delayMillis) {
        kickScanRestartTimer(delayMillis, false);
    }

    public final void kickScanRestartTimer(long delayMillis, boolean withdrawPendingScan) {
        // A running background scan is left alone unless withdrawPendingScan forces scheduling.
        // startScanning(String) passes true when throttling, so its delayed restart is scheduled
        // either way.
        if (withdrawPendingScan || !passiveScanner.isBackgroundScanActive()) {
            if (discoveryOptions == null) {
                logDebug("kickScanRestartTimer", "Scan has been stopped, do not kick scan timer.");
                return;
            }

            // Both clocks are captured only for the log. For example, a 500 ms timer that fires
            // after 520 ms logs a delta of -20 alongside the monotonic elapsed time.
            final long realStartTime = System.currentTimeMillis();
            final long nanoStartTime = System.nanoTime();
            final long expectedDelayMs = delayMillis;
            logDebug("kickScanRestartTimer", "Kicking scan restart timer to fire in: " + delayMillis + " millis.");

            WatchdogTimer.start("TRDeviceScanner.ScanRestartTimerId", delayMillis, null, new WatchdogTimer.TimerCallback() {
                @Override
                public void onTimer(WatchdogTimer timer, Object tag) {
                    long realEndTime = System.currentTimeMillis();
                    final long nanoEndTime = System.nanoTime();
                    long timeDiff = realEndTime - realStartTime;
                    logInfo("kickScanRestartTimer.onTimer", "Timer fired in " + timeDiff + " millis. Delta from desired fire time: " + (expectedDelayMs - (timeDiff)) + " millis., nanoDiff: " + (nanoEndTime - nanoStartTime), new Object[0]);
                    // Goes through the static trampoline, which calls restartScan on this
                    // instance.
                    DeviceScanner.restartScanFromTimer(DeviceScanner.this);
                }
            });
        }
    }
    /**
     * Ids of devices whose session ended with a non-Bluetooth error; quick connect and quick auth
     * skip them. updateDevice and a completed session interrupt take an id off the list.
     */
    public final ArrayList<String> removedDeviceAddresses = new ArrayList<String>();
    /**
     * Addresses already written to the beacon log during this discovery, used in First mode.
     * Access is synchronized on the list itself because filters can run off the caller's thread.
     */
    public final ArrayList<String> processedAddresses = new ArrayList<String>();

    /**
     * Always stops the current scan first, then takes one of three paths. On a Bluetooth error it
     * reports a fatal error and stops discovery. If a scan started less than 6 s ago on API 24+,
     * it reschedules for the rest of the restart interval: for example, 500 ms interval minus 200
     * ms elapsed gives 300 ms. Otherwise it starts a new scan. Exceptions are logged, not thrown.
     */
    public final void restartScan() {
        try {
            if (discoveryOptions == null) {
                logDebug("restartScan", "Scan has been stopped, do not restart it.");
                return;
            }

            passiveScanner.stopScan();

            TRError bluetoothError = getBluetoothError();
            if (bluetoothError != null) {
                logDebug("restartScan", "Bluetooth error, stopping scan");
                notifyDiscoveryError(discoveryOptions, true, bluetoothError);
                stopDiscovery();
            } else if (isScanningTooOften()) {
                kickScanRestartTimerDefault(getRemainingRestartTime());
            } else {
                startScanning("restartScan");
            }
        } catch (Exception e) {
            logException("restartScan", e);
        }
    }

    /**
     * The preconditions are checked in order: database initialized, Bluetooth, then location
     * permission. Each failure goes to the new options' listener as a fatal error and returns
     * before any state changes, so a discovery already running is left untouched.
     */
    public void startDiscovery(PermissionFlag options, SyncConfig brokerSessionOptions) {
        if (!TrDatabase.getInstance().isInitialized()) {
            notifyDiscoveryError(options, true, new TRError(FrameworkErrorCode.TRFrameworkErrorApiNotInitialized));
            return;
        }

        // Check bluetooth status right away and report any error to the caller.
        TRError bluetoothError = getBluetoothError();
        // getBluetoothError returns null while scanning is not allowed, so in the background with
        // SyncManager ready this check is skipped.
        if (bluetoothError != null) {
            notifyDiscoveryError(options, true, bluetoothError);
            return;
        }

        boolean isLicensed = SyncManager.isInstanceReady();

        // Check to ensure that permission to access location has been granted.
        TRError locationPermissionError = TRError.locationPermissionError(context, isLicensed);
        // isLicensed is passed through so the permission check can depend on whether SyncManager
        // is ready.
        if (locationPermissionError != null) {
            notifyDiscoveryError(options, true, locationPermissionError);
            return;
        }

        // cancel existing discovery
        if (discoveryOptions != null && discoveryOptions != options) {
            // A discovery already running under different options gets a fatal cancelled error on
            // its own listener; passing the same options again does not.
            notifyDiscoveryError(discoveryOptions, true, new TRError(FrameworkErrorCode.TRFrameworkErrorDiscoveryCancelled));
        }

        // setup discovery options
        this.discoveryOptions = options;
        // From here on, options and discoveryOptions are the same object, so the reads below may
        // use either.
        this.brokerSessionOptions = brokerSessionOptions;
        // Converts seconds to milliseconds and truncates; an update frequency of 1.5 becomes 1500
        // ms and 0.0005 becomes 0.
        this.updateFrequencyMs = (long) (options.getUpdateFrequency() * 1000);
        this.restartIntervalMs = (long) (discoveryOptions.getScanRestartInterval() * 1000);
        this.outOfRangeTimeout = discoveryOptions.getOutOfRangeTimeout();
        this.rssiThreshold = discoveryOptions.getRssiThreshold();
        // An explicit Boolean in the options wins; null falls back to the database's
        // include-owner-permissions setting.
        if (discoveryOptions.getOwnerLookupEnabled() != null) {
            this.ownerLookupEnabled = discoveryOptions.getOwnerLookupEnabled();
        } else {
            this.ownerLookupEnabled = TrDatabase.getInstance().getIncludeOwnerPermissions();
        }
        this.scanDurationOffset = discoveryOptions.noDeviceFoundTimeout;
        this.beaconLoggingMode = discoveryOptions.getBeaconLoggingMode();
        this.beaconLoggingEnabled = SyncManager.isOperationAllowed(FrameworkFeature.BeaconLogging);
        // A fresh random id per discovery, used to group beacon records and shown in the start
        // log.
        this.scanId = ByteUtils2.randomId();
        this.libraryVersion = "3.4.0.256";
        this.clientId = DeviceInfo.getClientId();
        this.clientSecret = DeviceInfo.getClientSecret();
        // These helpers read discoveryOptions, so they must run after the assignment above. Run
        // earlier, they would yield only the broker filter and null settings and UUIDs.
        peripheralFilters = buildPeripheralFilters();
        scanSettings = getScanSettings();
        serviceUuidFilter = getScanServiceUuids();
        this.passiveScanAllowed = isLicensed;

        this.discoveryStartTime = System.currentTimeMillis();
        if (discoveryOptions != null) {
            discoveryOptions.startTime = lastStartScanTime;
        }

        // clear out existing list of devices & cookie caches
        this.nearbyDevices.clear();
        // Cookie and broker answers are re-read for each discovery. systemCodeCache is not cleared
        // here.
        this.authCookieCache.clear();
        this.brokerCache.clear();
        this.removedDeviceAddresses.clear();
        this.requiresAuthCookie = discoveryOptions.isAuthCookieRequired();

        discoveryOptions.startTime = System.currentTimeMillis();
        // Clearing processed addresses makes First-mode beacon logging record each address once
        // per discovery.
        processedAddresses.clear();
        passiveScanner.setDiscoveryActive(true);

        // Start scanning.
        logSystem("startDiscovery", String.format(Locale.US, "Scan Started, OutOfRangeTimeout: %f, UpdateFrequency: %f, RSSI Filter: %d, RSSI Avg Param: %f, ScanId: %s, BeaconLoggingMode: %s", options.getOutOfRangeTimeout(), options.getUpdateFrequency(), options.getRssiFilter(), options.getRssiAverageParam(), scanId, beaconLoggingMode));
        // Each existing session's peripheral is fed back through handlePeripheralFound, so
        // connected devices re-enter the just-cleared nearbyDevices before any scan result
        // arrives.
        refreshAllSessionRssi();
        startScanning("startDiscovery");

        // Start our update timer.
        startDiscoveryUpdateTimer();

        // Notify listeners that discovery started.
        notifyDiscoveryStarted(discoveryOptions);
        // Arms the restart timer even while a scan runs; the no-device timer then counts from this
        // point.
        kickScanRestartTimerDefaultDelay();
        startNoDeviceFoundTimer();
    }

    /**
     * Counts scan starts in a 30-second window. Example: starts at 0, 5, 10, 15 and 20 s bring the
     * count to 5 at 20 s, so delay = 0 + 30000 - 20000 + 1000 = 11000 ms. The error is reported as
     * non-fatal and a forced restart is scheduled. A start 30 s or more after the window began
     * resets the count to 1.
     */
    public final void startScanning(String source) {
        this.lastStartScanTime = System.currentTimeMillis();
        logSystem("executeScan", "Start Scanning Now from: " + source);

        if (scanCheckCount == 0) {
            scanCheckStartTime = System.currentTimeMillis();
            scanCheckCount = 1;
        } else {
            long timeWindow = System.currentTimeMillis() - scanCheckStartTime;
            if (timeWindow < 30000) {
                scanCheckCount++;
            } else {
                scanCheckStartTime = System.currentTimeMillis();
                scanCheckCount = 1;
            }
        }

        logDebug("executeScan","ScanCheckCount: " + scanCheckCount + ", ScanCheckStartTime: " + TimeFormatter.format(this.scanCheckStartTime));
        if (scanCheckCount >= 5) {
            logDebug("executeScan", "WARNING - System is not scanning!!!");
            long delay = scanCheckStartTime + 30000 - System.currentTimeMillis() + 1000;
            TRError tooFrequentlyError = new TRError(FrameworkErrorCode.TRFrameworkErrorScanningTooFrequently);
            tooFrequentlyError.setSuggestion("Scanning too frequently, scan will automatically resume in " + delay + " milliseconds.");
            notifyDiscoveryError(discoveryOptions, false, tooFrequentlyError);
            kickScanRestartTimer(delay, true);
        } else  {
            startScanning();
        }
    }

    /**
     * True only on API 24+ when a scan start was recorded less than 6000 ms ago.
     * timeSinceLastBeacon is computed only for the log line.
     */
    public final boolean isScanningTooOften() {
        // If we've scanned in the last 6 seconds, do not try to restart again.
        boolean is9310Firmware = false;
        long timeSinceLastStartScan = 0;
        long timeSinceLastBeacon = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (lastStartScanTime != 0L) {
                timeSinceLastStartScan = System.currentTimeMillis() - lastStartScanTime;

                if (timeSinceLastStartScan < 6000) {
                    logDebug("executeScan", " ****** WARNING! We might be scanning too often!!! ****** ");
                    is9310Firmware = true;
                }
            }

            if (lastBeaconTime != 0L) {
                timeSinceLastBeacon = System.currentTimeMillis() - lastBeaconTime;
            }
        }

        logDebug("isScanningTooOften", is9310Firmware + ", timeSinceLastStartScan: " + timeSinceLastStartScan + ", timeSinceLastBeacon: " + timeSinceLastBeacon);
        return is9310Firmware;
    }

    /**
     * On API levels below 24, or before any scan start, the elapsed time is 0 and the full
     * restartIntervalMs is returned.
     */
    public final long getRemainingRestartTime() {
        long ellapsedScanTime = 0;
        if (Build.VERSION.SDK_INT >= 24 && lastStartScanTime != 0L) {
            ellapsedScanTime = System.currentTimeMillis() - lastStartScanTime;
        }
        return restartIntervalMs - ellapsedScanTime;
    }

    /**
     * Unlike stopDiscovery, this keeps discoveryOptions, the caches, the device list and the
     * no-device timer, so resumeDiscovery can continue the same discovery.
     */
    public void pauseDiscovery() {
        logSystem("pauseDiscovery","Pausing discovery");
        if (discoveryOptions == null) {
            return;
        }
        interruptAllSessions();
        stopDiscoveryUpdateTimer();
        stopScanRestartTimer();
        stopPassiveScanningSwitchTimer();
        passiveScanner.stopScan();
        notifyDiscoveryPaused(discoveryOptions);
    }

    /**
     * Reuses the filters, settings and caches from startDiscovery without re-reading the options.
     * Starting the update timer again also resets lastScanRestartTime.
     */
    public void resumeDiscovery() {
        logSystem("resumeDiscovery","Resuming discovery");
        if (discoveryOptions == null) {
            return;
        }
        refreshAllSessionRssi();
        startScanning("resumeDiscovery");
        startDiscoveryUpdateTimer();
        notifyDiscoveryResumed(discoveryOptions);
        kickScanRestartTimerDefaultDelay();
    }

    /**
     * Every open broker session is interrupted or closed, whatever device it belongs to.
     */
    public final void interruptAllSessions() {
        for (BrokerSession session : BrokerSession.getAllSessions()) {
            session.interruptPeripheralOrClose();
        }
    }

    /**
     * The options are captured before being nulled so the ended notification reaches the listener
     * of the discovery just stopped. Nulling them makes later timer and session callbacks that
     * check discoveryOptions return early.
     */
    public void stopDiscovery() {
        logSystem("stopDiscovery", "Stopping discovery");
        interruptAllSessions();
        stopDiscoveryUpdateTimer();
        stopScanRestartTimer();
        stopNoDeviceFoundTimer();
        stopPassiveScanningSwitchTimer();
        if (discoveryOptions != null) {
            discoveryOptions.stopTime = System.currentTimeMillis();
        }
        PermissionFlag oldOptions = discoveryOptions;
        discoveryOptions = null;
        passiveScanner.stopScan();
        notifyDiscoveryEnded(oldOptions);
    }

    public final void startDiscoveryUpdateTimer() {
        // Cancelling first keeps a single update timer under the shared id when startDiscovery or
        // resumeDiscovery is called again.
        stopDiscoveryUpdateTimer();
        lastScanRestartTime = 0;
        WatchdogTimer timer = new WatchdogTimer("TRDeviceScanner.DiscoveryUpdateTimerId", updateFrequencyMs, true, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                runDiscoveryUpdateTimer(DeviceScanner.this);
            }
        });
        timer.start();
    }

    /**
     * Static trampoline used by the update timer's callback.
     */
    public static void runDiscoveryUpdateTimer(DeviceScanner ref) {
        ref.handleDiscoveryUpdateTimer();
    }

    /**
     * Example: a noDeviceFoundTimeout of 15 gives 15000 ms. The timer is cancelled when a
     * non-empty list is passed to notifyNearbyDeviceListChanged, or by stopDiscovery.
     */
    public final void startNoDeviceFoundTimer() {
        long scanDuration = scanDurationOffset * 1000L;
        WatchdogTimer.start("Discovery_NoDeviceFoundTimer", scanDuration, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                onNoDevicesTimer(timer, tag);
            }
        });
    }

    /**
     * Fixed 30-second grace period after the app goes to the background before passive scanning is
     * considered.
     */
    public final void startPassiveScanningSwitchTimer() {
        long switchDuration = 30000;
        WatchdogTimer.start("PassiveScanningSwitch_TimerID", switchDuration, null, new WatchdogTimer.TimerCallback() {
            @Override
            public void onTimer(WatchdogTimer timer, Object tag) {
                onPassiveScanningSwitchTimer(timer, tag);
            }
        });
    }

    public final void stopDiscoveryUpdateTimer() {
        WatchdogTimer.cancel("TRDeviceScanner.DiscoveryUpdateTimerId");
    }

    public final void stopNoDeviceFoundTimer() {
        WatchdogTimer.cancel("Discovery_NoDeviceFoundTimer");
    }

    public final void stopScanRestartTimer() {
        WatchdogTimer.cancel("TRDeviceScanner.ScanRestartTimerId");
    }

    public final void stopPassiveScanningSwitchTimer() {
        WatchdogTimer.cancel("PassiveScanningSwitch_TimerID");
    }

    public final long getTimeSinceLastUpdate() {
        return System.currentTimeMillis() - this.lastScanRestartTime;
    }

    /**
     * Static trampoline used by the restart timer's callback.
     */
    public static void restartScanFromTimer(DeviceScanner ref) {
        ref.restartScan();
    }

    /**
     * The listener is called on the timer's thread, because notifyNoDevicesFound does not post to
     * the main thread.
     */
    private void onNoDevicesTimer(WatchdogTimer timer, Object tag) {
        notifyNoDevicesFound(discoveryOptions);
    }

    private void onPassiveScanningSwitchTimer(WatchdogTimer timer, Object tag) {
        // A pause followed by a resume makes startScanning choose the scan type again; in the
        // background it picks passive when passive scanning is allowed.
        if (discoveryOptions != null && !passiveScanner.isPassiveScanning()) {
            // Restart discovery so that it picks up the passive scan mode.
            pauseDiscovery();
            resumeDiscovery();
        }
    }

    /**
     * Bluetooth is checked only when isScanAllowed is true. Otherwise the result is null, so
     * background ticks and restarts do not stop discovery over Bluetooth state.
     */
    public final TRError getBluetoothError() {
        return isScanAllowed() ? TRError.bluetoothError(context) : null;
    }

    /**
     * RSSI polling results and session peripherals use isPassiveScan false, so they do not move
     * lastBeaconTime.
     */
    public final void refreshAllSessionRssi() {
        for (BrokerSession session : BrokerSession.getAllSessions()) {
            handlePeripheralFound(session.peripheral, false);
        }
    }

    /**
     * Active scanning is used below API 26, when passive scanning is not allowed, or while the app
     * is in the foreground. Otherwise a passive background scan delivers results to
     * DKPassiveScanReceiver.
     */
    public final void startScanning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !passiveScanAllowed || TRAppLifecycleObserver.getCurrentAppState() == AppState.Foreground) {
            startActiveScanning();
        } else {
            startPassiveBackgroundScanning();
        }
    }

    public final void startPassiveBackgroundScanning() {
        logSystem("startPassiveBackgroundScanning", "Starting passive background scan");
        passiveScanner.startPassiveScan(DKPassiveScanReceiver.class, context, new ScanCallback(), serviceUuidFilter, scanSettings, peripheralFilters, this);
    }

    /**
     * The RSSI filter is added only when discovery options exist; the broker filter is always
     * added, after it.
     */
    public final ArrayList<PeripheralFilter> buildPeripheralFilters() {
        ArrayList<PeripheralFilter> filters = new ArrayList<PeripheralFilter>();
        if (discoveryOptions != null) {
            filters.add(new RssiPeripheralFilter(discoveryOptions));
        }

        filters.add(new BrokerPeripheralFilter());

        return filters;
    }

    public final ScanSettings getScanSettings() {
        // A null result is passed straight to the scanner when no discovery options are set.
        return discoveryOptions != null ? discoveryOptions.getScanSettings() : null;
    }

    public final UUID[] getScanServiceUuids() {
        // Returns null, not an empty array, when filtering is off or no discovery is running.
        return discoveryOptions != null && discoveryOptions.isServiceUuidFilterEnabled() ? new UUID[] { bleServiceUuid } : null;
    }

    /**
     * True in the foreground, and also in any state while the SyncManager instance is not ready.
     */
    public final boolean isScanAllowed() {
        return (TRAppLifecycleObserver.getCurrentAppState() == AppState.Foreground || !SyncManager.isInstanceReady());
    }

    public final void startActiveScanning() {
        logSystem("startActiveScanning", "Starting active scan");
        passiveScanner.startActiveScan(new ScanCallback(), serviceUuidFilter, scanSettings, peripheralFilters, this);
    }

    @Override
    public void onIdleModeChanged(boolean isIdle) {

    }

    /**
     * Coming to the foreground cancels the pending switch, and a running passive scan is replaced
     * by an active one through a pause and resume. Going to the background only starts the
     * 30-second switch timer.
     */
    @Override
    public void onAppStateChanged(AppState appState) {
        switch (appState) {
            case Foreground:
                stopPassiveScanningSwitchTimer();
                if (discoveryOptions != null && passiveScanner.isPassiveScanning()) {
                    pauseDiscovery();
                    resumeDiscovery();
                }
                break;
            case Background:
                startPassiveScanningSwitchTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothStateChanged(Integer state) {
        // Only STATE_ON resumes discovery, and only while one exists; a null or any other state is
        // ignored. The null check must come before the comparison, which unboxes the Integer.
        if (discoveryOptions != null && state != null && state == BluetoothAdapter.STATE_ON) {
            resumeDiscovery();
        }
    }

    @Override
    public void onPassiveScanPeripheral(PassiveScanner passiveScanner, UUPeripheral peripheral) {
        // Passive results count as beacons, so this path updates lastBeaconTime.
        handlePeripheralFound((TrPeripheral)peripheral, true);
    }

    /**
     * Uses a strict comparison: with a threshold of -90, an RSSI of -90 is ignored once and -89 is
     * discovered. handlePeripheralFound admits new devices at RSSI >= the same option value.
     */
    public class RssiPeripheralFilter implements PeripheralFilter {
        @Override
        public PeripheralFilter.FilterResult filter(UUPeripheral peripheral) {
            if (peripheral.getRssi() > threshold) {
                return PeripheralFilter.FilterResult.Discover;
            }

            return PeripheralFilter.FilterResult.IgnoreOnce;
        }

        /**
         * Taken from the options' RSSI filter when the filter is built in startDiscovery; later
         * changes to the options do not reach it.
         */
        public int threshold;

        public RssiPeripheralFilter(PermissionFlag flags) {
            this.threshold = flags.getRssiFilter();
        }
    }

    /**
     * Peripherals that are not TrPeripheral, or not brokers, are ignored forever. Each broker
     * beacon is then logged. When auth cookies are required, the beacon must also have an auth
     * cookie, partial beacons get their key from the owner lookup, and the resulting key must pass
     * isBrokerCached.
     */
    public class BrokerPeripheralFilter implements PeripheralFilter {
        @Override
        public PeripheralFilter.FilterResult filter(UUPeripheral peripheral) {
            if (!(peripheral instanceof TrPeripheral)) {
                return PeripheralFilter.FilterResult.IgnoreForever;
            }

            TrPeripheral trPeripheral = (TrPeripheral)peripheral;
            if (!trPeripheral.isBrokerPeripheral()) {
                if (isDebugLoggingEnabled()) {
                    logInfo("handlePeripheralFound", "Beacon from " + peripheral.getAddress() + " is not a valid broker.");
                }
                return PeripheralFilter.FilterResult.IgnoreForever;
            }

            // Logging happens before the credential checks, so beacons later rejected for missing
            // cookies are still recorded.
            logBeaconIfEnabled(trPeripheral, true);

            // Computed even when cookies are not required, which fills authCookieCache for this
            // serial.
            boolean checkAuthCookie = isAuthCookieValid(trPeripheral.getSerialNumber(), trPeripheral.getKey());
            if (requiresAuthCookie) {
                if (!checkAuthCookie)   {
                    logWarning("handlePeripheralFound", "Found no auth cookie for device " + peripheral.getAddress() + ", " + peripheral.getName());
                    return PeripheralFilter.FilterResult.IgnoreForever;
                } else if (!trPeripheral.isIdentified())	{
                    // Got a partial beacon. Lookup the system code.
                    Long systemCode = lookupSystemCodeByOwner(trPeripheral.getSerialNumber());
                    // When the owner lookup finds a code, the peripheral's key is replaced so the
                    // broker check below uses it; otherwise the beacon's own key is checked.
                    if (systemCode != null) {
                        trPeripheral.setKey(systemCode);
                    }
                }

                if (!isBrokerCached(trPeripheral.getKey())) {
                    logWarning("handlePeripheralFound", "Found no system auth cookie for device " + peripheral.getAddress() + ", " + peripheral.getName());
                    return PeripheralFilter.FilterResult.IgnoreForever;
                }
            }

            return PeripheralFilter.FilterResult.Discover;
        }
    }

    /**
     * Finds the device by serial number. A partial beacon from an unknown device is dropped but
     * still pushes the restart timer back. An existing device is always updated; a new one is
     * added only when its RSSI reaches the options' RSSI filter. Every accepted update also runs
     * the intent-region check.
     */
    public final void handlePeripheralFound(TrPeripheral peripheral, boolean isPassiveScan) {
        // Store time of last beacon.
        if (isPassiveScan) {
            this.lastBeaconTime = System.currentTimeMillis();
        }

        logDebug("handlePeripheralFound", "Got beacon from: " + peripheral.toString() + ", appState: " + TRAppLifecycleObserver.getAppStateName() + ", isLocked: " + TRAppLifecycleObserver.isDeviceLocked());

        // Look up existing device by serial number.
        boolean isBroker = peripheral.isIdentified();
        // A partial beacon's serial can still match a device already known from a full beacon, so
        // such updates are accepted.
        long serialNumber = peripheral.getSerialNumber();
        TRDevice device = nearbyDevices.get(serialNumber);
        if (device == null) {
            // If we don't have an existing entry, discard partial beacons.
            if (!isBroker) {
                logSystem("handlePeripheralFound", "Received a partial beacon for device " + peripheral.getAddress() + ", " + peripheral.getName());
                kickScanRestartTimerDefaultDelay();
                return;
            }
        }

        // Beacon was matched to either a new device or an existing device, process it.
        boolean newDevice = (device == null);
        if (device == null) {
            device = new TRDevice();
        }

        if (discoveryOptions != null) {
            int rssiFilterThreshold = discoveryOptions.getRssiFilter();
            // Example with a filter of -80: a new device at -85 is ignored, while a known device
            // at -85 is still updated. With discoveryOptions null, nothing is stored.
            if (!newDevice || peripheral.getRssi() >= rssiFilterThreshold) {
                // Update device stats.
                device.update(peripheral,null, discoveryOptions);

                // Update device list.
                nearbyDevices.put(device.getSerialNumberAsLong(), device);

                // Each accepted beacon pushes the restart timer back by restartIntervalMs; it is
                // not scheduled while a background scan is active.
                kickScanRestartTimerDefaultDelay();

                processIntentToOpen(device);
            } else {
                logDebug("handlePeripheralFound", "New beacon from device " + device.getDeviceId() + " not above RSSI threshold, ignoring");
            }
        }
    }

    /**
     * Static trampoline to isAuthCookieValid.
     */
    public static boolean checkAuthCookie(DeviceScanner ref, long serialNumber, long systemCode) {
        return ref.isAuthCookieValid(serialNumber, systemCode);
    }

    /**
     * The user cookie found by serial is checked first. The system cookie found by systemCode is
     * checked only when owner lookup is enabled and no user cookie exists. The result is cached by
     * serial alone, so a later call with a different systemCode for the same serial reuses the
     * first answer.
     */
    public final boolean isAuthCookieValid(final long serialNumber, final long systemCode) {
        Boolean hasEntry = authCookieCache.get(serialNumber);
        if (hasEntry == null) {
            boolean hasUserAuthCookie = TrDatabase.getInstance().hasCookieTypeAndSerial(52, serialNumber);
            boolean hasSystemAuthCookie = false;
            if (ownerLookupEnabled && !hasUserAuthCookie) {
                hasSystemAuthCookie = TrDatabase.getInstance().hasCookieTypeAndSystem(51, systemCode);
            }
            hasEntry = hasUserAuthCookie || hasSystemAuthCookie;
            authCookieCache.put(serialNumber, hasEntry);
        }
        return hasEntry;
    }

    /**
     * Static trampoline to isBrokerCached.
     */
    public static boolean isBrokerCachedStatic(DeviceScanner ref, long serialNumber) {
        return ref.isBrokerCached(serialNumber);
    }

    /**
     * The result of the database's system auth cookie check is cached under the value passed in,
     * whether true or false.
     */
    public final boolean isBrokerCached(final long serialNumber) {
        Boolean hasEntry = brokerCache.get(serialNumber);
        if (hasEntry == null) {
            hasEntry = TrDatabase.getInstance().hasSystemAuthCookie(serialNumber);
            brokerCache.put(serialNumber, hasEntry);
        }
        return hasEntry;
    }

    /**
     * Static trampoline to lookupSystemCodeByOwner.
     */
    public static Long lookupSystemCode(DeviceScanner ref, long serialNumber) {
        return ref.lookupSystemCodeByOwner(serialNumber);
    }

    /**
     * Resolves the cookie found by serial to its owner id, then the owner id to a system code by
     * name. Any missing step returns null without caching, so the next call tries again.
     */
    public final Long lookupSystemCodeByOwner(final long serialNumber) {
        Long hasEntry = systemCodeCache.get(serialNumber);
        if (hasEntry == null) {
            CookieRecord cookieRecord = TrDatabase.getInstance().getCookieByTypeAndSerial(52, serialNumber);
            if (cookieRecord ==  null) {
                return null;
            }

            String oid = cookieRecord.getOwnerId();
            if (oid == null){
                return null;
            }

            hasEntry = TrDatabase.getInstance().findSystemCodeByName(oid);
            if (hasEntry != null) {
                logSystem("lookupSystemCode", "Received a partial beacon for device " + serialNumber + ", Found system code by owner: " + hasEntry);
                systemCodeCache.put(serialNumber, hasEntry);
            }
        }
        return hasEntry;
    }

    /**
     * Does nothing unless a listener exists and the device carries the matching enter or exit
     * flag. The device goes through filterDevices first, so each listener call receives a
     * per-cookie copy; a device with two cookies produces two calls. Both enter and exit can fire
     * for the same device.
     */
    public final void processIntentToOpen(final TRDevice device) {
        if (discoveryOptions != null) {
            final boolean hasEnteredListener = discoveryOptions.getEnteredIntentRegionListener() != null;
            final boolean shouldNotifyForEnter = (hasEnteredListener && device.isDidEnterIntentRegion());

            final boolean hasExitedListener = discoveryOptions.getExitedIntentRegionListener() != null;
            final boolean shouldNotifyForExit = (hasExitedListener && device.isDidExitIntentRegion());

            if (shouldNotifyForEnter || shouldNotifyForExit) {
                ArrayList<TRDevice> deviceList = new ArrayList<TRDevice>();
                deviceList.add(device);

                ArrayList<TRDevice> filteredList = filterDevices(discoveryOptions, deviceList);
                if (filteredList != null) {
                    for (TRDevice filteredDevice : filteredList) {
                        if (shouldNotifyForEnter) {
                            if (debugLoggingEnabled) {
                                logDebug("processIntentToOpen", "Device " + filteredDevice.getDeviceId() + " entered intent region");
                            }
                            notifyDeviceEnteredIntentRegion(discoveryOptions, filteredDevice);
                        }

                        if (shouldNotifyForExit) {
                            if (debugLoggingEnabled) {
                                logDebug("processIntentToOpen", "Device " + filteredDevice.getDeviceId() + " left intent region");
                            }
                            notifyDeviceExitedIntentRegion(discoveryOptions, filteredDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so overlapping ticks from the timer run one at a time.
     */
    public final synchronized void handleDiscoveryUpdateTimer() {
        try {
            long currentTime = getTimeSinceLastUpdate();
            // Skips a tick that comes sooner than updateFrequencyMs after lastScanRestartTime.
            if (currentTime < updateFrequencyMs) {
                logDebug("handleDiscoveryUpdateTimer", "Discovery update timer is firing too often! Frequency is " + updateFrequencyMs + ", and time since last fire was " + currentTime);
                return;
            }
            if (discoveryOptions != null) {
                logDebug("handleDiscoveryUpdateTimer", "Time: " + TimeFormatter.format(System.currentTimeMillis()));
                TRError bluetoothError = getBluetoothError();
                // A Bluetooth error seen here is fatal: it is reported and discovery is stopped.
                if (bluetoothError != null) {
                    logDebug("handleDiscoveryUpdateTimer", "Bluetooth error, stopping scan");
                    notifyDiscoveryError(discoveryOptions, true, bluetoothError);
                    stopDiscovery();
                    return;
                }

                long globalDiff = System.currentTimeMillis() - discoveryStartTime;
                boolean outOfRange = false;
                StringBuilder devicesLog = new StringBuilder();
                devicesLog.append(String.format(Locale.US, "\n\n ***** Discovery Update Timer ***** "));
                devicesLog.append(String.format(Locale.US, "\n Last Update: %s, Scan Duration: %s", TimeFormatter.format(lastUpdateTime), TimeFormatter.formatDuration(globalDiff, false)));
                ArrayList<TRDevice> outgoingDevices = new ArrayList<TRDevice>();

                for (int i = 0; i < nearbyDevices.size(); i++) {
                    TRDevice device = nearbyDevices.valueAt(i);
                    // Example: with outOfRangeTimeout 10, a disconnected device last seen 12.5 s
                    // ago times out. A connected device never times out by age, because timedOut
                    // requires Disconnected.
                    float timeSinceUpdate = device.getElapsedSeconds();
                    UUPeripheral.ConnectionState connectionState = UUPeripheral.ConnectionState.Disconnected;
                    // A device without a peripheral is treated as disconnected.
                    UUPeripheral peripheral = device.getPeripheral();
                    boolean disconnected;

                    if (peripheral != null) {
                        connectionState = peripheral.getConnectionState(context);
                    }

                    disconnected = connectionState == UUPeripheral.ConnectionState.Disconnected;
                    boolean timedOut = disconnected && timeSinceUpdate > outOfRangeTimeout;
                    boolean rssiBelowThreshold = device.getAverageRssiInt() < rssiThreshold;
                    devicesLog.append(String.format(Locale.US, "\n %s, rssi: %d, %s, timeSinceUpdate: %.2f, outOfRange: %d, rssiBelowThreshold: %d, DoorOpen: %d, DoorUnlocked: %d, PrivacyBolt: %d, RTC Reset Required: %d",
                            device.getDeviceId(), device.getAverageRssiInt(), connectionState.toString(), timeSinceUpdate, timedOut ? 1 : 0, rssiBelowThreshold ? 1 : 0, device.isDoorOpen() ? 1 : 0, device.isDoorUnlocked() ? 1 : 0, device.isPrivacyBoltEngaged() ? 1 : 0, device.isRtcResetRequired() ? 1 : 0));

                    // Devices left out of the report are not removed from nearbyDevices; they are
                    // only skipped in this tick's list.
                    if (!timedOut && !rssiBelowThreshold) {
                        outgoingDevices.add(device);
                    }

                    // Despite its name, outOfRange marks any change: a device excluded this tick,
                    // or one updated after the last notification time.
                    if ((timedOut || rssiBelowThreshold) || device.getLastUpdatedTime() > lastUpdateTime) {
                        outOfRange = true;
                    }
                }

                // Example: 3 devices last time and 2 now counts as a change even if no device flag
                // set outOfRange.
                long currentDeviceCount = outgoingDevices.size();
                boolean deviceCountChanged = lastDeviceCount != currentDeviceCount;
                if (deviceCountChanged) {
                    logDebug("handleDiscoveryUpdateTimer", "Device count changed from last update, triggering notify to UI");
                    outOfRange = true;
                }

                devicesLog.append(String.format(Locale.US, "\n %sChanges since last update", outOfRange ? "" : "No "));

                logDebug("handleDiscoveryUpdateTimer", "\n\n" + devicesLog.toString() + "\n\n");

                if (outOfRange) {
                    // lastUpdateTime moves only when a notification is sent, so device update
                    // times are compared with the last notification, not the last tick.
                    lastUpdateTime = System.currentTimeMillis();
                    lastDeviceCount = currentDeviceCount;
                    notifyNearbyDeviceListChanged(discoveryOptions, outgoingDevices);
                }
            }
        } catch (Exception e) {
            logException("handleDiscoveryUpdateTimer", e);
        }
    }

    /**
     * Sorts the given list in place with the RSSI comparator (ascending false) before filtering;
     * filterDevices keeps that order.
     */
    public final ArrayList<TRDevice> sortAndFilterDevices(PermissionFlag options, ArrayList<TRDevice> devices) {
        boolean ascending = false;
        Collections.sort(devices, TRDevice.rssiComparator(ascending));
        return filterDevices(options, devices);
    }


    /**
     * Gathers each device's owner cookies by serial and, when owner lookup is enabled, its system
     * cookies by brokerSystemCode. Every cookie produces a new TRDevice carrying that cookie, so
     * one physical device can appear several times. A device without cookies is kept as is only
     * when the options do not require auth cookies.
     */
    public final ArrayList<TRDevice> filterDevices(PermissionFlag options, ArrayList<TRDevice> devices)
    {
        ArrayList<TRDevice> filteredDevices = new ArrayList<TRDevice>();

        // Import cookies onto devices, filter out devices that don't have cookies.
        for (TRDevice device : devices) {
            ArrayList<CookieRecord> cookieList = new ArrayList<CookieRecord>();
            ArrayList<CookieRecord> cookies = TrDatabase.getInstance().getCookiesBySerialNumber(device.getSerialNumberAsLong());
            boolean hasOwnerCookie = false;
            boolean hasSystemCookie = false;
            if (cookies != null) {
                cookieList.addAll(cookies);
                hasOwnerCookie = (cookies.size() > 0);
            }

            if (ownerLookupEnabled) {
                cookies = TrDatabase.getInstance().getCookiesBySystemCode(device.brokerSystemCode);
                if (cookies != null) {
                    cookieList.addAll(cookies);
                    hasSystemCookie = (cookies.size() > 0);
                }
            }

            if (cookieList.size() > 0) {
                for (CookieRecord cookie : cookieList) {
                    TRDevice newDevice = new TRDevice();
                    newDevice.update(device.getPeripheral(), cookie, options);
                    newDevice.updateFrom(device);
                    // Every copy of a device carries the same two flags: whether serial-based
                    // cookies were found and whether system-code cookies were found.
                    newDevice.setHasKdp(hasOwnerCookie);
                    newDevice.setHasKop(hasSystemCookie);
                    filteredDevices.add(newDevice);
                }
            } else if (!options.isAuthCookieRequired()) {
                filteredDevices.add(device);
            }
        }

        return filteredDevices;
    }

    /**
     * Listener callbacks are posted to the main thread, each inside a try so a listener exception
     * is logged. The internal start listener, by contrast, is called directly on the current
     * thread.
     */
    public final void notifyDiscoveryStarted(PermissionFlag options) {
        if (options != null) {
            try {
                PermissionFlag.DiscoveryListener listener = options.getDiscoveryListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onDiscoveryStarted();
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDiscoveryStarted.run", ex);
                            }
                        }
                    });
                }

                notifyInternalDiscoveryStarted(options);

            } catch (Exception ex) {
                logException("notifyDiscoveryStarted", ex);
            }
        }
    }

    /**
     * Called only after the options have been checked for null, because it reads
     * internalStartListener directly.
     */
    public final void notifyInternalDiscoveryStarted(PermissionFlag options) {
        try {
            PermissionFlag.InternalStartListener listener = options.internalStartListener;
            if (listener != null) {
                listener.onStarted();
            }
        } catch (Exception ex) {
            logException("notifyInternalDiscoveryStarted", ex);
        }
    }

    /**
     * Same pattern as the start notification: null options or a null listener do nothing, and the
     * callback runs on the main thread.
     */
    public final void notifyDiscoveryResumed(PermissionFlag options) {
        if (options != null) {
            try {
                PermissionFlag.DiscoveryResumedListener listener = options.getDiscoveryResumedListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onDiscoveryResumed();
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDiscoveryResumed.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("notifyDiscoveryResumed", ex);
            }
        }
    }

    /**
     * Main-thread notification used by pauseDiscovery; options without a paused listener are
     * skipped.
     */
    public final void notifyDiscoveryPaused(PermissionFlag options) {
        if (options != null) {
            try {
                PermissionFlag.DiscoveryPausedListener listener = options.getDiscoveryPausedListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onDiscoveryPaused();
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDiscoveryPaused.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("notifyDiscoveryPaused", ex);
            }
        }
    }

    /**
     * Uses the same discovery listener as start and error notifications; stopDiscovery passes the
     * options captured before clearing them.
     */
    public final void notifyDiscoveryEnded(PermissionFlag options) {
        if (options != null) {
            try {
                PermissionFlag.DiscoveryListener listener = options.getDiscoveryListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onDiscoveryEnded();
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDiscoveryEnded.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("notifyDiscoveryEnded", ex);
            }
        }
    }

    /**
     * The error is logged before the null check, so it is recorded even when there are no options
     * or no listener to tell.
     */
    public final void notifyDiscoveryError(PermissionFlag options, final boolean isFatal, final TRError error) {

        logSystem("notifyDiscoveryError", "Discovery Error: " + ByteUtils2.format(error));

        if (options != null) {
            try {
                final PermissionFlag.DiscoveryListener listener = options.getDiscoveryListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onDiscoveryError(isFatal, error);
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDiscoveryError.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("notifyDiscoveryError", ex);
            }
        }
    }

    /**
     * Null devices become an empty list; reloadCredentialsFromDb passes null, so its forced update
     * delivers an empty list. Sorting, filtering and quick-connect logic run on the calling thread
     * before the result is posted.
     */
    public final void notifyNearbyDeviceListChanged(final PermissionFlag options, ArrayList<TRDevice> devices) {
        try {
            if (options != null) {
                PermissionFlag.DiscoveryListener listener = options.getDiscoveryListener();
                if (listener != null) {
                    if (devices == null) {
                        devices = new ArrayList<TRDevice>();
                    }
                    final ArrayList<TRDevice> sorted = sortAndFilterDevices(options, devices);
                    processQuickConnectLogic(sorted);
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onNearbyDevicesChanged(sorted);
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyNearbyDeviceListChanged.run", ex);
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            logException("notifyNearbyDeviceListChanged", ex);
        }
        finally {
            // Runs even after an exception or with no listener. It tests the incoming list, not
            // the filtered one, so any device passed in cancels the no-device timer.
            if (devices != null && devices.size() > 0) {
                stopNoDeviceFoundTimer();
            }
        }
    }

    /**
     * The listener is called synchronously on the caller's thread, unlike the posted
     * notifications.
     */
    public final void notifyNoDevicesFound(final PermissionFlag options) {
        if (options != null) {
            try {
                PermissionFlag.NoDevicesListener listener = options.noDevicesListener;
                if (listener != null) {
                    listener.onNoDevicesFound();
                }
            } catch (Exception ex) {
                logException("notifyNoDevicesFound", ex);
            }
        }
    }

    /**
     * Posts the entered-region callback for one filtered device copy to the main thread.
     */
    public final void notifyDeviceEnteredIntentRegion(final PermissionFlag options, final TRDevice device) {
        if (options != null) {
            try {
                final PermissionFlag.IntentRegionListener listener = options.getEnteredIntentRegionListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onIntentRegionChanged(device);
                            } catch (Exception ex) {
                                DeviceScanner.logError("notifyDeviceEnteredIntentRegion.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("notifyDeviceEnteredIntentRegion", ex);
            }
        }
    }

    /**
     * Posts the exited-region callback; the exited listener shares the IntentRegionListener type
     * with the entered one.
     */
    public final void notifyDeviceExitedIntentRegion(final PermissionFlag options, final TRDevice device) {
        if (options != null) {
            try {
                final PermissionFlag.IntentRegionListener listener = options.getExitedIntentRegionListener();
                if (listener != null) {
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                listener.onIntentRegionChanged(device);
                            } catch (Exception ex) {
                                DeviceScanner.logError("deviceExitedIntentRegion.run", ex);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                logException("deviceExitedIntentRegion", ex);
            }
        }
    }

    /**
     * Stores the device under its serial number and clears its id from the removed list, so quick
     * connect and quick auth can apply to it again.
     */
    public void updateDevice(TRDevice device) {
        device.markUpdated();

        // Replace device in list.
        nearbyDevices.put(device.getSerialNumberAsLong(), device);

        removedDeviceAddresses.remove(device.getDeviceId());
    }

    /**
     * For each device, quick connect takes precedence over quick auth. Quick connect needs a
     * pending user PIN; without one, the device is only logged and quick auth is not tried.
     */
    public final void processQuickConnectLogic(ArrayList<TRDevice> trDevices){
        if (brokerSessionOptions != null) {
            for (TRDevice device : trDevices) {
                if (isQuickConnectDevice(device)) {
                    String pendingUserPin = getPendingUserPin();
                    if (pendingUserPin != null) {
                        BrokerSession.requestAuthenticate(DeviceScanner.this, device, pendingUserPin, brokerSessionOptions);
                    } else {
                        logDebug("processQuickConnectLogic", "Null pin code, cannot authenticate with %s - %s", device.getDeviceId(), device.getDeviceName());
                    }
                } else if (isQuickAuthDevice(device)) {
                    BrokerSession.requestConnection(DeviceScanner.this, device, brokerSessionOptions);
                }
            }
        } else {
            logDebug("processQuickLogic", "Broker session options are null, unable to perform quick connect or quick auth");
        }
    }

    /**
     * False while no discovery runs, for devices on the removed list, or when no quick-connect
     * filter is set.
     */
    public final boolean isQuickConnectDevice(TRDevice trDevice ){
        if (discoveryOptions != null && !removedDeviceAddresses.contains(trDevice.getDeviceId())) {
            PermissionFlag.QuickConnectFilter filter = discoveryOptions.getQuickConnectFilter();
            if (filter != null) {
                return filter.shouldQuickConnect(discoveryOptions, trDevice);
            }
        }

        return false;
    }

    /**
     * Same guards as isQuickConnectDevice, using the quick-auth filter instead.
     */
    public final boolean isQuickAuthDevice(TRDevice trDevice ){
        if (discoveryOptions != null && !removedDeviceAddresses.contains(trDevice.getDeviceId())) {
            PermissionFlag.QuickAuthFilter filter = discoveryOptions.getQuickAuthFilter();
            if (filter != null) {
                return filter.shouldQuickAuth(discoveryOptions, trDevice);
            }
        }

        return false;
    }

    /**
     * Null when no discovery is running or the options hold no pending PIN.
     */
    public final String getPendingUserPin() {
        return discoveryOptions != null ? discoveryOptions.getPendingUserPin() : null;
    }

    public PermissionFlag getDiscoveryOptions(){
        return discoveryOptions;
    }

    /**
     * Clears every credential cache and the scanner's cache, then re-evaluates each nearby device
     * against the database. A device that fails is dropped, removed from the scanner cache and has
     * its session interrupted. If anything was dropped, an immediate list update is sent.
     */
    public void reloadCredentialsFromDb() {
        try {
            if (discoveryOptions != null) {
                // Clear credential cache.
                this.authCookieCache.clear();
                this.brokerCache.clear();
                this.passiveScanner.clearCache();
                this.systemCodeCache.clear();

                boolean updateSent = false;
                ArrayList<Long> keysToRemove = new ArrayList<Long>();

                // Drop devices that no longer have valid credentials.
                for (int i = 0; i < nearbyDevices.size(); i++) {
                    // See if we now have valid credentials for this device.
                    TRDevice foundDevice = nearbyDevices.valueAt(i);
                    // A device stays only if its auth cookie is valid and isBrokerCached accepts
                    // its brokerSystemCode; these calls refill the caches cleared above.
                    if (foundDevice != null &&
                            (!isAuthCookieValid(foundDevice.getSerialNumberAsLong(), foundDevice.brokerSystemCode) ||
                                    !isBrokerCached(foundDevice.brokerSystemCode))) {
                        keysToRemove.add(foundDevice.getSerialNumberAsLong());

                        if (foundDevice.getPeripheral() != null) {
                            passiveScanner.removeFromCache(foundDevice.getPeripheral().getBluetoothDevice());
                        }

                        interruptSession(foundDevice.getDeviceId());

                        updateSent = true;
                    }
                }

                // Removal waits until after the indexed loop, because removing during it would
                // shift later entries down and skip them.
                for (Long key : keysToRemove) {
                    nearbyDevices.remove(key);
                }

                // Trigger a device list update, don't want to wait for the timer.
                if (updateSent) {
                    // Sent at once rather than waiting for the next update tick.
                    notifyNearbyDeviceListChanged(discoveryOptions, (ArrayList<TRDevice>) null);
                }
            }
        } catch (Exception e) {
            logException("reloadCredentialsFromDb", e);
        }
    }

    /**
     * Interrupts only sessions for a matching device id (ignoring case) that are not already
     * interrupted and are in the Authenticating or Authenticated state. When the interrupt
     * completes, the id is taken off the removed list. Exceptions are logged.
     */
    public final void interruptSession(String deviceId) {
        try {
            for (BrokerSession session : BrokerSession.getAllSessions()) {
                final TRDevice device = session.getDevice();
                if (device != null && device.getDeviceId().equalsIgnoreCase(deviceId) && !session.sessionInterrupted
                        && (session.state == ReasonCodeLookup.Authenticating || session.state == ReasonCodeLookup.Authenticated)) {
                    logDebug("interruptSession", "Interrupting session %s - %s", device.getDeviceId(), device.getDeviceName());
                    session.interrupt(new BrokerSession.InterruptDelegate() {
                        @Override
                        public void onInterrupted(BrokerSession interruptedSession) {
                            logInfo("interruptSession", "Session interrupt done for %s - %s", device.getDeviceId(), device.getDeviceName());
                            removedDeviceAddresses.remove(device.getDeviceId());
                        }
                    });
                }
            }
        } catch (Exception ex) {
            logException("closeAllAuthenticatedSessions", ex);
        }
    }

    /**
     * Polls RSSI at updateFrequencyMs and feeds each result to handlePeripheralFound as a
     * non-passive beacon, keeping a connected device fresh in nearbyDevices. If discovery has
     * stopped, the next poll closes the session instead.
     */
    public void onSessionReady(final BrokerSession session) {
        session.registerPeripheralCallback(context, updateFrequencyMs, new RssiPollListener() {
            @Override
            public void onRssiPoll(UUPeripheral peripheral) {
                if (discoveryOptions == null) {
                    logInfo("rssiPolling.tick", "No active discovery, ignore RSSI poll result");
                    session.interruptPeripheralOrClose();
                } else {
                    UUPeripheral.ConnectionState connectionState = peripheral.getConnectionState(context);
                    logInfo("rssiPolling.tick", "Device: " + peripheral.getAddress() + ", connection state: " + connectionState);
                    handlePeripheralFound((TrPeripheral) peripheral, false);
                }
            }
        });
    }

    /**
     * Connection, disconnect and communication failures drop the device from nearbyDevices so it
     * must be found again. Any other mapped error puts its id on the removed list, blocking quick
     * connect and quick auth until updateDevice or a completed interrupt clears it.
     */
    public void onSessionEnded(BrokerSession session, TrackingEvent result) {
        session.interruptPeripheralOrClose();
        TRError error = TRError.fromKeyboxError(result);
        if (error != null && session.getDevice() != null) {
            TRDevice device = session.getDevice();
            switch (error.getErrorCode()) {
                case TRFrameworkErrorDeviceConnectionFailure:
                case TRFrameworkErrorBTLEDisconnected:
                case TRFrameworkErrorDeviceCommunicationFailure: {
                    String deviceId = device.getDeviceId();
                    AppLogger.debug(DeviceScanner.class, "handleSessionEnded", "Session ended with bluetooth error for broker: " + deviceId);
                    nearbyDevices.remove(device.getSerialNumberAsLong());
                    break;
                }
                default: {
                    String deviceId = device.getDeviceId();
                    if (deviceId != null) {
                        removedDeviceAddresses.add(deviceId);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Static accessor for the current options; null when no discovery is running.
     */
    public static PermissionFlag getDiscoveryOptionsStatic(DeviceScanner deviceScanner) {
        return deviceScanner.getDiscoveryOptions();
    }

    public static Context getContext(DeviceScanner deviceScanner) {
        return deviceScanner.context;
    }


    /**
     * Static trampoline to the instance logBeaconIfEnabled.
     */
    public static void logBeaconIfEnabled(DeviceScanner deviceScanner, TrPeripheral peripheral, boolean connectable) {
        deviceScanner.logBeaconIfEnabled(peripheral, connectable);
    }

    /**
     * Writes a beacon record only when beacon logging is allowed, the beacon is connectable and
     * the mode is All, or First with the address not yet logged; Off never writes. The address is
     * recorded before the insert, so it counts as logged even if the insert fails.
     */
    public final void logBeaconIfEnabled(TrPeripheral peripheral, boolean connectable) {
        if ( this.beaconLoggingEnabled && connectable) {
            if (this.beaconLoggingMode != BeaconLoggingMode.Off &&
                    (this.beaconLoggingMode == BeaconLoggingMode.All ||
                            (this.beaconLoggingMode == BeaconLoggingMode.First &&
                                    !isBeaconAlreadyLogged(peripheral)))) {
                recordBeaconLogged(peripheral);
                BeaconRecord record = new BeaconRecord(peripheral);
                record.setScanId(this.scanId);
                record.setLibraryVersion(this.libraryVersion);
                record.setClientId(this.clientId);
                record.setClientSecret(this.clientSecret);
                TrDatabase.getInstance().insertBeacon(record);
            }
        }
    }

    /**
     * Lookup runs under the same lock as recordBeaconLogged, but the check and the later add are
     * separate locked steps.
     */
    public final boolean isBeaconAlreadyLogged(TrPeripheral peripheral) {
        synchronized (processedAddresses) {
            return processedAddresses.contains(peripheral.getAddress());
        }
    }

    public final void recordBeaconLogged(TrPeripheral peripheral) {
        synchronized (processedAddresses) {
            processedAddresses.add(peripheral.getAddress());
        }
    }

    /**
     * Static accessor for the requiresAuthCookie value copied at discovery start.
     */
    public static boolean requiresAuthCookieStatic(DeviceScanner deviceScanner ){return deviceScanner.requiresAuthCookie;}

}
