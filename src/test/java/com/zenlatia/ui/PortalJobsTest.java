package com.zenlatia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.zenlatia.Api;
import com.zenlatia.MainApp;
import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.filedownload.PDFActivity;
import com.zenlatia.lock.LockActivity;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.CustomMediaController;
import unnamed.ExternalBookingFragment;
import unnamed.ExternalPageFragment;
import unnamed.LoginPasswordFragment;
import unnamed.MapFragment2;
import unnamed.MapFragment;
import unnamed.NavigationEvent;
import unnamed.OnlineCheckinFragment;
import unnamed.PortalEvents;
import unnamed.PortalWebFragment;
import unnamed.PortalWebViewFragment;

/** The portal from the launcher: its page from the stand-in server, its JS bridges and its URL routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PortalJobsTest {
    StandInServer server;
    Application app;
    ActivityController<MainActivity> controller;
    MainActivity home;
    final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StartApp.serve("src/test/resources/portal-sites.json");
        app = RuntimeEnvironment.getApplication();
        // The device's stored id lives in the host's /data, which another run at the same time can
        // write: start again as a new device until the sites arrive.
        User.sitesList.clear();
        for (int i = 0; i < 3 && User.sitesList.size() != 3; i++) {
            if (controller != null)
                controller.destroy();
            StartApp.deleteAppFiles();
            MainApp.init(app);
            User.auth = null;
            User.id = null;
            User.sitesList.clear();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            home = controller.get();
            StartApp.waitFor(() -> User.sitesList.size() == 3);
        }
        assertEquals(3, User.sitesList.size());
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stop() {
        for (ActivityController<?> activity : started)
            activity.destroy();
        controller.destroy();
        server.stop();
    }

    /** Logs in to the site by its key as the app does, and runs the portal activity it starts. */
    PortalWebViewActivity enter(Application app, String key) throws Exception {
        MainApp.getUser().startVisit(key, "current");
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalWebViewActivity.class.getName(), next.getComponent().getClassName());
        return run(PortalWebViewActivity.class, next);
    }

    /** Runs the activity the intent starts; the test's end destroys it. */
    <T extends android.app.Activity> T run(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        started.add(activity);
        return activity.get();
    }

    static PortalWebViewFragment portal(PortalWebViewActivity activity) {
        return (PortalWebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("portalFragment");
    }

    /** The links of the page at the url, as the web view would get them; its session cookie is kept. */
    public static List<String> links(String url) throws Exception {
        List<String> links = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.isSuccessful());
            if (response.header("Set-Cookie") != null)
                CookieManager.getInstance().setCookie(Api.baseUrl, response.header("Set-Cookie"));
            Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(response.body().string());
            while (m.find())
                links.add(m.group(1));
        }
        return links;
    }

    Intent route(PortalWebViewFragment portal, String url) throws Exception {
        shadowOf(portal.webView).getWebViewClient().shouldOverrideUrlLoading(portal.webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aKioskPaperIsDownloadedWholeOrInPartsJoinedInOrderAndShown() throws Exception {
        PortalWebViewFragment portal = portal(enter(app, "BAY201"));
        List<String> links = links(MainApp.getUser().getVisit().getUrl());
        Intent whole = route(portal, links.get(2));
        File file = new File(whole.getStringExtra("path"));
        file.delete();
        PDFActivity reader = run(PDFActivity.class, whole);
        StartApp.waitFor(() -> reader.pdfView.getFile() != null);
        assertEquals(file, reader.pdfView.getFile());
        assertEquals(100, reader.progressBar.getProgress());
        byte[] pdf = Files.readAllBytes(file.toPath());
        assertTrue(new String(pdf, "UTF-8").startsWith("%PDF-1.4\n% page 1: Bay News"));

        file.delete();
        PDFActivity parts = run(PDFActivity.class, route(portal, links.get(3)));
        StartApp.waitFor(() -> parts.pdfView.getFile() != null);
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        assertEquals(100, parts.progressBar.getProgress());
    }

    @Test
    public void aFailedDownloadWritesAndShowsNothing() throws Exception {
        PortalWebViewFragment portal = portal(enter(app, "BAY201"));
        Intent read = route(portal, links(MainApp.getUser().getVisit().getUrl()).get(2)).putExtra("token", "withdrawn");
        new File(read.getStringExtra("path")).delete();
        PDFActivity reader = run(PDFActivity.class, read);
        StartApp.waitFor(() -> false);
        assertNull(reader.pdfView.getFile());
        assertFalse(new File(read.getStringExtra("path")).exists());
    }

    @Test
    public void socialLoginReturnsTheTokenOfTheCallbackToThePortal() throws Exception {
        PortalWebViewFragment portal = portal(enter(app, "BAY201"));
        Intent login = route(portal, links(MainApp.getUser().getVisit().getUrl()).get(5));
        SocialLoginActivity activity = run(SocialLoginActivity.class, login);
        assertEquals(login.getStringExtra("session"), MainApp.getUser().getVisit().sessionId);
        WebView web = SocialLoginActivity.webView;
        List<String> page = links(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.get(0));
        StartApp.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", MainApp.getUser().getVisit().sessionId);
        portal.onActivityResult(80, Activity.RESULT_OK, result);
        assertEquals("javascript:ZenlaTia.Identification.connectedTo('google',{authtoken:" + result.getStringExtra("token") + "});",
                shadowOf(portal.webView).getLastLoadedUrl());
    }

    @Test
    public void anInvalidCallbackLeadsToTheInvalidTokenPageWhichClosesTheLogin() throws Exception {
        PortalWebViewFragment portal = portal(enter(app, "BAY201"));
        Intent login = route(portal, links(MainApp.getUser().getVisit().getUrl()).get(5));
        SocialLoginActivity activity = run(SocialLoginActivity.class, login);
        WebView web = SocialLoginActivity.webView;
        String callback = links(shadowOf(web).getLastLoadedUrl()).get(0) + "x";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        StartApp.waitFor(() -> false);
        assertFalse(activity.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links(callback).get(0));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void externalPagesAndVideo() throws Exception {
        PortalWebViewFragment portal = portal(enter(app, "BAY201"));
        List<String> links = links(MainApp.getUser().getVisit().getUrl());
        ExternalActivity page = run(ExternalActivity.class, route(portal, links.get(11)));
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(links.get(11), web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(page.webView, links.get(11) + "/qr-code", null);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, page.getWindow().getAttributes().screenBrightness, 0);
        web.setCanGoBack(true);
        client.onPageCommitVisible(page.webView, links.get(11));
        assertTrue(page.external_toolbar_back.isEnabled());
        assertFalse(page.external_toolbar_next.isEnabled());
        page.external_toolbar_back.performClick();
        page.external_toolbar_next.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, links.get(11) + "?no_previous_page"));
        assertTrue(page.isFinishing());

        ExternalActivity video = run(ExternalActivity.class, route(portal, links.get(13)));
        assertTrue(video.mediaController instanceof CustomMediaController);
        assertEquals(links.get(13), shadowOf(video.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.wrapper_vv).getVisibility());
        video.findViewById(R.id.external_toolbar_close).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void thePortalScreensOfTheOtherTagsAndTheOldPortalPage() throws Exception {
        PortalWebViewActivity activity = enter(app, "BAY201");
        PortalWebViewActivity.FragmentRequestListener requests = PortalEvents.getInstance().fragmentRequestListener;
        requests.onFragmentRequested("portalFragment", "newsFragment", new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        PortalWebFragment old = (PortalWebFragment) activity.currentFragment;
        assertEquals(MainApp.getUser().getVisit().getUrl(), shadowOf(old.webView).getLastLoadedUrl());
        String page = links(MainApp.getUser().getVisit().getUrl()).get(11).replace("https://www.example.org/", Api.baseUrl + "/");
        shadowOf(old.webView).getWebViewClient().shouldOverrideUrlLoading(old.webView, request(page));
        assertEquals(page, shadowOf(old.webView).getLastLoadedUrl());
        old.webView.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertNotNull(old.webView.getWebChromeClient().getDefaultVideoPoster());

        requests.onFragmentRequested("newsFragment", "externalFragment", new JSONObject().put("link", page));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(((ExternalPageFragment) activity.currentFragment).webView).getLastLoadedUrl());
        requests.onFragmentRequested("externalFragment", "pdfFragment", new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        ExternalBookingFragment booking = (ExternalBookingFragment) activity.currentFragment;
        assertEquals("https://booking.example.org/bay?lang=en", shadowOf(booking.webView).getLastLoadedUrl());
    }

    @Test
    public void onlineCheckinStartsTheVisitOfItsKeyLinksAndClosesFromItsPage() throws Exception {
        EventBus.getDefault().post(new NavigationEvent("onlineCheckin"));
        StartApp.waitFor(() -> shown() instanceof OnlineCheckinFragment);
        OnlineCheckinFragment checkin = (OnlineCheckinFragment) shown();
        WebView web = checkin.getView().findViewById(R.id.wvOnlineCheckin);
        assertEquals("https://www.google.fr/int/checkin", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a key the server does not know: an error message, no portal
        assertTrue(client.shouldOverrideUrlLoading(web, Api.baseUrl + "/access/key/NOPE9"));
        StartApp.waitFor(() -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, Api.baseUrl + "/access/key/CRE202/"));
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PortalWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Crest Lodge", MainApp.getUser().getVisit().getSite().getName());
        int entries = home.getSupportFragmentManager().getBackStackEntryCount();
        checkin.new CheckinJsInterface().close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entries - 1, home.getSupportFragmentManager().getBackStackEntryCount());

        EventBus.getDefault().post(new NavigationEvent("externalBooking"));
        StartApp.waitFor(() -> shown() instanceof ExternalBookingFragment);
        assertEquals("https://booking.example.org/bay?lang=en", shadowOf(((ExternalBookingFragment) shown()).webView).getLastLoadedUrl());
    }

    @Test
    public void thePasswordLoginOfTheHomeScreenRefusesAWrongPasswordAndOpensThePortalOfItsSite() throws Exception {
        View feature = MainApp.getUser().accessFeatures.get("loginPassword");
        assertEquals(View.VISIBLE, feature.getVisibility());
        feature.performClick();
        StartApp.waitFor(() -> shown() instanceof LoginPasswordFragment);
        LoginPasswordFragment login = (LoginPasswordFragment) shown();
        login.loginView.setText("baystay");
        login.passwordView.setText("wrong");
        login.submitButton.performClick();
        StartApp.waitFor(() -> login.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Invalid key", login.errorView.getText().toString());
        login.passwordView.setText("seaside");
        login.submitButton.performClick();
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PortalWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Bay Hotel", MainApp.getUser().getVisit().getSite().getName());
    }

    @Test
    public void theListMapShowsThePlacesPathsPoiAndPosition() throws Exception {
        PortalWebViewActivity activity = enter(app, "BAY201");
        PortalWebViewFragment portal = portal(activity);
        List<String> links = links(MainApp.getUser().getVisit().getUrl());
        route(portal, links.get(1));
        MapFragment2 map = (MapFragment2) activity.currentFragment;
        StartApp.waitFor(() -> map.categorySymbols.size() == 1 && map.mapboxMap.getStyle().getLayer("linelayer0") != null);
        assertEquals(7.28, map.categorySymbols.get(0).getLatLng().getLongitude(), 1e-9);
        assertEquals(2, map.viewPager.getAdapter().getCount());
        assertEquals("Cliff walk", map.paths.get(0).getName());
        assertNotNull(map.mapboxMap.getStyle().getLayer("linelayer0"));

        activity.onBackPressed();
        route(portal, links.get(0));
        assertEquals(43.69, map.poiSymbol.getLatLng().getLatitude(), 1e-9);
        assertNotNull(map.mapboxMap.getStyle().getImage("info"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.startGeolocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.705);
        here.setLongitude(7.265);
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(43.705, map.locationSymbol.getLatLng().getLatitude(), 1e-9);

        map.openUrl("https://www.example.org/cove");
        assertEquals("https://www.example.org/cove", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=0,0"));
        android.content.pm.ResolveInfo mapsApp = new android.content.pm.ResolveInfo();
        mapsApp.activityInfo = new android.content.pm.ActivityInfo();
        mapsApp.activityInfo.packageName = "org.example.maps";
        mapsApp.activityInfo.name = "Maps";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, mapsApp);
        map.openDirections("43.69,7.28");
        assertEquals("geo:0,0?q=43.69,7.28", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCardMapShowsThePlacesAndPathsAndAPlaceCard() throws Exception {
        PortalWebViewActivity activity = enter(app, "CRE202");
        PortalWebViewFragment portal = portal(activity);
        route(portal, links(MainApp.getUser().getVisit().getUrl()).get(1));
        MapFragment map = (MapFragment) activity.currentFragment;
        StartApp.waitFor(() -> map.categorySymbols.size() == 1 && map.mapboxMap.getStyle().getLayer("linelayer0") != null);
        assertEquals("Ridge trail", map.paths.get(0).getName());
        assertNotNull(map.mapboxMap.getStyle().getLayer("linelayer0"));
        map.showMarkerInfo(map.symbolMarkers.get(map.categorySymbols.get(0)));
        assertEquals(View.VISIBLE, map.cardWindow.getVisibility());
        assertEquals("Summit lift", ((TextView) map.cardWindow.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void aMapLinkInASecondSiteOpensThatSitesMap() throws Exception {
        PortalWebViewActivity first = enter(app, "BAY201");
        List<String> links = links(MainApp.getUser().getVisit().getUrl());
        route(portal(first), links.get(0));
        first.onBackPressed();
        route(portal(first), links.get(12));
        StartApp.waitFor(() -> MainApp.getUser().getVisit() == null);
        started.remove(0).destroy();

        PortalWebViewActivity second = enter(app, "CRE202");
        route(portal(second), links(MainApp.getUser().getVisit().getUrl()).get(0));
        MapFragment map = (MapFragment) second.currentFragment;
        StartApp.waitFor(() -> map.categorySymbols.size() == 1);
        assertEquals("Summit lift", map.selectedPoi.getTitle());
    }

    @Test
    public void aSiteWithoutMapDataHasNoOfflineRegionAndAnEmptyMap() throws Exception {
        PortalWebViewActivity activity = enter(app, "INN203");
        PortalWebViewFragment portal = portal(activity);
        int regions = OfflineManager.getInstance(activity).regions.size();
        portal.new OfflineBridge().get("map");
        assertEquals(regions, OfflineManager.getInstance(activity).regions.size());
        route(portal, Api.baseUrl + "/module/map/");
        MapFragment2 map = (MapFragment2) activity.currentFragment;
        StartApp.waitFor(() -> map.categoriesLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, map.categoriesLayout.getVisibility());
        assertTrue(map.categorySymbols.isEmpty());
    }

    /** The request a page makes on a link click. */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void thePortalPageBridgesAndEachOfItsRoutes() throws Exception {
        PortalWebViewActivity activity = enter(app, "BAY201");
        PortalWebViewFragment portal = portal(activity);
        ShadowWebView web = shadowOf(portal.webView);
        assertEquals(MainApp.getUser().getVisit().getUrl(), web.getLastLoadedUrl());
        List<String> links = links(web.getLastLoadedUrl());
        assertEquals(14, links.size());

        portal.new PageLoadBridge().loadFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, portal.progressBar.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        portal.new LocationBridge().getLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.7);
        here.setLongitude(7.27);
        shadowOf(locations).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:ZenlaTia.Services.Location.update(43.7, 7.27"));

        // the offline region of the site's bounds: the Mapbox stand-in has no tiles to download
        portal.new OfflineBridge().get("map");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ZenlaTia.Offline.setProgress('50');", web.getLastLoadedUrl());
        List<OfflineRegion> regions = OfflineManager.getInstance(activity).regions;
        OfflineRegion region = regions.get(regions.size() - 1);
        assertEquals(43.72, region.definition.bounds.latNorth, 1e-9);
        assertEquals(7.26, region.definition.bounds.lonWest, 1e-9);
        assertTrue(new String(region.metadata, "UTF-8").contains("Bay Hotel"));

        // module/map/(lat,lng)/name/address: the map screen of the portal's map mode, on that place
        assertNull(route(portal, links.get(0)));
        assertTrue(activity.currentFragment instanceof MapFragment2);
        assertTrue(activity.currentFragment.getArguments().getString("params").contains("\"poi_name\":\"Sand Cove\""));
        assertEquals("javascript:ZenlaTia.Navigation.goBack();", web.getLastLoadedUrl());
        activity.onBackPressed();
        // module/paths/<id>: the map again, loading that path
        route(portal, links.get(1));
        MapFragment2 map = (MapFragment2) activity.currentFragment;
        StartApp.waitFor(() -> map.paths.size() == 1);
        assertEquals("Cliff walk", map.paths.get(0).getName());
        activity.onBackPressed();

        // kiosk papers, whole and split
        Intent read = route(portal, links.get(2));
        assertEquals(PDFActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("bay7001", read.getStringExtra("token"));
        assertFalse(read.getBooleanExtra("split", true));
        assertTrue(route(portal, links.get(3)).getBooleanExtra("split", false));

        assertNull(route(portal, links.get(4)));
        assertNotNull(PortalWebViewFragment.callbackManager);
        Intent social = route(portal, links.get(5));
        assertEquals(SocialLoginActivity.class.getName(), social.getComponent().getClassName());
        assertEquals(MainApp.getUser().getVisit().oauthLinks.get("google"), social.getStringExtra("url"));
        assertFalse(social.getStringExtra("session").isEmpty());

        Intent lock = route(portal, links.get(6));
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("salto", lock.getStringExtra("vendor"));

        assertEquals("mailto:frontdesk@example.org", route(portal, links.get(7)).getDataString());
        assertEquals("video/mp4", route(portal, links.get(8)).getType());
        Intent event = route(portal, links.get(9));
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Welcome drink", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(links.get(10), route(portal, links.get(10)).getDataString());
        Intent external = route(portal, links.get(11));
        assertEquals(ExternalActivity.class.getName(), external.getComponent().getClassName());
        assertEquals(links.get(11), external.getStringExtra("url"));

        route(portal, links.get(12));
        StartApp.waitFor(() -> MainApp.getUser().getVisit() == null);
        assertTrue(activity.isFinishing());
    }
}
