package com.zenlatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlatia.MainApp;
import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import unnamed.BookingSearchFragment;
import unnamed.BookingSearchResultFragment;
import unnamed.EnterConciergeDialog;
import unnamed.ExternalBookingFragment;
import unnamed.LoginKeyFragment;
import unnamed.MembershipCreateFragment;
import unnamed.MembershipLoginFragment;
import unnamed.MembershipWebFragment;
import unnamed.NavigationEvent;
import unnamed.PostStayFragment;
import unnamed.ReloadSitesEvent;
import unnamed.SearchGeoFragment;
import unnamed.SearchGeoFragment2;
import unnamed.SearchTextFragment;
import unnamed.SearchTreeFragment;
import unnamed.SessionManager;
import unnamed.SitesListFragment;
import unnamed.VisitLoginFragment;

/** Search, booking, membership and post-stay, each opened from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // fonts load as on a device
public class SearchJobsTest {
    StandInServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    Application app;
    @Rule
    public TestName test = new TestName();

    @Before
    public void start() throws Exception {
        StartApp.deleteAppFiles();
        server = StartApp.serve(test.getMethodName().startsWith("bookingResults") ? "src/test/resources/booking-sites.json" : "stubs/standin-sites.json");
        app = RuntimeEnvironment.getApplication();
        MainApp.init(app);
        User.sitesList.clear();
        User.membershipUrl = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        StartApp.waitFor(() -> User.sitesList.size() == (test.getMethodName().startsWith("bookingResults") ? 3 : 2));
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

    <T extends Fragment> T open(String name, Class<T> type) throws Exception {
        EventBus.getDefault().post(new NavigationEvent(name));
        StartApp.waitFor(() -> type.isInstance(shown()) && shown().getView() != null);
        return type.cast(shown());
    }

    static String names(ViewGroup list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText()).append(';');
        return names.toString();
    }

    /** The device is at the position; the app may ask for it. */
    void locate(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    @Test
    public void textSearchListsTheMatchingSitesShowsNoResultsForAnUnknownNameAndOpensATappedSite() throws Exception {
        SearchTextFragment search = open("searchText", SearchTextFragment.class);
        View screen = search.getView();
        RecyclerView list = screen.findViewById(R.id.lv_search_text);

        ((EditText) screen.findViewById(R.id.et_search_text)).setText("nowhere");
        StartApp.waitFor(() -> screen.findViewById(R.id.lv_search_text_no_results).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_search_text_no_results).getVisibility());

        ((EditText) screen.findViewById(R.id.et_search_text)).setText("mountain");
        StartApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Hillside Residence;", names(list));

        list.getChildAt(0).performClick();
        assertPortalOpened("Hillside Residence");
    }

    /** The app as built with another app code. */
    void appCode(String code) {
        Resources real = app.getResources();
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.app_code ? code : super.getString(id);
            }
        };
        MainApp.instance = new Application() {
            { attachBaseContext(app); }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void inAConciergeAppASearchResultEntersThroughTheConciergeScreenWhichEntersThePortalOrOpensTheBooking() throws Exception {
        appCode("clientalpha");
        View screen = open("searchText", SearchTextFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.lv_search_text);
        ((EditText) screen.findViewById(R.id.et_search_text)).setText("quay");
        StartApp.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnEnterPortal).performClick();
        StartApp.waitFor(() -> shown() instanceof EnterConciergeDialog && shown().getView() != null);
        View entry = shown().getView();

        entry.findViewById(R.id.btnSiteBooking).performClick();
        StartApp.waitFor(() -> shown() instanceof ExternalBookingFragment);
        assertEquals(EnterConciergeDialog.site.getBookingEngineUrl(), ExternalBookingFragment.bookingUrl);
        activity.getSupportFragmentManager().popBackStack();
        StartApp.waitFor(() -> shown() instanceof EnterConciergeDialog);
        entry.findViewById(R.id.btnEnterPortal).performClick();
        assertPortalOpened("Harbour View Hotel");
    }

    @Test
    public void aroundMeListsTheSitesNearThePosition() throws Exception {
        SearchTextFragment search = open("searchText", SearchTextFragment.class);
        RecyclerView list = search.getView().findViewById(R.id.lv_search_text);
        locate(43.30, 5.37); // grants the permission before the tap
        search.getView().findViewById(R.id.lfiGeolocation).performClick();
        locate(43.30, 5.37);
        StartApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Harbour View Hotel;", names(list));
    }

    @Test
    public void siteSearchFiltersTheUsersSitesByTextAndAroundMeReplacesThemWithTheNearOnes() throws Exception {
        View screen = open("searchTextGeoFull", SearchGeoFragment.class).getView();
        RecyclerView list = screen.findViewById(R.id.site_recyclerview);
        EditText field = screen.findViewById(R.id.searchEditText);
        StartApp.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Harbour View Hotel;Hillside Residence;", names(list));

        field.setText("xyz");
        StartApp.waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_resulttv).getVisibility());
        field.setText("highton");
        StartApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Hillside Residence;", names(list));

        locate(45.19, 5.72);
        screen.findViewById(R.id.locationBtn).performClick();
        locate(45.19, 5.72);
        StartApp.waitFor(() -> field.getText().toString().equals(activity.getString(R.string.label_geolocation)));
        StartApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Hillside Residence;", names(list));
    }

    @Test
    public void geoSearchListsTheSitesAroundThePosition() throws Exception {
        locate(43.29, 5.36);
        View screen = open("searchGeo", SearchGeoFragment2.class).getView();
        RecyclerView list = screen.findViewById(R.id.lv_search_geo);
        locate(43.29, 5.36);
        StartApp.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Harbour View Hotel;", names(list));
    }

    /** Picks the one place that the typed text finds, then searches hotels there. */
    ListView searchHotels(View form, String typed) throws Exception {
        AutoCompleteTextView place = form.findViewById(R.id.etLocation);
        place.setText(typed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartApp.waitFor(() -> place.getAdapter().getCount() == 1);
        View prediction = place.getAdapter().getView(0, null, (ViewGroup) form);
        place.getOnItemClickListener().onItemClick(null, prediction, 0, 0);
        StartApp.waitFor(() -> "43.2965;5.3698".equals(place.getTag()));
        form.findViewById(R.id.btnSearch).performClick();

        StartApp.waitFor(() -> shown() instanceof BookingSearchResultFragment && ((ListView) shown().getView().findViewById(R.id.lvResults)).getCount() > 0);
        return shown().getView().findViewById(R.id.lvResults);
    }

    @Test
    public void bookingSearchNeedsAPlaceThenListsTheHotelsAvailableThereAndOpensTheTappedOnesBooking() throws Exception {
        View form = open("bookingSearch", BookingSearchFragment.class).getView();
        assertTrue(form.findViewById(R.id.dpvArrivalDate).getHeight() > 0 && form.findViewById(R.id.btnSearch).getHeight() > 0);
        form.findViewById(R.id.btnSearch).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvWrongLocation).getVisibility());

        ListView hotels = searchHotels(form, "portville");
        assertEquals(1, hotels.getCount());
        assertEquals("Harbour View Hotel", ((TextView) hotels.getAdapter().getView(0, null, hotels).findViewById(R.id.tvName)).getText().toString());
        hotels.performItemClick(hotels.getAdapter().getView(0, null, hotels), 0, 0);
        StartApp.waitFor(() -> shown() instanceof ExternalBookingFragment);
        assertTrue(ExternalBookingFragment.bookingUrl.startsWith(server.url() + "book/SEA101?start="));
    }

    static String hotels(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append(';');
        return names.toString();
    }

    @Test
    public void bookingResultsSortByPriceAndDistanceFilterInTheDrawerAndKeepThePriceRange() throws Exception {
        ListView list = searchHotels(open("bookingSearch", BookingSearchFragment.class).getView(), "quay");
        BookingSearchResultFragment results = (BookingSearchResultFragment) shown();
        View screen = results.getView();
        assertEquals("Harbour View Hotel;Old Port Inn;Cove Lodge;", hotels(list));

        screen.findViewById(R.id.btnFilterPrice).performClick();
        assertEquals("Old Port Inn;Cove Lodge;Harbour View Hotel;", hotels(list));
        screen.findViewById(R.id.btnFilterPrice).performClick();
        assertEquals("Harbour View Hotel;Cove Lodge;Old Port Inn;", hotels(list));
        screen.findViewById(R.id.btnFilterDistance).performClick();
        assertEquals("Harbour View Hotel;Old Port Inn;Cove Lodge;", hotels(list));

        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        View filters = MainActivity.toolbar.getMenu().findItem(R.id.booking_filter).getActionView();
        filters.performClick();
        for (int step = 0; step < 50; step++) { // the drawer slides as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            results.drawerLayout.computeScroll();
        }
        assertTrue(results.drawerLayout.isDrawerOpen(results.filterOptionsLayout));
        assertTrue(filters.getWidth() > 0); // a control a person can see and tap
        ListView amenities = screen.findViewById(R.id.lvFilteringAmenities), districts = screen.findViewById(R.id.lvFilteringDistricts);
        amenities.performItemClick(amenities.getAdapter().getView(1, null, amenities), 1, 1); // parking
        assertEquals("Harbour View Hotel;Cove Lodge;", hotels(list));
        districts.performItemClick(districts.getAdapter().getView(0, null, districts), 0, 0); // harbour
        assertEquals("Harbour View Hotel;", hotels(list));

        // The price range starts again from every hotel: 70 to 100 keeps the two cheapest.
        View bar = screen.findViewById(R.id.rsbPrice);
        bar.layout(0, 0, 500 + bar.getPaddingLeft() + bar.getPaddingRight(), 48);
        float right = bar.getPaddingLeft() + 500 * (100 - 70) / 50f;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, right, 24, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, right, 24, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Old Port Inn;Cove Lodge;", hotels(list));
    }

    void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void membershipFormRefusesAMismatchedEmailThenCreatesTheAccountAndTheLoginScreenOpensItsWebPage() throws Exception {
        View login = open("membershipLogin", MembershipLoginFragment.class).getView();
        StartApp.waitFor(() -> login.findViewById(R.id.svMembershipLogin).getVisibility() == View.VISIBLE);
        type(login, R.id.etLogin, "ann@example.org");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        StartApp.waitFor(() -> login.findViewById(R.id.identificationError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, login.findViewById(R.id.identificationError).getVisibility());

        login.findViewById(R.id.btnCreate).performClick();
        StartApp.waitFor(() -> shown() instanceof MembershipCreateFragment && shown().getView() != null);
        View form = shown().getView();
        type(form, R.id.etFirstName, "Ann");
        type(form, R.id.etLastName, "Lee");
        type(form, R.id.etEmail, "ann@example.org");
        type(form, R.id.etConfirmEmail, "ann@example.com");
        type(form, R.id.etPassword, "Harbour-2027");
        type(form, R.id.etConfirmPassword, "Harbour-2027");
        type(form, R.id.etAddress, "1 Quay Street");
        type(form, R.id.etZipcode, "13002");
        type(form, R.id.etCity, "Portville");
        type(form, R.id.etPhone, "0400000000");
        ((CheckBox) form.findViewById(R.id.cbPolicy)).setChecked(true);
        form.findViewById(R.id.btnCreate).performClick();
        assertEquals("- " + activity.getString(R.string.membership_error_mismatch_email) + "\n",
                ((TextView) form.findViewById(R.id.tvFormError)).getText().toString());

        type(form, R.id.etConfirmEmail, "ann@example.org");
        form.findViewById(R.id.btnCreate).performClick();
        StartApp.waitFor(() -> !(shown() instanceof MembershipCreateFragment));
        assertEquals("Ann Lee", MainApp.getUser().getName());

        EventBus.getDefault().post(new NavigationEvent("membershipLogin"));
        StartApp.waitFor(() -> MainApp.getUser().getMembershipUrl().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StartApp.waitFor(() -> shown() instanceof MembershipWebFragment);
        assertTrue(shown() instanceof MembershipWebFragment);
        assertEquals(server.url() + "member/" + MainApp.getUser().getMembershipId(), MainApp.getUser().getMembershipUrl());
    }

    @Test
    public void inALoyaltyAppAnAccountMadeOnTheFormLogsInRememberedAndTheRememberedLoginRenewsTheExpiredToken() throws Exception {
        appCode("bestwestern");
        open("membershipLogin", MembershipLoginFragment.class).getView().findViewById(R.id.btnCreate).performClick();
        StartApp.waitFor(() -> shown() instanceof MembershipCreateFragment && shown().getView() != null);
        View form = shown().getView();
        type(form, R.id.etFirstName, "Tom");
        type(form, R.id.etLastName, "Hall");
        type(form, R.id.etEmail, "tom@example.org");
        type(form, R.id.etConfirmEmail, "tom@example.org");
        type(form, R.id.etPassword, "Highton-2027");
        type(form, R.id.etConfirmPassword, "Highton-2027");
        type(form, R.id.etAddress, "12 Mountain Road");
        type(form, R.id.etZipcode, "38000");
        type(form, R.id.etCity, "Highton");
        type(form, R.id.etPhone, "0400000001");
        ((CheckBox) form.findViewById(R.id.cbPolicy)).setChecked(true);
        form.findViewById(R.id.btnCreate).performClick();

        StartApp.waitFor(() -> shown() instanceof MembershipLoginFragment && shown().getView() != null
                && shown().getView().findViewById(R.id.svMembershipLogin).getVisibility() == View.VISIBLE);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_account_signin"));
        View login = shown().getView();
        type(login, R.id.etLogin, "tom@example.org");
        type(login, R.id.etPassword, "Highton-2027");
        ((CompoundButton) login.findViewById(R.id.switchRememberMe)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        StartApp.waitFor(() -> shown() instanceof MembershipWebFragment);
        assertTrue(shown() instanceof MembershipWebFragment);

        // The booking search starts the persistent connection: the remembered login gets a token, and a new one once it expired.
        SessionManager session = SessionManager.getInstance();
        open("bookingSearch", BookingSearchFragment.class);
        StartApp.waitFor(() -> session.getToken() != null && !session.isTokenExpired() && !session.isLoading());
        String token = session.getToken();
        assertEquals(32, token.length());
        Thread.sleep(700);
        activity.getSupportFragmentManager().popBackStack();
        StartApp.waitFor(() -> shown() instanceof MembershipWebFragment);
        open("bookingSearch", BookingSearchFragment.class);
        assertFalse(session.isLoading());
        assertEquals(token, session.getToken());
        // Ten minutes on, the token has expired.
        session.setTokenTime(session.getTokenTime() - 601_000L);
        activity.getSupportFragmentManager().popBackStack();
        StartApp.waitFor(() -> shown() instanceof MembershipWebFragment);
        open("bookingSearch", BookingSearchFragment.class);
        StartApp.waitFor(() -> !token.equals(session.getToken()) && !session.isLoading());
        assertTrue(!token.equals(session.getToken()) && !session.isTokenExpired());
    }

    @Test
    public void theSearchTreeListsItsBranchesWithTheirBrandLogosAndATappedBranchOpensItsItems() throws Exception {
        appCode("mmv");
        ListView tree = open("searchTree", SearchTreeFragment.class).getView().findViewById(R.id.lvSites);
        assertEquals("Hotels;Residences;", rows(tree));
        tree.performItemClick(tree.getAdapter().getView(0, null, tree), 0, 0);
        StartApp.waitFor(() -> shown() instanceof SearchTreeFragment && shown().getView() != null && shown().getView().findViewById(R.id.lvSites) != tree);
        ListView hotels = shown().getView().findViewById(R.id.lvSites);
        assertEquals("3-star hotels;4-star hotels;", rows(hotels));
        assertNotNull(((TextView) hotels.getAdapter().getView(0, null, hotels)).getCompoundDrawables()[0]);
    }

    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
            rows.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
        return rows.toString();
    }

    void assertPortalOpened(String site) throws Exception {
        StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PortalWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(site, MainApp.getUser().getVisit().getSite().getName());
    }

    @Test
    public void theSiteListsShowTheSitesWithTheButtonsTheirListsSay() throws Exception {
        // The start's list shows its enter buttons (showPortal); the booking entry adds the book buttons.
        for (boolean booking : new boolean[]{false, true}) {
            if (booking)
                open("sitesListBooking", SitesListFragment.class);
            ListView sites = shown().getView().findViewById(R.id.lvSites);
            StartApp.waitFor(() -> sites.getChildCount() == 2);
            assertEquals("Harbour View Hotel;Hillside Residence;", names(sites));
            assertEquals(booking ? View.VISIBLE : View.GONE, sites.getChildAt(1).findViewById(R.id.btnBook).getVisibility());
            assertEquals(View.VISIBLE, sites.getChildAt(1).findViewById(R.id.btnEnterPortal).getVisibility());
        }
    }

    @Test
    public void afterAStayEnteredFromTheSiteListThePostStayScreenListsTheSiteEntersItAgainAndOffersTheKeyEntry() throws Exception {
        ListView sites = shown().getView().findViewById(R.id.lvSites);
        sites.getChildAt(1).findViewById(R.id.btnEnterPortal).performClick();
        assertPortalOpened("Hillside Residence");

        EventBus.getDefault().post(new ReloadSitesEvent());
        StartApp.waitFor(() -> shown() instanceof PostStayFragment && shown().getView() != null);
        View screen = shown().getView();
        RecyclerView visited = screen.findViewById(R.id.user_sites_visited);
        StartApp.waitFor(() -> visited.getChildCount() == 1);
        assertEquals("Hillside Residence;", names(visited));
        assertEquals(View.VISIBLE, visited.getChildAt(0).findViewById(R.id.btnEnterPortal).getVisibility());
        visited.getChildAt(0).performClick();
        assertPortalOpened("Hillside Residence");

        screen.findViewById(R.id.ll_login_key).performClick();
        StartApp.waitFor(() -> shown() instanceof LoginKeyFragment);
        assertTrue(shown() instanceof LoginKeyFragment);
    }

    @Test
    public void visitLoginRefusesAWrongBookingNumberAndOpensTheBookedSite() throws Exception {
        VisitLoginFragment login = open("visitLogin", VisitLoginFragment.class);
        View form = login.getView();
        form.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvError).getVisibility());

        type(form, R.id.etLastName, "martin");
        type(form, R.id.etIdResa, "R1002");
        form.findViewById(R.id.etArrivalDate).performClick();
        login.datePickerDialog.updateDate(2027, 2, 14);
        login.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.waitFor(() -> login.arrivalDateInput.length() > 0);
        form.findViewById(R.id.submit).performClick();
        StartApp.waitFor(() -> form.findViewById(R.id.identificationError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.identificationError).getVisibility());

        type(form, R.id.etIdResa, "R1001");
        form.findViewById(R.id.submit).performClick();
        assertPortalOpened("Harbour View Hotel");
        assertEquals(View.GONE, form.findViewById(R.id.identificationError).getVisibility());
    }
}
