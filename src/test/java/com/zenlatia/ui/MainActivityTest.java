package com.zenlatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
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
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.CreateAccountFragment;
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
        User.sitesList.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StartApp.waitFor(() -> User.sitesList.size() == 2);
        StartApp.tapFeature("sitesList");
        StartApp.waitFor(() -> shown() != null);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void firstStartRegistersTheDeviceAndShowsTheSitesTheServerSent() {
        assertNotNull(User.getId());
        assertTrue(server.toString().contains("\"" + User.getId() + "\""));
        ListView list = shown().getView().findViewById(R.id.lvSites);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harbour View Hotel", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aNavigationEventOpensItsFeatureOnTheBackStack() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        assertTrue(shown() instanceof LoginKeyFragment);
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        assertEquals("loginKey", activity.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName());
    }

    @Test
    public void aWrongKeyShowsTheServerMessageAndAGoodKeyOpensThePortal() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        EditText key = shown().getView().findViewById(R.id.etKey);
        TextView error = shown().getView().findViewById(R.id.tvError);

        key.setText("NOPE");
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        StartApp.waitFor(() -> error.getText().length() > 0);
        assertEquals("Invalid key", error.getText().toString());

        key.setText("hil102");
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Hillside Residence", MainApp.getUser().getVisit().getSite().getName());
    }

    @Test
    public void withoutNetworkTheOfflinePageShowsAndItsRetryReloadsTheSites() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        User.sitesList.clear();
        EventBus.getDefault().post(new ReloadSitesEvent());
        StartApp.waitFor(() -> shown() instanceof OfflineFragment);
        assertTrue(shown() instanceof OfflineFragment);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shown().getView().findViewById(R.id.btnRetry).performClick();
        StartApp.waitFor(() -> User.sitesList.size() == 2);
        StartApp.tapFeature("sitesList");
        StartApp.waitFor(() -> shown() instanceof SitesListFragment);
        assertTrue(shown() instanceof SitesListFragment);
    }

    @Test
    public void logoutAfterConfirmationForgetsTheDeviceAndAKeyEnteredAfterItOpensThePortalUnderTheNewOne() throws Exception {
        String oldId = User.getId();
        activity.invalidateOptionsMenu();
        StartApp.waitFor(() -> MainActivity.toolbar.getMenu().findItem(R.id.toolbar_popup) != null);
        MainActivity.toolbar.getMenu().findItem(R.id.toolbar_popup).getActionView().performClick(); // "...", then "Logout"
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.clear_user));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new device has the push token that the app already held.
        StartApp.waitFor(() -> !server.toString().contains("\"id\":\"" + oldId + "\"") && server.toString().contains("\"c2dmid\":\"" + User.getFcmId() + "\""));
        assertFalse(server.toString().contains("\"id\":\"" + oldId + "\""));
        assertTrue(server.toString().contains("\"c2dmid\":\"" + User.getFcmId() + "\""));

        EventBus.getDefault().post(new NavigationEvent("loginKey"));
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        ((EditText) shown().getView().findViewById(R.id.etKey)).setText("hil102");
        shown().getView().findViewById(R.id.btnSubmit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PortalWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Hillside Residence", MainApp.getUser().getVisit().getSite().getName());
    }

    @Test
    public void theAccountFormShowsTheServersRefusalThenCreatesTheAccount() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("createAccount"));
        StartApp.waitFor(() -> shown() instanceof CreateAccountFragment && shown().getView() != null);
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.etFirstName)).setText("Ann");
        form.findViewById(R.id.btnSubmit).performClick();
        TextView error = form.findViewById(R.id.tvError);
        StartApp.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("First name and last name are required", error.getText().toString());

        ((EditText) form.findViewById(R.id.etLastName)).setText("Lee");
        form.findViewById(R.id.btnSubmit).performClick();
        StartApp.waitFor(() -> "Ann Lee".equals(MainApp.getUser().getName()));
        assertEquals("Ann Lee", MainApp.getUser().getName());
        assertEquals(View.GONE, error.getVisibility());
    }
}
