package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivono.fs.trframework.DKPassiveScanReceiver;
import com.brivono.fs.trframework.TRAppLifecycleObserver;
import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;

import com.zenlatia.model.User;
import com.zenlatia.model.UserVisit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The lock framework's jobs from the entries the app calls, against the stand-in server and lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MainApp is not in the build yet
public class LockJobsTest {

    static final String AUTH_CODE = "GEZDGNBVGY3TQOJQ";
    static final String PIN = "2468";

    final Context context = RuntimeEnvironment.getApplication();
    final ArrayList<Intent> broadcasts = new ArrayList<>();
    FrameworkServer server;
    StandInLock lock;
    BluetoothAdapter adapter;

    @Before
    public void start() throws Exception {
        JSONObject site = new JSONObject(new String(getClass().getResourceAsStream("lock-site.json").readAllBytes(), StandardCharsets.UTF_8));
        server = new FrameworkServer(site);
        lock = new StandInLock(site, 0);
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        IntentFilter filter = new IntentFilter("trframework.AutoSyncStatus");
        filter.addAction("AppStateChanged");
        filter.addAction("com.onity.directkey.framework.notification.NEED_FRAMEWORK_INSTANCE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void stop() throws InterruptedException {
        SyncManager manager = SyncManager.getInstance();
        if (manager != null) {
            manager.stopEngine();
            await(() -> manager.getActiveSync() == null && manager.getConnectedDevices().isEmpty());
        }
        assertNull(SyncManager.clear(context));
        server.stop();
    }

    /** Runs the main looper, its clock moving on, while the server and workers answer (20 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        boolean reached;
        for (long end = System.nanoTime() + 20_000_000_000L; !(reached = done.getAsBoolean()) && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(reached);
    }

    static class Result implements SyncManager.ErrorCallback, SyncManager.DeviceCallback {
        boolean done;
        TRError error;

        @Override
        public void onComplete(TRError lastError) {
            error = lastError;
            done = true;
        }

        @Override
        public void onDeviceResult(TRDevice device, boolean success, TRError err) {
            assertEquals(err == null, success);
            onComplete(err);
        }

        Result await() throws InterruptedException {
            LockJobsTest.await(() -> done);
            return this;
        }
    }

    Intent autosync(String trigger) {
        for (Intent i : broadcasts) {
            if (trigger.equals(i.getStringExtra("AutoSyncTriggeredFrom"))) {
                return i;
            }
        }
        return null;
    }

    /** Initialized and authorized, with the keys of the first sync. */
    SyncManager authorized() throws InterruptedException {
        if (SyncManager.getInstance() == null) {
            assertNull(SyncManager.initFramework(context, "user secret", null));
        }
        SyncManager manager = SyncManager.getInstance();
        Result result = new Result();
        manager.authorize(AUTH_CODE, server.getUrl(), PIN, result);
        assertNull(result.await().error);
        await(() -> autosync("TRSyncTriggerAfterAuthentication") != null);
        return manager;
    }

    void lockInRange() {
        lockInRange(adapter, lock);
    }

    ScanResult advertisement() {
        return advertisement(adapter, lock);
    }

    void advertiseAgain() throws PendingIntent.CanceledException {
        advertiseAgain(context, adapter, lock);
    }

    /** The lock in range: its advertisement, and its answers on the connection the framework opens. */
    public static void lockInRange(BluetoothAdapter adapter, StandInLock lock) {
        BluetoothDevice device = adapter.getRemoteDevice(lock.address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(lock.service);
            shadow.setGattCallback(lock.attach(gatt, shadow.getGattCallback()));
            new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(lock.address));
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertisement(adapter, lock));
    }

    static ScanResult advertisement(BluetoothAdapter adapter, StandInLock lock) {
        return new ScanResult(adapter.getRemoteDevice(lock.address), ScanRecord.parseFromBytes(lock.advertisement()), -45, 0);
    }

    /** The lock advertising about once a second (of the looper's clock) until the app has found it (20 s at most). */
    public static void advertiseUntil(Context context, BluetoothAdapter adapter, StandInLock lock, BooleanSupplier found) throws Exception {
        for (long end = System.nanoTime() + 20_000_000_000L; !found.getAsBoolean() && System.nanoTime() < end; ) {
            advertiseAgain(context, adapter, lock);
            for (int i = 0; i < 50 && !found.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
        }
        assertTrue(found.getAsBoolean());
    }

    /** The lock's next advertisement, heard by the running scans (a ready framework's scan reports to its receiver). */
    static void advertiseAgain(Context context, BluetoothAdapter adapter, StandInLock lock) throws PendingIntent.CanceledException {
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement(adapter, lock));
        }
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(advertisement(adapter, lock));
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans()) {
            if (scan.pendingIntent() != null) {
                scan.pendingIntent().send(context, 0, new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results));
            }
        }
    }

    static class Discovery implements PermissionFlag.DiscoveryListener {
        ArrayList<TRDevice> devices = new ArrayList<>();
        TRError error;
        TRDevice entered;

        @Override public void onDiscoveryStarted() { }
        @Override public void onDiscoveryEnded() { }
        @Override public void onDiscoveryError(boolean fatal, TRError e) { error = e; }
        @Override public void onNearbyDevicesChanged(ArrayList<TRDevice> list) { devices = list; }
    }

    Discovery scan(SyncManager manager) {
        Discovery discovery = new Discovery();
        PermissionFlag options = new PermissionFlag();
        options.discoveryListener = discovery;
        options.enteredIntentRegionListener = d -> discovery.entered = d;
        options.beaconLoggingMode = BeaconLoggingMode.First;
        manager.startEngine(options);
        return discovery;
    }

    TRDevice nearbyLock(SyncManager manager) throws InterruptedException {
        lockInRange();
        Discovery discovery = scan(manager);
        await(() -> discovery.devices.size() > 0 && manager.getActiveSync() == null);
        return discovery.devices.get(0);
    }

    @Test
    public void authorizeAndTheFirstSyncBringTheKeysOwnersDeviceNamesAndFirmware() throws Exception {
        SyncManager manager = authorized();
        assertTrue(manager.isAuthorized());
        assertEquals("5001", manager.getRemoteId());
        assertNull(autosync("TRSyncTriggerAfterAuthentication").getParcelableExtra("AutoSyncError"));
        TrDatabase db = TrDatabase.getInstance();
        assertEquals(1, db.getCookieCount(52));
        assertTrue(db.isLoggingActive());
        assertEquals("Harbour Hotel", db.getOwner().name);
        assertEquals(1, db.count("tr_device_name", null, null));
        assertEquals(1, db.count("tr_firmware_image", null, null));
    }

    @Test
    public void authorizeRefusesAMissingAuthCodeAndTheServerAWrongPin() throws Exception {
        assertNull(SyncManager.initFramework(context, "user secret", null));
        SyncManager manager = SyncManager.getInstance();
        Result missing = new Result();
        manager.authorize("", server.getUrl(), PIN, missing);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorInvalidParam, missing.await().error.getErrorCode());

        Result wrongPin = new Result();
        manager.authorize(AUTH_CODE, server.getUrl(), "1357", wrongPin);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorAuthorizationInvalidated, wrongPin.await().error.getErrorCode());
        assertFalse(manager.isAuthorized());
    }

    @Test
    public void scanFindsTheLockInItsIntentRegionAndStops() throws Exception {
        SyncManager manager = authorized();
        lockInRange();
        Discovery discovery = scan(manager);
        await(() -> discovery.devices.size() > 0);
        Thread.sleep(5);
        advertiseAgain();
        await(() -> discovery.entered != null);
        TRDevice device = discovery.entered;
        assertEquals("1234", device.getSerialNumber());
        assertTrue(device.isWithinIntentRegion);
        manager.stopEngine();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void scanWithBluetoothOffReportsIt() throws Exception {
        SyncManager manager = authorized();
        shadowOf(adapter).setEnabled(false);
        Discovery discovery = scan(manager);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorBTLEOff, discovery.error.getErrorCode());
    }

    /** The stay's door data (as the site login gives it) and the framework server's URL as the setting. */
    void stay() {
        // A ready framework scans in the background too: the user has granted background location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        User.secret = "user secret";
        UserVisit.hotelDatas = new HashMap<>();
        UserVisit.hotelDatas.put("doorlock_auth_code", AUTH_CODE);
        UserVisit.hotelDatas.put("doorlock_pin", PIN);
        System.setProperty("zenlatia.onity.url", server.getUrl());
    }

    static class Door implements DoorCallback {
        boolean success;
        String error;

        @Override public void onSuccess() { success = true; }
        @Override public void onError(String e) { error = e; }
    }

    /** The door screen's steps: the framework started and authorized for the stay, and the lock found. */
    OnityManager doorInReach() throws Exception {
        stay();
        lockInRange();
        OnityManager onity = OnityManager.getInstance();
        onity.init(context);
        onity.connect();
        onity.startScanning();
        Door inReach = new Door();
        onity.setDoorCallback(inReach);
        SyncManager manager = SyncManager.getInstance();
        await(() -> manager.isAuthorized() && manager.getActiveSync() == null);
        advertiseUntil(context, adapter, lock, () -> inReach.success);
        return onity;
    }

    @Test
    public void onityManagerOpensTheLockWithTheStayPinAndTheAutosyncAfterItUploadsTheSession() throws Exception {
        OnityManager onity = doorInReach();
        Door opened = new Door();
        onity.setStartCallback(opened);
        onity.openDoor();
        assertEquals(FrameworkErrorCode.TRFrameworkErrorDeviceActive, SyncManager.resetSharedFramework(context).getErrorCode());
        await(() -> opened.success);
        assertEquals(1, lock.opened);
        await(() -> autosync("TRSyncTriggerAfterRequestOpen") != null);
        assertEquals(1, server.tracking.size());
        assertEquals("1234", server.tracking.get(0).optString("DeviceSerial"));
        assertEquals(0, TrDatabase.getInstance().count("tr_tracking", null, null));
    }

    @Test
    public void clearingTheSessionDataWhileTheLockSessionRunsIsRefusedThenDoneOnceTheEngineHasEndedIt() throws Exception {
        doorInReach().openDoor();
        AppUtils.clearSessionData(context);
        assertTrue(SyncManager.isInstanceReady());
        await(() -> !SyncManager.isInstanceReady());
    }

    @Test
    public void openWithTheLockClockBehindUpdatesTheClockAndRetriesOnce() throws Exception {
        SyncManager manager = authorized();
        TRDevice device = nearbyLock(manager);
        lock.clockOffset = -3 * 86400_000L;
        Result result = new Result();
        manager.openDevice(device, PIN, result);
        assertNull(result.await().error);
        assertEquals(1, lock.opened);
        assertTrue(Math.abs(lock.clockOffset) < 60_000);
    }

    @Test
    public void openWithAWrongPinIsRefusedByTheLock() throws Exception {
        SyncManager manager = authorized();
        TRDevice device = nearbyLock(manager);
        Result result = new Result();
        manager.openDevice(device, "1111", result);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorIncorrectPinCode, result.await().error.getErrorCode());
        assertEquals(0, lock.opened);
    }

    @Test
    public void aPacketTheLockMissesIsSentAgain() throws Exception {
        SyncManager manager = authorized();
        TRDevice device = nearbyLock(manager);
        lock.losePacket = 0;
        Result result = new Result();
        manager.openDevice(device, PIN, result);
        assertNull(result.await().error);
        assertEquals(1, lock.opened);
        // The scan logged the lock's first beacon: the autosync after the open uploads it.
        await(() -> autosync("TRSyncTriggerAfterRequestOpen") != null);
        assertEquals(1, server.beacons.size());
        assertEquals(0, TrDatabase.getInstance().getBeaconCount());
    }

    @Test
    public void aSyncFromAPushRefreshesTheKeysAndClearRemovesTheAuthorization() throws Exception {
        assertNull(SyncManager.initFramework(context, "user secret", null));
        Result early = new Result();
        SyncRequest request = SyncRequest.create("TRSyncTriggerPush");
        request.setCallback(early);
        SyncManager.getInstance().startSync(request);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorApiNotInitialized, early.await().error.getErrorCode());

        SyncManager manager = authorized();
        TrDatabase.getInstance().deleteNonConfigCookies();
        TrDatabase.getInstance().setDebugLoggingEnabled(true);
        SyncManager.logDebug(LockJobsTest.class, "push", "keys from a push");
        Result result = new Result();
        request = SyncRequest.create("TRSyncTriggerPush");
        request.setCallback(result);
        manager.startSync(request);
        assertNull(result.await().error);
        assertEquals(1, TrDatabase.getInstance().getCookieCount(52));
        assertFalse(server.debugLogs.isEmpty());
        assertEquals(0, TrDatabase.getInstance().getUnuploadedDebugLogCount());

        AppUtils.clearSessionData(context);
        assertFalse(SyncManager.isInstanceReady());
        Door started = new Door();
        OnityManager.getInstance().startScanning();
        OnityManager.getInstance().setDoorCallback(started);
        assertEquals("Onity framework not started", started.error);
        assertNull(SyncManager.initFramework(context, "user secret", null));
        assertFalse(SyncManager.getInstance().isAuthorized());
    }

    @Test
    public void aKeyTheServerDisabledLosesItsCookies() throws Exception {
        SyncManager manager = authorized();
        server.site.getJSONArray("Keys").getJSONObject(0).put("Disabled", true);
        Result result = new Result();
        SyncRequest request = SyncRequest.create("TRSyncTriggerPush");
        request.setCallback(result);
        manager.startSync(request);
        assertEquals(FrameworkErrorCode.TRFrameworkErrorSerialNumberDisabled, result.await().error.getErrorCode());
        assertEquals(0, TrDatabase.getInstance().getCookieCount(52));
        assertTrue(TrDatabase.getInstance().hasCookieOfType(1));
    }

    @Test
    public void theLifecycleObserverReportsForegroundAndBackground() throws Exception {
        assertNull(SyncManager.initFramework(context, "user secret", null));
        ArrayList<AppState> states = new ArrayList<>();
        TRAppLifecycleObserver.registerListener(new TRAppLifecycleObserver.AppStateListener() {
            @Override
            public void onAppStateChanged(AppState state) {
                states.add(state);
            }

            @Override
            public void onIdleModeChanged(boolean idle) {
            }
        });
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertEquals(Arrays.asList(AppState.Foreground, AppState.Background), states);
        assertTrue(TRAppLifecycleObserver.isInBackground());
        await(() -> broadcasts.size() >= 2);
        assertEquals("Background", broadcasts.get(broadcasts.size() - 1).getStringExtra("ExtraAppState"));
    }

    @Test
    public void thePassiveScanReceiverAsksOnityManagerForTheFrameworkThenHandsResultsToItsScanner() throws Exception {
        stay();
        OnityManager.getInstance().init(context);
        assertNull(SyncManager.resetSharedFramework(context));
        DKPassiveScanReceiver receiver = new DKPassiveScanReceiver();
        assertNull(receiver.getScanner(context));
        await(() -> !broadcasts.isEmpty() && SyncManager.isInstanceReady());
        assertEquals(OnityManager.NEED_FRAMEWORK_INSTANCE, broadcasts.get(0).getAction());

        SyncManager manager = authorized();
        SyncManager.AutosyncState state = new SyncManager.AutosyncState();
        state.ready = true;
        manager.applyAutosyncState(state);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        Discovery discovery = scan(manager);
        assertNotNull(receiver.getScanner(context));
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(advertisement());
        shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent()
                .send(context, 0, new Intent().putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results));
        await(() -> discovery.devices.size() > 0);
        assertEquals("1234", discovery.devices.get(0).getSerialNumber());
    }
}
