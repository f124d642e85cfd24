package com.zenlatia.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.brivono.fs.trframework.DKPassiveScanReceiver;
import com.zenlatia.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import unnamed.LockJobsTest;
import unnamed.StandInLock;
import unnamed.SyncManager;

/** A process that a background scan's result started (a JVM of its own): no screen, and the lock framework not started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class BackgroundScanTest {

    @Test
    public void aScanResultStartsTheLockFramework() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject site = new JSONObject(new String(LockJobsTest.class.getResourceAsStream("lock-site.json").readAllBytes(), StandardCharsets.UTF_8));
        StandInLock lock = new StandInLock(site, 0);
        ArrayList<ScanResult> results = new ArrayList<>();
        results.add(new ScanResult(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(lock.address),
                ScanRecord.parseFromBytes(lock.advertisement()), -45, 0));
        assertFalse(SyncManager.isInstanceReady());
        app.sendBroadcast(new Intent(app, DKPassiveScanReceiver.class).putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, results));
        LockJobsTest.await(SyncManager::isInstanceReady);
        SyncManager.getInstance().stopEngine();
        assertNull(SyncManager.clear(app));
    }
}
