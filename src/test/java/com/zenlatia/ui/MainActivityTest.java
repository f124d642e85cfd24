/*
 * Runs MainActivity under Robolectric against a local server started from the sites stub and
 * checks the launcher's main flows: first registration, the site list, navigation through EventBus
 * events, key login, the offline page and logout. Setup deletes the app files and clears the
 * static User fields, so every test is a first start. It then waits until two sites are loaded and
 * a fragment is shown. Teardown takes the activity down its lifecycle and stops the server.
 */
package com.zenlatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.zenlatia.MainApp;
import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LoginKeyFragment;
import unnamed.NavigationEvent;
import unnamed.OfflineFragment;
import unnamed.ReloadSitesEvent;
import unnamed.SitesListFragment;

/** The core jobs from the launcher: first start and registration, the site list, navigation, site login, offline, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainActivityTest {
    StandInServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        StartApp.deleteAppFiles();
        server = StartApp.serve("stubs/standin-sites.json");
        MainApp.init(RuntimeEnvironment.getApplication());
        User.auth = null;
        User.id = null;
        User.sitesList.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both conditions are needed: the sites may arrive before their fragment is attached, and
        // tests read that fragment's views right away.
        StartApp.waitFor(() -> User.sitesList.size() == 2 && shown() != null);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * The fragment in the main container, or null until the first one is added.
     */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void firstStartRegistersTheDeviceAndShowsTheSitesTheServerSent() {
        // Registration at start gave the device an id, and the text of what the server received
        // contains it in quotes.
        assertNotNull(User.getId());
        assertTrue(server.toString().contains("\"" + User.getId() + "\""));
        ListView list = shown().getView().findViewById(R.id.lvSites);
        // Two rows for the two sites setup waited for; row 0's name checks that the order is the
        // one the server sent.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbour View Hotel", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aNavigationEventOpensItsFeatureOnTheBackStack() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        assertTrue(shown() instanceof LoginKeyFragment);
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        // The newest back-stack entry is named after the event's feature key, so the entry at
        // count - 1 must read loginKey.
        assertEquals("loginKey", activity.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
    }

    @Test
    public void aWrongKeyShowsTheServerMessageAndAGoodKeyOpensThePortal() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        EditText key = shown().getView().findViewById(R.id.etKey);
        TextView error = shown().getView().findViewById(R.id.tvError);

        // A key the server rejects: the error view is expected to show the server's message word
        // for word.
        key.setText("NOPE");
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        StartApp.waitFor(() -> error.getText().length() > 0);
        assertEquals("Invalid key", error.getText().toString());

        // A key the server knows: login starts the portal activity and sets the visit's site.
        key.setText("hil102");
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent recorded, so getNextStartedActivity can take it on the next line.
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Hillside Residence", MainApp.getUser().getVisit().getSite().getName());
    }

    @Test
    public void withoutNetworkTheOfflinePageShowsAndItsRetryReloadsTheSites() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the activity must read as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Cleared so the later wait for two sites proves that the retry reloaded them.
        User.sitesList.clear();
        EventBus.getDefault().post(new ReloadSitesEvent());
        StartApp.waitFor(() -> shown() instanceof OfflineFragment);
        assertTrue(shown() instanceof OfflineFragment);

        // Restored before the click, so the retry finds a connection.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shown().getView().findViewById(R.id.btnRetry).performClick();
        StartApp.waitFor(() -> User.sitesList.size() == 2 && shown() instanceof SitesListFragment);
        assertTrue(shown() instanceof SitesListFragment);
    }

    @Test
    public void logoutAfterConfirmationForgetsTheDeviceAndRegistersANewOne() throws Exception {
        String oldId = User.getId();
        // clearUser asks for confirmation first; only the positive button goes on to forget the
        // device.
        MainApp.getUser().clearUser(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for an id that differs from the old one and for the sites to load again under it.
        StartApp.waitFor(() -> User.getId() != null && !User.getId().equals(oldId) && User.sitesList.size() == 2);
        assertNotEquals(oldId, User.getId());
        // The old id no longer appears as an id field in the text of what the server holds.
        assertFalse(server.toString().contains("\"id\":\"" + oldId + "\""));
    }
}
