package com.zenlatia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.zenlatia.MainApp;
import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.commons.TrackWorker;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;
import com.zenlatia.ui.ExternalActivity;
import com.zenlatia.ui.MainActivity;
import com.zenlatia.ui.PortalWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import unnamed.BookingSearchFragment;
import unnamed.LoginKeyFragment;
import unnamed.MembershipLoginFragment;
import unnamed.NavigationEvent;
import unnamed.SearchTextFragment;
import unnamed.SyncManager;

/** The push and tracking jobs: a push shown and opened, lock updates, the push token, the queued tracking lines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PushJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    ActivityController<MainActivity> controller;
    FcmListenerService service;
    NotificationManager notifications;
    final String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

    @Before
    public void start() throws Exception {
        StartApp.deleteAppFiles();
        // A new event bus: the activities that earlier test classes left would answer this test's events too.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StartApp.serve("stubs/standin-sites.json");
        MainApp.init(app);
        User.membershipUrl = "";
        User.sitesList.clear();
        MainApp.portalActive = false;
        SyncManager.clear(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Also until the token that MainActivity asked for (registerFcmToken) has come.
        StartApp.waitFor(() -> User.sitesList.size() == 2 && token.equals(User.getFcmId()));
        StartApp.tapFeature("sitesList");
        service = Robolectric.setupService(FcmListenerService.class);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
        SyncManager.clear(app);
    }

    static RemoteMessage push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            data.put(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    boolean tracked(String csid) {
        synchronized (server.tracks) {
            for (JsonElement track : server.tracks)
                if (track.getAsJsonObject().get("event").getAsString().equals("push_open")
                        && track.getAsJsonObject().getAsJsonObject("data").get("csid").getAsString().equals(csid))
                    return true;
        }
        return false;
    }

    @Test
    public void aPushIsShownAndItsTapOpensItsTargetAndReportsTheOpen() throws Exception {
        // A second screen, which "home" leaves; book, econcierge and fidelity each open their screen on top.
        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        assertEquals(2, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("book", BookingSearchFragment.class);
        screens.put("econcierge", SearchTextFragment.class);
        screens.put("fidelity", MembershipLoginFragment.class);
        String[][] targets = {{"book", "1"}, {"econcierge", "2"}, {"fidelity", "3"}, {"home", "4"}, {"external", "5"}};
        for (String[] target : targets) {
            service.onMessageReceived(push("content", "Offer", "subtitle", "Spring offer", "message", "Two nights for one",
                    "id_message", target[1], "target", target[0], "csid", "c" + target[1], "udid", "u1",
                    "link_external_smartphone", "#smartphone:http://localhost/offer"));
            Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(target[1]));
            assertEquals("Spring offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Two nights for one", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertTrue(notification.contentIntent.isImmutable()); // required from Android 12
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            controller.newIntent(tap);
            StartApp.waitFor(() -> tracked("c" + target[1]));
            assertTrue(target[0], tracked("c" + target[1]));
            if (screens.containsKey(target[0])) {
                StartApp.waitFor(() -> screens.get(target[0]).isInstance(shown()));
                assertEquals(screens.get(target[0]), shown().getClass());
            }
        }
        // "home" went back to the first screen; "external" opened its link.
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        Intent external = shadowOf(app).getNextStartedActivity();
        assertEquals(ExternalActivity.class.getName(), external.getComponent().getClassName());
        assertEquals("http://localhost/offer", external.getStringExtra("url"));
    }

    @Test
    public void aMessageWithoutContentOpensThePortalWhileItIsShownAndAPushWithoutDataShowsNothing() {
        MainApp.portalActive = true;
        service.onMessageReceived(push("id_message", "8", "message", "Your room is ready"));
        Intent tap = shadowOf(shadowOf(notifications).getNotification(8).contentIntent).getSavedIntent();
        assertEquals(PortalWebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(8, tap.getIntExtra("messageId", 0));

        service.onMessageReceived(push());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void anUpdateLocksPushReachesTheOnityAndCozytouchUpdaters() throws Exception {
        // Onity: the framework is opened with the device's secret; not authorized, so no sync starts.
        service.onMessageReceived(push("update_locks", "onity"));
        assertNotNull(SyncManager.getInstance());
        assertFalse(SyncManager.getInstance().isAuthorized());

        // Cozytouch: without a visit only a warning; with one the device's endpoint is sent again.
        User.fcmId = "cozy token";
        service.onMessageReceived(push("update_locks", "cozytouch"));
        MainApp.getUser().startVisit("hil102", "current");
        service.onMessageReceived(push("update_locks", "cozytouch", "id_message", "9"));
        StartApp.waitFor(() -> server.toString().contains("cozy token"));
        assertTrue(server.toString().contains("\"c2dmid\":\"cozy token\""));
        assertEquals(1, shadowOf(notifications).size());
        assertNotNull(shadowOf(notifications).getNotification(9));
    }

    @Test
    public void theTokenAndItsRefreshReachTheServerInTheDeviceUpdate() throws Exception {
        // The start's token, whether it came before the registration or after it.
        StartApp.waitFor(() -> server.toString().contains("\"c2dmid\":\"" + token + "\""));
        assertTrue(server.toString().contains("\"c2dmid\":\"" + token + "\""));

        service.onNewToken("refreshed token");
        StartApp.waitFor(() -> server.toString().contains("refreshed token"));
        assertTrue(server.toString().contains("\"c2dmid\":\"refreshed token\""));
    }

    @Test
    public void aPushOpenThatCannotBeSentIsQueuedAndTheScheduledTrackJobSendsItLater() throws Exception {
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(TrackWorker.class.getName(), job.getService().getClassName());
        server.stop();
        service.onMessageReceived(push("content", "Offer", "message", "Two nights for one", "id_message", "6", "target", "home", "csid", "c6", "udid", "u6"));
        controller.newIntent(shadowOf(shadowOf(notifications).getNotification(6).contentIntent).getSavedIntent());
        File queue = new File(app.getFilesDir(), "trackdata");
        StartApp.waitFor(() -> queue.list() != null && queue.list().length == 1);

        server = StartApp.serve("stubs/standin-sites.json");
        MainApp.init(app);
        Robolectric.setupService(TrackWorker.class).onStartJob(null);
        StartApp.waitFor(() -> server.tracks.size() == 1);
        assertEquals("{\"csid\":\"c6\",\"udid\":\"u6\",\"event\":\"push_open\"}", server.tracks.get(0).getAsJsonObject().get("context").toString());
        assertEquals(0, queue.list().length);
    }
}
