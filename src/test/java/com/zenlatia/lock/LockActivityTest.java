package com.zenlatia.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblevex.justinmobile.sdk.MobileKeySdk;
import com.zenlatia.MainApp;
import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.model.User;
import com.zenlatia.model.UserVisit;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;
import com.zenlatia.ui.MainActivity;
import com.zenlatia.ui.PortalJobsTest;
import com.zenlatia.ui.PortalWebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;

import unnamed.DoorDialogFragment;
import unnamed.DoorLockHelper;
import unnamed.FrameworkServer;
import unnamed.LockJobsTest;
import unnamed.OnityManager;
import unnamed.PortalWebViewFragment;
import unnamed.StandInLock;
import unnamed.SyncManager;
import unnamed.TrDatabase;

/** Opening a door from the portal's lock route: LockActivity with each vendor, its prompts and its door events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LockActivityTest {
    static final String JSON = "{\"value\": \"KEY-101\", \"room\": \"101\", \"message\": \"Welcome\", \"image\": \"\", \"theme\": "
            + "{\"buttonBackgroundColor\": \"#1E5A8C\", \"buttonBorderRadius\": \"12px\", \"buttonTextColor\": \"#FFFFFF\"}}";

    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    BluetoothAdapter adapter;
    FrameworkServer framework;
    @Rule
    public TestName test = new TestName();

    @Before
    public void start() throws Exception {
        StartApp.deleteAppFiles();
        // The salto door of the portal page is BAY201's, in the portal tests' site file.
        server = StartApp.serve(test.getMethodName().startsWith("theDoorLink") ? "src/test/resources/portal-sites.json" : "stubs/standin-sites.json");
        MainApp.init(app);
        User.auth = null;
        User.id = null;
        User.secret = null;
        User.sitesList.clear();
        UserVisit.hotelDatas = null;
        MobileKeySdk.lockInReach = null;
        // Bluetooth and location on, location granted (in the background too, as the lock framework scans).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The host plays the door sound when it knows the sound's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.google_pay_sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stop() throws Exception {
        SyncManager manager = SyncManager.getInstance();
        if (manager != null) {
            manager.stopEngine();
            LockJobsTest.await(() -> manager.getActiveSync() == null && manager.getConnectedDevices().isEmpty());
            assertNull(SyncManager.clear(app));
        }
        if (framework != null)
            framework.stop();
        server.stop();
    }

    /** The app's start: MainActivity registers the device and loads its sites. */
    MainActivity mainActivity() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LockJobsTest.await(() -> User.getId() != null && !User.sitesList.isEmpty());
        return activity;
    }

    /** The screen as the portal's route /module/locks/vendor/json starts it. */
    LockActivity open(String vendor, String json) {
        Intent intent = new Intent(app, LockActivity.class).putExtra("vendor", vendor).putExtra("isActivityLaunchedFromPortal", true);
        if (json != null)
            intent.putExtra("jsonString", Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    /** The portal of the visit that the site login just opened. */
    WebView portal() throws InterruptedException {
        LockJobsTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent portal = shadowOf(app).getNextStartedActivity();
        PortalWebViewActivity activity = Robolectric.buildActivity(PortalWebViewActivity.class, portal).setup().get();
        return ((PortalWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("portalFragment")).webView;
    }

    /** The portal, following the door link of its page (/module/locks/vendor/json). */
    LockActivity fromPortal(WebView webView) throws Exception {
        for (String link : PortalJobsTest.links(MainApp.getUser().getVisit().getUrl()))
            if (link.contains("/module/locks/"))
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        return Robolectric.buildActivity(LockActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static void click(DoorDialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(LockActivity activity) {
        return activity.openButtonText.getText().toString();
    }

    void assertOpened(LockActivity activity) {
        assertEquals(View.VISIBLE, activity.openCheckIcon.getVisibility());
        assertEquals(app.getString(R.string.label_doorlock_door_is_open), activity.doorInfoText.getText().toString());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /** The app started, the lock framework's server and the lock (Room 101) in range; the lock's keys are the server's. */
    StandInLock onityStart() throws Exception {
        JSONObject site = new JSONObject(new String(LockJobsTest.class.getResourceAsStream("lock-site.json").readAllBytes(), StandardCharsets.UTF_8));
        framework = new FrameworkServer(site);
        StandInLock lock = new StandInLock(site, 0);
        System.setProperty("zenlatia.onity.url", framework.getUrl());
        mainActivity();
        LockJobsTest.lockInRange(adapter, lock);
        return lock;
    }

    /** The stay's Onity door screen from its portal, once the framework holds the stay's keys. */
    LockActivity onityDoor(WebView portal) throws Exception {
        LockActivity activity = fromPortal(portal);
        LockJobsTest.await(() -> SyncManager.getInstance().isAuthorized() && SyncManager.getInstance().getActiveSync() == null);
        return activity;
    }

    /** The door found and opened, and the framework done with the lock and its server (the autosync after the open). */
    void opens(LockActivity activity, StandInLock lock) throws Exception {
        int opened = lock.opened;
        LockJobsTest.advertiseUntil(app, adapter, lock, () -> text(activity).equals(app.getString(R.string.label_doorlock_touch_to_open)));
        activity.openDoorCard.performClick();
        LockJobsTest.await(() -> lock.opened == opened + 1 && activity.openCheckIcon.getVisibility() == View.VISIBLE);
        assertOpened(activity);
        SyncManager manager = SyncManager.getInstance();
        LockJobsTest.await(() -> framework.tracking.size() == opened + 1 && manager.getActiveSync() == null && manager.getConnectedDevices().isEmpty());
    }

    @Test
    public void onityFindsTheStandInLockThroughOnityManagerAndOpensItWithTheStayPin() throws Exception {
        StandInLock lock = onityStart();
        MainApp.getUser().startVisit("SEA101", "key");
        opens(onityDoor(portal()), lock);
        LockJobsTest.await(() -> {
            synchronized (server.doorEvents) {
                return server.doorEvents.toString().contains("dooropen");
            }
        });
    }

    @Test
    public void theDoorLinkOfThePortalPageShowsTheSitesDoorAndOpensItWithItsKey() throws Exception {
        MobileKeySdk.Lock lock = new MobileKeySdk.Lock("KEY-BAY7");
        MobileKeySdk.lockInReach = lock;
        mainActivity();
        MainApp.getUser().startVisit("BAY201", "key");
        LockActivity activity = fromPortal(portal());
        assertEquals("Room 7, sea view", ((TextView) activity.findViewById(R.id.lock_text)).getText().toString());
        assertEquals("7", ((TextView) activity.findViewById(R.id.lock_room_number)).getText().toString());
        activity.openDoorCard.performClick();
        LockJobsTest.await(() -> activity.openCheckIcon.getVisibility() == View.VISIBLE);
        assertEquals(1, lock.opened);
    }

    @Test
    public void aSecondStayOpensTheDoorWithItsOwnKey() throws Exception {
        StandInLock lock = onityStart();
        MainApp.getUser().startVisit("SEA101", "key");
        opens(onityDoor(portal()), lock);

        MainApp.getUser().startVisit("HIL102", "key");
        opens(onityDoor(portal()), lock);
        assertEquals(5002, TrDatabase.getInstance().readSerialNumber());
    }

    @Test
    public void siteLogoutFromThePortalLeavesTheFrameworkNoKey() throws Exception {
        onityStart();
        MainApp.getUser().startVisit("SEA101", "key");
        WebView portal = portal();
        onityDoor(portal);
        shadowOf(portal).getWebViewClient().shouldOverrideUrlLoading(portal, "https://portal.example/logout");
        LockJobsTest.await(() -> MainApp.getUser().getVisit() == null && !SyncManager.isInstanceReady());
        OnityManager.getInstance().init(app);
        assertFalse(SyncManager.getInstance().isAuthorized());
    }

    @Test
    public void onityWithoutTheStayAuthCodeFindsNoDoor() throws Exception {
        User.secret = "device secret";
        LockActivity activity = open("onity", JSON);
        assertEquals(View.VISIBLE, activity.noDoorMessageView.getVisibility());
        assertEquals(app.getString(R.string.label_doorlock_find_my_door), text(activity));
    }

    @Test
    public void saltoOpensTheLockThatTakesTheKeyOfTheJson() throws Exception {
        MobileKeySdk.Lock lock = new MobileKeySdk.Lock("KEY-101");
        MobileKeySdk.lockInReach = lock;
        LockActivity activity = open("salto", JSON);
        assertEquals(app.getString(R.string.label_doorlock_touch_to_open), text(activity));
        activity.openDoorCard.performClick();
        assertEquals(app.getString(R.string.label_doorlock_stick_phone), activity.doorInfoText.getText().toString());
        LockJobsTest.await(() -> activity.openCheckIcon.getVisibility() == View.VISIBLE);
        assertEquals(1, lock.opened);
        assertOpened(activity);
    }

    @Test
    public void saltoWithAKeyTheLockRefusesBringsTheButtonBack() throws Exception {
        MobileKeySdk.Lock lock = new MobileKeySdk.Lock("KEY-202");
        MobileKeySdk.lockInReach = lock;
        LockActivity activity = open("salto", JSON);
        activity.openDoorCard.performClick();
        LockJobsTest.await(() -> activity.openDoorCard.getVisibility() == View.VISIBLE);
        assertEquals(0, lock.opened);
        assertEquals(View.GONE, activity.openCheckIcon.getVisibility());
    }

    @Test
    public void mobileKeysWithoutTheirSdkShowNoDoorAndFindMyDoor() {
        LockActivity activity = open("assaabloy", JSON);
        // The SDK's composition root stops at the secure element: its Seos applet AIDs are hidden (empty).
        assertEquals(false, com.assaabloy.mobilekeys.api.MobileKeysApi.getInstance().isInitialized());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_assaabloy_logo).getVisibility());
        assertEquals(View.VISIBLE, activity.noDoorMessageView.getVisibility());
        assertEquals(app.getString(R.string.label_doorlock_find_my_door), text(activity));
    }

    @Test
    public void bluetoothOffLocationOffAndNoPermissionEachPromptAndTheirButtonsAct() {
        shadowOf(adapter).setEnabled(false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LockActivity activity = open("salto", JSON);

        click(activity.bluetoothDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(adapter.isEnabled());
        click(activity.locationDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity.locationPermissionDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningBluetoothClosesTheScreen() {
        shadowOf(adapter).setEnabled(false);
        LockActivity activity = open("salto", JSON);
        click(activity.bluetoothDialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doorEventsQueuedOfflineGoToTheServerAtTheNextStartAndTheCurrentSiteGivesTheDoor() throws Exception {
        mainActivity();
        MainApp.getUser().startVisit("SEA101", "key");
        LockJobsTest.await(() -> UserVisit.hotelDatas != null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("salto", JSON);
        String queued = PreferenceManager.getDefaultSharedPreferences(app).getString("doorlockEvents", "");
        assertTrue(queued.contains("LockActivity opened"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        mainActivity();
        LockJobsTest.await(() -> server.doorEvents.size() > 0 && DoorLockHelper.getCurrentDoor(app) != null);
        assertEquals("101", server.doorEvents.get(0).getAsJsonObject().get("room").getAsString());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("doorlockEvents", null));
        assertEquals("Room 101", DoorLockHelper.getCurrentDoor(app));
    }

    @Test
    public void withoutItsJsonTheScreenClosesItself() {
        assertTrue(open("salto", null).isFinishing());
    }
}
