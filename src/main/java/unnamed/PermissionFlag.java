/*
 * Bundles the tuning values and callbacks of one lock discovery; OnityManager, for one, builds an
 * instance, sets its discoveryListener and passes it to startEngine. The field initializers are
 * fallbacks that apply only when no TrDatabase instance exists; otherwise the constructor
 * overwrites most of them with stored defaults. Getters return the fields directly, so any change
 * made after construction is what readers see.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;

import java.util.ArrayList;

/**
 * The options of a lock discovery and the listeners it reports to. A new instance takes its
 * values from the framework settings; the public fields may be changed before discovery starts.
 * Times are in seconds, signal levels in dBm.
 */
public class PermissionFlag {

    /**
     * Whether owner permissions are included when no setting says otherwise.
     */
    public static final Boolean DEFAULT_VALUE = Boolean.FALSE;

    public interface DiscoveryListener {
        void onDiscoveryStarted();

        void onDiscoveryEnded();

        void onDiscoveryError(boolean fatal, TRError error);

        void onNearbyDevicesChanged(ArrayList<TRDevice> devices);
    }

    public interface InternalStartListener {
        void onStarted();
    }

    public interface NoDevicesListener {
        void onNoDevicesFound();
    }

    public interface DiscoveryPausedListener {
        void onDiscoveryPaused();
    }

    public interface DiscoveryResumedListener {
        void onDiscoveryResumed();
    }

    public interface IntentRegionListener {
        void onIntentRegionChanged(TRDevice device);
    }

    public interface QuickConnectFilter {
        boolean shouldQuickConnect(PermissionFlag options, TRDevice device);
    }

    public interface QuickAuthFilter {
        boolean shouldQuickAuth(PermissionFlag options, TRDevice device);
    }

    /**
     * Fallback values used only when TrDatabase.getInstance() returns null; for example, without a
     * database rssiEnter stays -60 and rssiThreshold -130.
     */
    public float updateFrequency = 1.0f;
    public float scanRestartInterval = 6.0f;
    public float outOfRangeTimeout = 10f;
    public float rssiAverageParam = 0.75f;
    public float rssiEnter = -60f;
    public float rssiExitTime = 1.0f;
    /**
     * By default the out-of-range level of -130 sits 10 dBm below the filter level of -120.
     */
    public int rssiFilter = -120;
    public int rssiThreshold = -130;
    /**
     * The constructor never sets this, so it stays null until a caller does.
     */
    public Boolean ownerLookupEnabled;
    public BeaconLoggingMode beaconLoggingMode = BeaconLoggingMode.Off;
    /**
     * Null unless the caller sets it, because no stored default is loaded for it.
     */
    public ScanSettings scanSettings;
    /**
     * Not loaded from the database; it starts false.
     */
    public boolean serviceUuidFilterEnabled;
    public boolean authCookieRequired = true;
    public String pendingUserPin;
    /**
     * The no-device timeout and the start and stop times are not loaded either, and they start at
     * 0.
     */
    public long noDeviceFoundTimeout;
    public long startTime;
    public long stopTime;

    /**
     * Every listener and filter starts null, and each may be left null by the caller.
     */
    public DiscoveryListener discoveryListener;
    public InternalStartListener internalStartListener;
    public NoDevicesListener noDevicesListener;
    public DiscoveryPausedListener discoveryPausedListener;
    public DiscoveryResumedListener discoveryResumedListener;
    /**
     * One interface serves both region events, through two separate fields of the same type.
     */
    public IntentRegionListener enteredIntentRegionListener;
    public IntentRegionListener exitedIntentRegionListener;
    public QuickConnectFilter quickConnectFilter;
    public QuickAuthFilter quickAuthFilter;

    public PermissionFlag() {
        TrDatabase db = TrDatabase.getInstance();
        // With no database yet, the field initializers above stay in force.
        if (db != null) {
            updateFrequency = db.getDefaultUpdateFrequency();
            scanRestartInterval = db.getDefaultScanRestartWatchdog();
            outOfRangeTimeout = db.getDefaultOutOfRangeTimeout();
            rssiAverageParam = db.getDefaultRssiAvgParam();
            // The proximity for opening comes from the intent-to-open RSSI and time settings.
            rssiEnter = db.getDefaultIntentToOpenRssi();
            rssiExitTime = db.getDefaultIntentToOpenTime();
            rssiFilter = db.getDefaultRssiFilterLevel();
            rssiThreshold = db.getDefaultRssiOutOfRangeFilterLevel();
            // The filter-by-permission setting decides whether an auth cookie is required.
            authCookieRequired = db.getDefaultFilterByPermission();
            beaconLoggingMode = db.getBeaconLoggingMode();
            // A pending user PIN stored in the database is copied into every new instance built
            // while the database exists.
            pendingUserPin = db.getPendingUserPin();
        }
    }

    public float getUpdateFrequency() {
        return updateFrequency;
    }

    public float getScanRestartInterval() {
        return scanRestartInterval;
    }

    public float getOutOfRangeTimeout() {
        return outOfRangeTimeout;
    }

    public float getRssiAverageParam() {
        return rssiAverageParam;
    }

    public float getRssiEnter() {
        return rssiEnter;
    }

    public float getRssiExitTime() {
        return rssiExitTime;
    }

    public int getRssiFilter() {
        return rssiFilter;
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }

    public Boolean getOwnerLookupEnabled() {
        return ownerLookupEnabled;
    }

    public BeaconLoggingMode getBeaconLoggingMode() {
        return beaconLoggingMode;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public boolean isServiceUuidFilterEnabled() {
        return serviceUuidFilterEnabled;
    }

    public boolean isAuthCookieRequired() {
        return authCookieRequired;
    }

    public String getPendingUserPin() {
        return pendingUserPin;
    }

    public DiscoveryListener getDiscoveryListener() {
        return discoveryListener;
    }

    public DiscoveryPausedListener getDiscoveryPausedListener() {
        return discoveryPausedListener;
    }

    public DiscoveryResumedListener getDiscoveryResumedListener() {
        return discoveryResumedListener;
    }

    public IntentRegionListener getEnteredIntentRegionListener() {
        return enteredIntentRegionListener;
    }

    public IntentRegionListener getExitedIntentRegionListener() {
        return exitedIntentRegionListener;
    }

    public QuickConnectFilter getQuickConnectFilter() {
        return quickConnectFilter;
    }

    public QuickAuthFilter getQuickAuthFilter() {
        return quickAuthFilter;
    }
}
