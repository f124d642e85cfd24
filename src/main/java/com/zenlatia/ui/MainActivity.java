/*
 * Hosts one fragment container (R.id.fragment_main) and moves the app between screens in answer to
 * EventBus events and Android callbacks. onCreate injects dependencies, registers on the bus, sets
 * up the toolbar and stores every AccessFeatureItem in the user's accessFeatures map, then
 * registers the user or loads their sites. Each onStart posts SiteListEvent, whose handler picks
 * the landing screen; NavigationEvent then turns a feature name into a fragment pushed on the back
 * stack under that same name. Back-stack entry names drive the toolbar through updateToolbar and
 * back handling through BackKeyEvent, with "preaccess_screen" treated as the root entry. Static
 * fields (activity, fragmentManager, menu, toolbar, backStackFunction, bookingUrl) are assigned
 * here and let other code reach the live instance.
 */
package com.zenlatia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.Api;
import com.zenlatia.MainApp;
import com.zenlatia.layout.AccessFeatureItem;
import com.zenlatia.layout.CustomToolbarItem;
import com.zenlatia.model.BackStackFunction;
import com.zenlatia.model.User;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;
import com.zenlatia.notification.FcmListenerService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginPasswordFragment;
import unnamed.ResidencePreaccessFragment;
import unnamed.RegisterConfirmCodeFragment;
import unnamed.NetworkErrorEvent;
import unnamed.LocationPermissionEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.VerifyAccountFragment;
import unnamed.UserLoginFragment;
import unnamed.ReloadSitesEvent;
import unnamed.HolidaySitesListFragment;
import unnamed.AppUtils;
import unnamed.NavigationEvent;
import unnamed.ResortPreaccessFragment;
import unnamed.MembershipWebFragment;
import androidx.fragment.app.FragmentManager;
import unnamed.SitesAroundEvent;
import unnamed.AvatarToolbarFragment;
import unnamed.CarouselEvent;
import com.squareup.picasso.Picasso;
import unnamed.CurrentSiteEvent;
import unnamed.MembershipLoginFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.EventsLoginEvent;
import unnamed.BookingSearchFragment;
import unnamed.UserUpdatedEvent;
import unnamed.CorporateLoginFragment;
import unnamed.TabletBookingSearchFragment;
import unnamed.VisitLoginFragment;
import unnamed.CheckinState;
import com.squareup.picasso.RequestCreator;
import unnamed.LocationException;
import unnamed.PushTracking;
import unnamed.OnlineCheckinFragment;
import unnamed.EventsLoginFragment;
import unnamed.DoorLockHelper;
import androidx.appcompat.app.ActionBar;
import unnamed.ExternalBookingFragment;
import unnamed.PostStayFragment;
import androidx.appcompat.app.AlertDialog;
import unnamed.PreaccessFragment;
import unnamed.FidelityAccountFragment;
import unnamed.PreOnlineCheckinFragment;
import unnamed.CampsitePreaccessFragment;
import unnamed.RegisterWithPartnerFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.HomePageFragment;
import unnamed.CoastalSitesListFragment;
import unnamed.SiteListEvent;
import unnamed.CreateAccountFragment;
import unnamed.SearchGeoFragment;
import dagger.android.AndroidInjection;
import unnamed.BackKeyEvent;
import unnamed.OfflineFragment;
import unnamed.LoginKeyArrivalFragment;
import unnamed.SearchGeoFragment2;
import unnamed.AvatarTransformation;
import unnamed.SearchTextFragment;
import unnamed.LoginKeyFragment;
import unnamed.SearchTreeFragment;
import unnamed.LoginKeyNewFragment;
import unnamed.SitesAroundDialog;
import unnamed.ConciergeHeaderHelper;
import unnamed.LoginPasswordCreationFragment;
import unnamed.CurrentSitesDialog;
import androidx.fragment.app.DialogFragment;
import unnamed.SitesListFragment;
import unnamed.GpsStateEvent;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and returned by currentFragmentManager(); every transaction in this
     * class goes through it, so it stays null until the first onCreate and is not cleared in
     * onDestroy.
     */
    public static FragmentManager fragmentManager;
    /**
     * Maps back-stack entry names to toolbar titles; onCreate replaces it with pairs zipped from
     * two string-array resources, and updateToolbar looks titles up by the name of the top entry.
     */
    public static HashMap<String, String> fragmentTitles = new HashMap<>();
    /**
     * Points at the live instance: set in onCreate and onCreateOptionsMenu and nulled in
     * onDestroy, which is why updateToolbar checks it for null and isDestroyed before invalidating
     * the menu.
     */
    public static Activity activity;
    /**
     * Only assigned by the EventsLoginEvent handler, and only while fragment state is not saved.
     */
    public static Fragment pendingFragment;
    public static Toolbar toolbar;
    /**
     * Both dialog references are kept so a new CurrentSiteEvent or SitesAroundEvent can dismiss
     * the visible dialog of its kind before creating another.
     */
    public static DialogFragment currentSitesDialog;
    public static DialogFragment sitesAroundDialog;
    /**
     * Stays null until onCreateOptionsMenu runs; the UserUpdatedEvent handler returns early while
     * it is null.
     */
    public static Menu menu = null;
    /**
     * When set, its call() result replaces the back flag in the BackKeyEvent handler, so it
     * decides whether the default pop-or-finish step runs.
     */
    public static BackStackFunction backStackFunction;
    /**
     * Read by the booking-cancel popup item: only a non-null, non-empty value opens
     * ExternalBookingFragment with it as the "bookingUrl" argument.
     */
    public static String bookingUrl = "";
    @Inject
    public Api.LuApi api;
    /**
     * Set in onCreate only when the launch intent is ACTION_VIEW and carries data.
     */
    public Uri deepLinkUri;
    /**
     * Reset to false in every onCreate and set to true the first time SiteListEvent routes to
     * "poststay", so each later SiteListEvent (posted on every onStart) does not push that screen
     * again.
     */
    public static boolean hasShownPoststay = false;
    /**
     * This view and the next three are looked up in onCreate after setContentView; the banner's
     * tag ("current" or "onsite") records which kind of stay it shows.
     */
    public View currentStayBanner;
    public TextView backToText;
    public ImageButton closeButton;
    public View accessFeaturesView;
    /**
     * Forces hasParent to true in updateToolbar; every NavigationEvent resets it to false.
     */
    public boolean skipBackCheck = false;
    /**
     * Returns the static manager, so it is null if called before onCreate has run.
     */
    public static FragmentManager currentFragmentManager() {
        return fragmentManager;
    }

    /**
     * Movement method that lets a TextView fire and highlight ClickableSpans on tap while refusing
     * arbitrary text selection; the support dialog uses it in place of LinkMovementMethod.
     */
    public static class SpanMovementMethod extends BaseMovementMethod {
        public static SpanMovementMethod instance;
        /**
         * Lazily creates one shared instance on first call; every TextView given this method
         * shares it, which works because it holds no per-view state.
         */
        public static SpanMovementMethod getInstance() {
            if (instance == null)
                instance = new SpanMovementMethod();
            return instance;
        }
        @Override
        public void initialize(TextView widget, Spannable text) {
            // Clears any selection so no span starts out highlighted when the method is attached.
            Selection.removeSelection(text);
        }
        /**
         * Handles only ACTION_DOWN and ACTION_UP; moves, cancels and taps away from a link return
         * false so the TextView's default handling runs.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean handled = false;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // These four steps turn the touch point from view coordinates into text-layout
                // coordinates by removing padding and adding scroll; a tap at x=50 with 16 px left
                // padding and scrollX 0 becomes layout x=34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                // Finds the line under y and then the character offset nearest x on that line; the
                // zero-width range off..off returns every ClickableSpan covering that character.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // When spans overlap only the first one returned is used: DOWN selects its range
                // as visual feedback and UP calls its onClick, and both report the event as
                // handled.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP)
                        link[0].onClick(widget);
                    else
                    if (action == MotionEvent.ACTION_DOWN)
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    handled = true;
                } else
                    Selection.removeSelection(buffer);
            }
            return handled;
        }

        /**
         * Returning false stops the TextView from allowing free selection of the text.
         */
        @Override
        public boolean canSelectArbitrarily() {
            return false;
        }
    }
    /**
     * Walks the view tree depth-first and stores each AccessFeatureItem in the user's
     * accessFeatures map, keyed by getAction(); a later item with the same action overwrites an
     * earlier one, and the children of an AccessFeatureItem are not searched because the
     * instanceof check stops there.
     */
    public void registerAccessFeatures(ViewGroup v)
    {
        int n = v.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = v.getChildAt(i);
            if(view instanceof AccessFeatureItem)
            {
                AccessFeatureItem accessFeatureItem = ((AccessFeatureItem)view);
                MainApp.getUser().accessFeatures.put(((AccessFeatureItem) view).getAction(), accessFeatureItem);
            }
            else if (view instanceof ViewGroup)
                registerAccessFeatures((ViewGroup)view);
        }
    }
    /**
     * For one app_code value only, a tap outside the focused TextInputEditText clears its focus
     * and hides the soft keyboard; the event is always passed on to super afterwards, so the
     * tapped view still gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(getString(R.string.app_code).equals("domainedesormes"))
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if ((v instanceof TextInputEditText)) {

                    Rect outRect = new Rect();
                    // getGlobalVisibleRect gives screen coordinates, matching getRawX/getRawY, so
                    // the containment test compares values in the same space.
                    v.getGlobalVisibleRect(outRect);

                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Shows the stay banner in "current" mode; the tag lets the close handler tell it apart from
     * the "onsite" mode set by the SiteListEvent handler, for which closing only hides the banner.
     */
    public final void showBackToBanner()
    {
        currentStayBanner.setTag("current");
        backToText.setText(getString(R.string.label_back_to));
        currentStayBanner.setVisibility(View.VISIBLE);
        currentStayBanner.setOnClickListener(v -> {

            // Tapping the banner restarts the visit with the current site's key, trimmed of
            // surrounding whitespace.
            MainApp.getUser().startVisit(MainApp.getUser().siteCurrent.getKey().trim(), "current");
        });
        // The banner is hidden at once and shown again if closing the stay fails; only a "current"
        // banner sends the close request to the server.
        closeButton.setOnClickListener(v -> {
            currentStayBanner.setVisibility(View.GONE);
            if(currentStayBanner.getTag().equals("current")) {
                // The request body is a JSON object whose only field is the user's auth value.
                JSONObject requestData = new JSONObject();
                try {
                    requestData.put("auth", MainApp.getUser().getAuth());
                    RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), requestData.toString());
                    // The request runs on a new thread and its result is observed on the main
                    // thread, so the banner and toasts are updated from the UI thread.
                    MainApp.api.closeStay(body)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(res -> {
                                JSONObject json = new JSONObject(res.toString());
                                // A response containing a "logout" key counts as success: session
                                // data is cleared and the sites are reloaded; any other response,
                                // or a network error, shows the banner again with the
                                // logout-failed message.
                                if (json.has("logout")) {
                                    AppUtils.clearSessionData(MainActivity.this);
                                    MainApp.getUser().userSites(MainActivity.this, false);
                                } else {
                                    currentStayBanner.setVisibility(View.VISIBLE);
                                    Toast.makeText(this, getString(R.string.error_logout_failed) + "#1", Toast.LENGTH_LONG).show();
                                }
                            }, throwable -> {
                                currentStayBanner.setVisibility(View.VISIBLE);
                                Toast.makeText(this, getString(R.string.error_logout_failed) + "#1", Toast.LENGTH_LONG).show();
                            });
                }
                catch (JSONException ex)
                {
                    // Only put() can throw here; the error is printed and recorded in Crashlytics,
                    // and the banner stays hidden because no request was sent.
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        });
    }
    /**
     * Forwards every activity result, whatever its request code, as a GpsStateEvent; subscribers
     * pick out the codes they care about.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        GpsStateEvent event = new GpsStateEvent(requestCode, resultCode, intent);
        EventBus.getDefault().post(event);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Dagger Android requires injection before super.onCreate, so the api field is already set
        // when fragments are restored there.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // The static manager is assigned before the bus registration below, because handlers
        // reached through currentFragmentManager() depend on it.
        fragmentManager = getSupportFragmentManager();

        AppUtils.reportDeviceInfo();

        AppUtils.applyOrientation(MainActivity.this);
        // Enregistré l'activity dans le bus
        EventBus.getDefault().register(this);
        // Set the screen name for analytics
        AppUtils.logScreenView(this, "Home");

        // Send the logs from Doorlock Events
        try {
            // Stored door-lock events are sent only while a network connection exists; a missing
            // or malformed "doorlockEvents" preference ends in one of the caught exceptions and
            // nothing is sent.
            if (AppUtils.isNetworkConnected()) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                JSONArray Jarray = new JSONArray(preferences.getString("doorlockEvents", null));
                DoorLockHelper.sendEvents(getApplicationContext(), Jarray);
            }
        }
        catch (JSONException ex)
        {
            // Do nothing - there is simply no logs
        }
        catch (NullPointerException ex2)
        {
            // Do nothing
        }

        // Checks the intent action and intent data
        String action = getIntent().getAction();
        Uri data = getIntent().getData();

        // A deep link is kept only for ACTION_VIEW intents with data; key paths in the data are
        // handled separately in onResume.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            deepLinkUri = data;
        }

        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.main);
        // Removes the window's own background, so only the backgrounds of the layout's views are
        // drawn.
        getWindow().setBackgroundDrawable(null);
        // Allows the poststay redirect to happen once more for this new activity instance.
        hasShownPoststay = false;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {

            setSupportActionBar(toolbar);

            // Check if we need to change the font of the toolbar title
            if (getApplicationContext().getString(R.string.font_name).length() > 0) {
                AppUtils.setToolbarTypeface(toolbar, Typeface.SANS_SERIF);
            }

            // In logo mode the custom ab_image_title view replaces the text title, and
            // ConciergeHeaderHelper puts the logo in it.
            if (getResources().getString(R.string.has_action_bar_logo).equals("true")) {
                if(getSupportActionBar() != null) {
                    getSupportActionBar().setCustomView(R.layout.ab_image_title);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayShowCustomEnabled(true);

                    ConciergeHeaderHelper.showLogo(toolbar, this);
                }
            }
        }

        currentStayBanner = findViewById(R.id.current_stay_banner);
        backToText = (TextView) findViewById(R.id.text_back_to);
        closeButton = (ImageButton) findViewById(R.id.close_btn);

        // Hide the actionbar if necessary
        if(getString(R.string.always_show_actionbar).equals("false"))
            toolbar.setVisibility(View.GONE);
        // Add the button layout
        LinearLayout menuLayout = ((LinearLayout) findViewById(R.id.accessFeatures));
        // Access-feature buttons must be registered before the first SiteListEvent, which counts
        // the active entries of the same map.
        if(menuLayout != null)
        {
            registerAccessFeatures(menuLayout);
        }
        accessFeaturesView = menuLayout;
        activity = this;
        // Titles are rebuilt on every create, so the resource arrays are read again each time.
        fragmentTitles = AppUtils.zipStringArrays(this, R.array.fragments_title_key, R.array.fragments_title_values);

        // Adding backstack listener
        fragmentManager.addOnBackStackChangedListener(() -> updateToolbar(getSupportFragmentManager(), getSupportActionBar(), toolbar));
        // An unregistered user is registered first; otherwise sites are loaded only on a fresh
        // start (no saved state, empty back stack) and only if the device is registered or
        // auto_login is "false", so a restored instance keeps its restored fragments.
        if (!MainApp.getUser().isRegistered()) {
            MainApp.getUser().register(this, AppUtils.getMaxScreenSize(this), AppUtils.getMinScreenSize(this));
        }
        else if (savedInstanceState == null && fragmentManager.getBackStackEntryCount() == 0 && (MainApp.getUser().registeredDevice || MainApp.getContext().getString(R.string.auto_login).equals("false"))) {
            try {
                // userSites may throw LocationException, in which case the code falls back to
                // registering the user again with the screen size limits.
                MainApp.getUser().userSites(this, false);

                // Simple tracking of known user
                FirebaseAnalytics.getInstance(this).setUserId(MainApp.getUser().getId());

            } catch (LocationException ex) {
                MainApp.getUser().register(this, AppUtils.getMaxScreenSize(this), AppUtils.getMinScreenSize(this));
            }
        }
        // The FCM token is registered on every create, whatever branch ran above.
        FcmListenerService.registerFcmToken(this);
    }

    /**
     * Inflates ab_menu and wires each CustomToolbarItem action view; because updateToolbar calls
     * invalidateOptionsMenu, this runs again after back-stack changes and recomputes item
     * visibility each time.
     */
    @Override
    /**
     * Ajout du menu dans l'actionBar
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_menu, menu);
        // The static menu field is what the UserUpdatedEvent handler reads to fill in name and
        // avatar.
        this.menu = menu;
        activity = this;


        for (int i = 0; i < menu.size(); i++) {
            if(menu.getItem(i) != null)
                if (menu.getItem(i).getActionView() instanceof CustomToolbarItem)
                {
                    CustomToolbarItem layout = ((CustomToolbarItem)menu.getItem(i).getActionView());
                    // Items whose action is "none" get no click listener but still go through the
                    // visibility rules below.
                    if(!layout.getAction().equals("none")) {
                        layout.setClickable(true);
                        layout.setOnClickListener(v -> {
                            CustomToolbarItem customToolbarItem = (CustomToolbarItem) v;
                            // Dispatches on the item's action: "logout" clears the user,
                            // "popupMenu" opens the settings popup and "showCarrousel" posts
                            // CarouselEvent; any other action does nothing.
                            switch (customToolbarItem.getAction()) {
                                case "logout":
                                    MainApp.getUser().clearUser(activity);
                                    break;
                                case "popupMenu": {
                                    // The popup is anchored to the tapped toolbar item and built
                                    // from menu_popup.
                                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                                    MenuInflater menuInflater = popup.getMenuInflater();
                                    menuInflater.inflate(R.menu.menu_popup, popup.getMenu());
                                    popup.setOnMenuItemClickListener(item -> {
                                        switch (item.getItemId()) {

                                            case R.id.it_help: {
                                                // Finishing after starting the slider means back
                                                // from the slider does not return to this activity.
                                                Intent intent = new Intent(activity, WelcomeSliderActivity.class);
                                                activity.startActivity(intent);
                                                activity.finish();
                                            }
                                            break;
                                            case R.id.it_booking_cancel: {
                                                // Opens the external booking page for bookingUrl
                                                // under the back-stack name "externalBooking", which
                                                // updateToolbar treats as a child screen with an up
                                                // arrow.
                                                if (bookingUrl != null)
                                                {
                                                    if(!bookingUrl.isEmpty() && bookingUrl.length() > 0) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("bookingUrl", bookingUrl);
                                                        Fragment newFragment = new ExternalBookingFragment();
                                                        newFragment.setArguments(bundle);
                                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                        transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                                                        transaction.replace(R.id.fragment_main, newFragment);
                                                        transaction.addToBackStack("externalBooking");
                                                        transaction.commit();
                                                    }
                                                }
                                            }
                                            break;
                                            case R.id.it_share: {
                                                // Shares a plain-text store page address built from
                                                // this app's package name through the system share
                                                // sheet.
                                                Intent sendIntent = new Intent();
                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                                                sendIntent.setType("text/plain");
                                                startActivity(sendIntent);
                                            }
                                            break;
                                            case R.id.clear_user: {
                                                MainApp.getUser().clearUser(activity);
                                            }
                                            break;
                                            case R.id.it_advisor: {
                                                // The advisor, legal and support dialogs use the
                                                // same pattern: an HTML string resource as the
                                                // message, then the message TextView is fetched
                                                // after show(), once the dialog's content view
                                                // exists, so its links can be made clickable.
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
                                                dialog.setTitle(getString(R.string.label_settings_advisor));
                                                dialog.setMessage(Html.fromHtml(getString(R.string.label_menu_bw_advisor)));
                                                dialog.setPositiveButton(R.string.button_close, (dialog1, which) -> {
                                                    dialog1.dismiss();
                                                });
                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                                textView.setLinksClickable(true);
                                            }
                                            break;
                                            case R.id.it_legals: {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
                                                dialog.setTitle(getString(R.string.label_settings_legals));
                                                dialog.setMessage(Html.fromHtml(getString(R.string.label_menu_bw_legal_notive)));
                                                dialog.setPositiveButton(R.string.button_close, (dialog1, which) -> {
                                                    dialog1.dismiss();
                                                });
                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                                textView.setLinksClickable(true);
                                            }
                                            break;
                                            case R.id.it_support: {
                                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
                                                dialog.setTitle(getString(R.string.label_settings_support));
                                                dialog.setMessage(Html.fromHtml(getString(R.string.label_menu_support)));
                                                dialog.setPositiveButton(R.string.button_close, (dialog1, which) -> {
                                                    dialog1.dismiss();
                                                });
                                                AlertDialog alertDialog = dialog.create();
                                                alertDialog.show();
                                                TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                                // The support text uses SpanMovementMethod instead
                                                // of LinkMovementMethod, so tapping a span fires its
                                                // onClick but the text cannot be freely selected or
                                                // scrolled by this method.
                                                textView.setMovementMethod(SpanMovementMethod.getInstance());
                                                textView.setClickable(true);
                                                textView.setLongClickable(true);
                                                textView.setLinksClickable(true);
                                            }
                                            break;
                                            case R.id.it_version: {
                                                // The version stays empty if the package lookup
                                                // fails, so the message then ends in a bare hyphen
                                                // after the SDK number.
                                                String version = "";
                                                try {
                                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                                    version = pInfo.versionName;
                                                } catch (PackageManager.NameNotFoundException e) {
                                                }

                                                AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
                                                dialog.setTitle(getString(R.string.label_settings_version));
                                                // Combines the SDK level, the version name and the
                                                // user's device id; for SDK 33 and version "2.4" the
                                                // first line ends in "33-2.4".
                                                dialog.setMessage("e-Concierge : " + android.os.Build.VERSION.SDK_INT + "-" + version + "\n" + "© Acme Apps & Globex Hotels" + "\n" + MainApp.getUser().getDeviceId());
                                                dialog.setPositiveButton(R.string.button_close, (dialog1, which) -> dialog1.dismiss());
                                                dialog.create().show();
                                            }
                                            break;
                                        }
                                        // Every popup item, matched or not, is reported as
                                        // handled.
                                        return true;
                                    });
                                    popup.show();
                                    break;
                                }
                                case "showCarrousel": {
                                    // The CarouselEvent handler only opens the slider when
                                    // display_carrousel is "true".
                                    EventBus.getDefault().post(new CarouselEvent());
                                    break;
                                }
                            }
                        });
                    }
                    // Here hasParent is true when the back stack is empty or its top is
                    // "preaccess_screen", and false for any other top entry; for stack
                    // [preaccess_screen, searchText] it is false.
                    boolean hasParent = true;
                    if(fragmentManager.getBackStackEntryCount() != 0) {
                        if (!fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equals("preaccess_screen"))
                            hasParent = false;
                    }
                    // Two app_code values always show every custom item; for the others the item
                    // decides from hasParent.
                    if(getString(R.string.app_code).equals("aloavacances") || getString(R.string.app_code).equals("riviera")) {
                        menu.getItem(i).setVisible(true);
                    }else {
                        menu.getItem(i).setVisible(layout.isVisible(hasParent));
                    }
                }
        }
        // Posted after the menu exists so the name and avatar views can be filled in by the
        // UserUpdatedEvent handler.
        EventBus.getDefault().post(new UserUpdatedEvent());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events reaching a destroyed activity; the static fragmentManager
        // is left as it is.
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    /**
     * On a connectivity error the current-sites dialog is dismissed, the whole back stack is
     * popped and OfflineFragment is pushed under "offline"; this handler has no threadMode, so it
     * runs on the posting thread.
     */
    @Subscribe
    /**
     * Appelé lors d'une erreur de connectivité
     */
    public void onEvent(NetworkErrorEvent event) {

        if (currentSitesDialog != null && currentSitesDialog.isVisible())
        {
            currentSitesDialog.dismiss();
        }
        AppUtils.popAll(currentFragmentManager());
        FragmentTransaction transaction = currentFragmentManager().beginTransaction();
        Fragment popupFragment = new OfflineFragment();
        transaction.replace(R.id.fragment_main, popupFragment);
        transaction.addToBackStack("offline");
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent lEvent)
    {
        // A null KeyEvent skips posting BackKeyEvent, yet the back key is still consumed below.
        if (lEvent != null) {
            // The BackKeyEvent handler does the actual pop or finish, so system back and the
            // toolbar up button share one path.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back button pressed
                EventBus.getDefault().post(new BackKeyEvent());
            }
        }
        // back is consumed, other keys keep their default handling
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, lEvent);
    }

    /**
     * onNewIntent does not call setIntent, so getIntent() still returns the launch intent and
     * onResume and the SiteListEvent handler keep reading that one, not this intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push-notification intents carry a "target" extra; tracking ids are stored before
        // openTarget runs.
        if (intent.getExtras() != null)
            if (intent.getExtras().containsKey("target")) {
                PushTracking.getInstance().setFromPush(true);
                PushTracking.getInstance().setCsid(intent.getStringExtra("csid"));
                PushTracking.getInstance().setUdid(intent.getStringExtra("udid"));
                openTarget(intent.getStringExtra("target"), intent.getStringExtra("link_external"), intent.getStringExtra("csid"), intent.getStringExtra("udid"));
            }

        // Key links arriving while the activity is alive are handled right away.
        if(intent.getData() != null)
            handleKeyIntent(intent);
}

    /**
     * The home/up item posts BackKeyEvent like the back key; every item, including unhandled ones,
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            EventBus.getDefault().post(new BackKeyEvent());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Every permission result is forwarded as a LocationPermissionEvent for subscribers to filter.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        LocationPermissionEvent event = new LocationPermissionEvent(requestCode, permissions, grantResults);
        EventBus.getDefault().post(event);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The launch intent's key link is handled once: clearing its data stops each later resume
        // from starting the visit again.
        if(getIntent().getData() != null) {
            handleKeyIntent(getIntent());
            getIntent().setData(null);
        }
    }

    /**
     * For one app_code value on tablets the window no longer resizes for the keyboard;
     * SiteListEvent is posted on every start, so the landing-screen logic reruns each time the
     * activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Manage the keyboard visibility in case of tablet
        if (MainApp.getContext().getString(R.string.app_code).equals("seh") && AppUtils.getTablet())
        {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        EventBus.getDefault().post(new SiteListEvent());
    }

    /**
     * Starts a visit when the link path is exactly "/key/" followed by anything; "/key/AB12" gives
     * key "AB12", while "/app/key/AB12" does not match because matches() needs the whole path, and
     * "/key/" alone gives an empty key.
     */
    public void handleKeyIntent(Intent intent)
    {

        String url = intent.getData().getPath();

        Pattern pattern = Pattern.compile("(/key/)(.*)");
        Matcher matcher = pattern.matcher(url);

        if (matcher.matches()) {
            String key = matcher.group(2);
            MainApp.getUser().startVisit(key, "current");
        }

    }
    /**
     * Pops the whole back stack and loads the sites again; a LocationException falls back to
     * registration, which reads screen sizes through the static activity reference.
     */
    @Subscribe
    public void onEvent(ReloadSitesEvent event) {
            AppUtils.popAll(currentFragmentManager());
            // reload the data
            try {
                MainApp.getUser().userSites(this, false);
            } catch (LocationException ex) {
            MainApp.getUser().register(this, AppUtils.getMaxScreenSize(activity), AppUtils.getMinScreenSize(activity));
            }
    }
    /**
     * Back handling runs in two stages: an active CheckinState check that returns true does the
     * pop or finish itself and clears back, then backStackFunction, if set, replaces back with its
     * own result and so decides whether the default stage also runs.
     */
    @Subscribe
    /**
     * Appelé lorsque l'utilisateur chance de fragement
     */
    public void onEvent(BackKeyEvent event) {
        Boolean back = true;
        AppUtils.hideKeyboard(activity);
        if( CheckinState.getInstance().stateCheck != null) {
            if(CheckinState.getInstance().stateCheck.check())
            {
                back = false;
                // With preaccess_screen "false" the last remaining entry is the root, so back
                // finishes the activity instead of leaving an empty container.
                if(getString(R.string.preaccess_screen).equals("false") && currentFragmentManager().getBackStackEntryCount() == 1)
                {
                    finish();
                }
                else if (currentFragmentManager().getBackStackEntryCount() > 0) {
                    if(currentFragmentManager().getBackStackEntryAt(currentFragmentManager().getBackStackEntryCount() - 1).getName().equals("loginPasswordOVH"))
                        finish();
                    // "preaccess_screen" is the root entry: back on it finishes the activity, and
                    // on any other top entry it pops one level.
                    if(!currentFragmentManager().getBackStackEntryAt(currentFragmentManager().getBackStackEntryCount() - 1).getName().equals("preaccess_screen"))
                        currentFragmentManager().popBackStack();
                    else
                        finish();
                }
            }
        }
        if(backStackFunction != null)
        {
            back = backStackFunction.call();
        }
        // Default rules: stack [preaccess_screen, searchText] pops back to the preaccess screen;
        // stack [preaccess_screen] finishes; an empty stack does nothing; a corporate-login top
        // entry calls finish before the pop-or-finish check.
        if(back) {
            if (getString(R.string.preaccess_screen).equals("false") && currentFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else if (currentFragmentManager().getBackStackEntryCount() > 0) {
                if (currentFragmentManager().getBackStackEntryAt(currentFragmentManager().getBackStackEntryCount() - 1).getName().equals("loginPasswordOVH"))
                    finish();
                if (!currentFragmentManager().getBackStackEntryAt(currentFragmentManager().getBackStackEntryCount() - 1).getName().equals("preaccess_screen"))
                    currentFragmentManager().popBackStack();
                else
                    finish();
            }
        }
    }

    /**
     * Appelé lors d'un changement de la pile de fragments
     * @param fragmentManager gestionnaire de fragments
     * @param actionBar action bar
     * @param toolbar layout
     */
    public void updateToolbar(FragmentManager fragmentManager, ActionBar actionBar, Toolbar toolbar) {
        // hasParent is true when the top entry exists and is not "preaccess_screen", the opposite
        // sense of the flag in onCreateOptionsMenu; skipBackCheck forces it true even with an
        // empty stack.
        boolean hasParent = false;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            if (!fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName().equals("preaccess_screen"))
                hasParent = true;
        }
        if (skipBackCheck)
            hasParent = true;
        // Counts features that are both active and have an action; more than one means a child
        // screen gets an up arrow even when it is not one of the special cases.
        int accessFeatureCount = 0;
        for (Map.Entry<String, AccessFeatureItem> accessFeature : MainApp.getUser().accessFeatures.entrySet()) {
             if(accessFeature.getValue().isActive() && accessFeature.getValue().getAction() != null){
                accessFeatureCount++;
            }
        }
        // Empty when the back stack is empty, so no special-case name can match.
        String fragmentName = "";
        if(fragmentManager.getBackStackEntryCount() >= 1)
            fragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();

        // Child-screen mode needs hasParent plus two or more active features, a "searchText" top
        // (except for one app_code value), or a name containing "externalBooking"; e.g. top
        // "searchText" with one active feature still qualifies.
        if (hasParent && (accessFeatureCount > 1  || (fragmentName.equals("searchText") && !MainActivity.activity.getString(R.string.app_code).equals("newrest")) || fragmentName.contains("externalBooking"))) {

            String[] targetFragments = new String[]{"searchGeo", "searchTree", "searchText", "loginKey", "loginKeyNew", "loginPassword", "sitesList", "poststay", "fidelityAccount", "userLogin", "bookingSearch",
                    "bookingSearchResult", "externalBooking", "externalWebsite", "enterPortal", "preOnlineCheckin", "onlineCheckin", "sitesListBooking", "loginPasswordParlement", "loginKeyArrival", "loginPasswordOVH", "registerWithPartner", "registerConfirmCode"};
            List<String> list = Arrays.asList(targetFragments);
            // Names containing "membership" are also accepted; a qualifying top entry not in this
            // list leaves the toolbar as it was.
            if (list.contains(fragmentName) || fragmentName.contains("membership")) {

                // On tablets of one app_code value the access-feature bar is shown again for child
                // screens other than "enterPortal".
                if(!fragmentName.equals("enterPortal"))
                {
                    // Manage the keyboard visibility
                    if (MainApp.getContext().getString(R.string.app_code).equals("seh") && AppUtils.getTablet())
                    {
                        accessFeaturesView.setVisibility(View.VISIBLE);
                    }
                }

                // The else branch can only run when skipBackCheck forced hasParent with an empty
                // stack; then, with the booking engine on, the root logo or an empty title is
                // shown without an up arrow.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    StringBuilder titleBuilder = new StringBuilder();
                    titleBuilder.append(fragmentTitles.get(fragmentName));
                    if (titleBuilder.length() > 0) {
                        // The membership-login title is swapped for the membership label when the
                        // user has a membership URL, matching the web fragment NavigationEvent
                        // opens in that case.
                        if (titleBuilder.toString().equals(getString(R.string.membership_label_auth_connexion)) && MainApp.getUser().getMembershipUrl().length() > 0) {
                            actionBar.setTitle(getString(R.string.label_show_membership_bw));
                        } else {
                            actionBar.setTitle(titleBuilder.toString());
                        }
                    }
                    actionBar.setDisplayShowTitleEnabled(true);
                    // In logo mode the custom view is hidden so the text title can show.
                    if(MainApp.getContext().getResources().getString(R.string.has_action_bar_logo).equals("true")){
                        actionBar.setDisplayShowCustomEnabled(false);
                    }
                    actionBar.setDisplayHomeAsUpEnabled(true);
                } else {
                    if (MainApp.getContext().getString(R.string.booking_engine).equals("true")) {
                        if(MainApp.getContext().getResources().getString(R.string.has_action_bar_logo).equals("true")){
                            actionBar.setDisplayShowCustomEnabled(true);
                            actionBar.setDisplayShowTitleEnabled(false);
                            ConciergeHeaderHelper.showLogo(toolbar, MainActivity.activity);
                        }else {
                            actionBar.setTitle("");
                        }
                        actionBar.setDisplayHomeAsUpEnabled(false);
                    }
                }
                // Every qualifying child screen except "externalWebsite" switches the header to
                // title mode 2.
                if(!fragmentName.equals("externalWebsite"))
                    ConciergeHeaderHelper.setTitleMode(toolbar, 2);
            }
        } else {
            // Root mode: main title or logo, no up arrow, and the tablet access-feature bar of one
            // app_code value hidden.
            actionBar.setTitle(MainApp.getContext().getString(R.string.main_activity_title));
            if(MainApp.getContext().getResources().getString(R.string.has_action_bar_logo).equals("true")){
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                ConciergeHeaderHelper.showLogo(toolbar, MainActivity.activity);
            }
            actionBar.setDisplayHomeAsUpEnabled(false);
            if (MainApp.getContext().getString(R.string.app_code).equals("seh") && AppUtils.getTablet())
            {
                accessFeaturesView.setVisibility(View.GONE);
            }
        }
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, which recomputes item
        // visibility and reposts UserUpdatedEvent.
        if(MainActivity.activity != null && !MainActivity.activity.isDestroyed())
            MainActivity.activity.invalidateOptionsMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CarouselEvent message) {
        // The slider replaces this activity only when display_carrousel is "true"; otherwise the
        // event is ignored.
        if(getString(R.string.display_carrousel).equals("true")){
            Intent intent = new Intent(this, WelcomeSliderActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserUpdatedEvent message) {
        // Returns until onCreateOptionsMenu has stored the menu, so an early post has no effect.
        if (MainApp.getUser() == null || menu == null)
            return;
        // Put the user name and avatar in the toolbar, also show the user feature if necessary
        if (getString(R.string.show_user_name).equals("true")) {
            if (menu.findItem(R.id.user_name).getActionView() != null)
                ((TextView) menu.findItem(R.id.user_name).getActionView().findViewById(R.id.tvUserName)).setText(MainApp.getUser().getName());
        }
        // The avatar is loaded through Picasso and shaped by AvatarTransformation into the toolbar
        // image; the avatar item is hidden whenever the user has no name, even if an avatar URL is
        // set.
        if (MainApp.getUser().getAvatar() != null) {
            RequestCreator urlAvatar = Picasso.with(this).load(MainApp.getUser().getAvatar());
            urlAvatar.transform(new AvatarTransformation());
            urlAvatar.into((ImageView) menu.findItem(R.id.user_avatar).getActionView().findViewById(R.id.ivUserAvatar));
        }
        if (MainApp.getUser().getName() == null)
            menu.findItem(R.id.user_avatar).setVisible(false);
        else
            menu.findItem(R.id.user_avatar).setVisible(true);
    }
    /**
     * Decides what to show once site data is known: banners and dialogs for a current or on-site
     * stay, then a preaccess screen or a direct jump to the only active feature, and finally any
     * pending push target.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SiteListEvent message) {

        // Checks if a current stay exists
        if(MainApp.getUser().siteCurrent != null) {
            if(MainApp.getUser().siteCurrent.getKey() != null) {
                // A current stay posts CurrentSiteEvent; for one app_code value, while the user
                // has not logged out and state is not saved, the visit is also started directly
                // with a non-empty key.
                EventBus.getDefault().post(new CurrentSiteEvent());
                if (!currentFragmentManager().isStateSaved() && getString(R.string.app_code).equals("newrest") && !MainApp.getUser().hasLoggedOut)
                {
                    String key = MainApp.getUser().siteCurrent.getKey();
                    if(!key.equals(""))
                    {
                        MainApp.getUser().startVisit(key, "current");
                    }
                }
            }
        }
        // Checks if we are currently on site
        if(MainApp.getUser().siteOnSite != null) {
            if(MainApp.getUser().siteOnSite.getKey() != null) {
                // Being on site posts SitesAroundEvent and shows the banner in "onsite" mode with
                // the go-to label.
                EventBus.getDefault().post(new SitesAroundEvent());
                currentStayBanner.setTag("onsite");
                backToText.setText(getString(R.string.label_go_to));
                currentStayBanner.setVisibility(View.VISIBLE);
            }
        }
        String fragmentName = "";

        // Display the preaccess screen?
        if (getString(R.string.preaccess_screen).equals("true")) {
            // With preaccess_screen "true" the app_code chooses the preaccess variant, and
            // PreaccessFragment is the default for every other code.
            findViewById(R.id.main_spinner).setVisibility(View.GONE);
            Fragment preaccessFragment = null;

            switch (getString(R.string.app_code)) {


                case "glb":
                case "campingparadis":
                    preaccessFragment = new AvatarToolbarFragment();
                    break;
                case "mysecondhome":
                    preaccessFragment = new ResidencePreaccessFragment();
                    break;
                case "balcons":
                case "domainedesormes":
                    preaccessFragment = new ResortPreaccessFragment();
                    break;
                case "homair":
                    preaccessFragment = new CampsitePreaccessFragment();
                    break;
                default:
                    preaccessFragment = new PreaccessFragment();
                    break;
            }

            FragmentTransaction transaction = currentFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
            transaction.replace(R.id.fragment_main, preaccessFragment);
            // It is pushed under "preaccess_screen", the name back handling and updateToolbar
            // treat as the root entry.
            transaction.addToBackStack("preaccess_screen");
            transaction.commit();
        }
        else {
            int enabledCount = 0;
            // True only when a "poststay" feature exists, is active and has the "visited+key"
            // extra set to true.
            Boolean ReturnDataUser = MainApp.getUser().accessFeatures.containsKey("poststay") && MainApp.getUser().accessFeatures.get("poststay").isActive() && MainApp.getUser().accessFeatures.get("poststay").getExtras().getBoolean("visited+key", false);

            // Count how many features are active?

            for (Map.Entry<String, AccessFeatureItem> accessFeature : MainApp.getUser().accessFeatures.entrySet()) {
                accessFeature.getValue().invalidate();
                // Each feature is invalidated, then counted when active and different from the
                // last counted key; fragmentName ends as the last counted key, so with exactly one
                // active feature it names that feature.
                if (accessFeature.getValue().isActive() && accessFeature.getKey() != null &&
                        (fragmentName == null ||
                                !fragmentName.equals(accessFeature.getKey()))) {
                    enabledCount++;
                    fragmentName = accessFeature.getKey();
                }
            }

            if (enabledCount > 1) {
                accessFeaturesView.setVisibility(View.VISIBLE);
            }

            // If several active AND is tablet, fallback to custom preaccess screen
            if (enabledCount != 1   && !ReturnDataUser && AppUtils.getTablet()) {
                FragmentTransaction transaction = currentFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_main, new PreaccessFragment());
                transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                transaction.addToBackStack("preaccess_screen");
                transaction.commit();
            }

            // If only 1 access feature is enabled, then redirect to it directly
            if (enabledCount == 1) {
                accessFeaturesView.setVisibility(View.GONE);
                EventBus.getDefault().post(new NavigationEvent(fragmentName));
            }
            else
                // If postStay is active and a redirection occured, just make sure that the buttons disappear
                if (ReturnDataUser) {
                    accessFeaturesView.setVisibility(View.GONE);
                    // If it wasnt already shown, send the navigation event
                    if (!hasShownPoststay) {
                        // The flag is set before posting, so poststay is pushed at most once per
                        // activity instance.
                        hasShownPoststay = true;
                        EventBus.getDefault().post(new NavigationEvent("poststay"));
                    }
                }
        }
        // Push targets from the launch intent are opened here and the "target" and "link_external"
        // extras removed, so later SiteListEvents from onStart do not reopen them; "csid" and
        // "udid" stay in the intent.
        if(getIntent().getExtras() != null)
            if (getIntent().getExtras().containsKey("target"))
            {

                PushTracking.getInstance().setFromPush(true);
                PushTracking.getInstance().setCsid(getIntent().getStringExtra("csid"));
                PushTracking.getInstance().setUdid(getIntent().getStringExtra("udid"));
                openTarget(getIntent().getStringExtra("target"), getIntent().getStringExtra("link_external"), getIntent().getStringExtra("csid"), getIntent().getStringExtra("udid"));
                getIntent().removeExtra("target");
                getIntent().removeExtra("link_external");
            }
    }

    /**
     * Marks the matching feature button as selected and the others as not, then pushes the
     * fragment mapped to the event name; an entry with a null key falls into the else branch and
     * is marked selected too.
     */
    @Subscribe
    /*
     * Event to add the selected fragment to the FragmentManager
     * Retrieve the information provided by the event
     *
     * */
    public void onEvent(NavigationEvent event) {

        String currentAction = event.getName();

        for (Map.Entry<String, AccessFeatureItem> accessFeature : MainApp.getUser().accessFeatures.entrySet()) {
            if (accessFeature.getKey() != null && !currentAction.equals(accessFeature.getKey()))
            {
                accessFeature.getValue().setSelected(false);
            }
            else {
                accessFeature.getValue().setSelected(true);
            }
        }
        // Each navigation clears skipBackCheck so updateToolbar goes back to deriving hasParent
        // from the stack.
        skipBackCheck = false;
        findViewById(R.id.main_spinner).setVisibility(View.GONE);
        Fragment fragment = null;

        // Unknown names, and "travelPortal", leave fragment null, so nothing is pushed below.
        switch (currentAction) {
            case "loginKey":
                fragment = new LoginKeyFragment();
                break;
            case "sitesList":
                fragment = new SitesListFragment();
                // Both site-list variants receive the feature name; "sitesListBooking" also sets
                // the booking flag.
                Bundle args = new Bundle();
                args.putString("accessFeature", event.getName());
                fragment.setArguments(args);
                break;
            case "sitesListBooking":
                fragment = new SitesListFragment();
                Bundle args2 = new Bundle();
                args2.putBoolean("booking", true);
                args2.putString("accessFeature", event.getName());
                fragment.setArguments(args2);
                break;
            case "poststay":
                fragment = new PostStayFragment();
                break;
            case "visitLogin":
                fragment = new VisitLoginFragment();
                break;
            case "sitesListRiviera":
                fragment = new CoastalSitesListFragment();
                break;
            case "searchText":
                fragment = new SearchTextFragment();
                break;
            case "searchTextGeoFull":
                fragment = new SearchGeoFragment();
                break;
            case "searchGeo":
                fragment = new SearchGeoFragment2();
                break;
            case "travelPortal":
                // For one app_code value this starts a visit on the first site whose travel policy
                // is "1", using CorporateLoginFragment's saved login and password; CreateOne stops
                // any later matching site from starting a second visit.
                if (getString(R.string.app_code).equals("ovh")) {
                    boolean CreateOne = false;
                    for (UserSite site : MainApp.getUser().sitesList) {
                        if (site.getApi_travelpolicy() != null && site.getApi_travelpolicy().equals("1") && !CreateOne) {
                            MainApp.getUser().startVisit(String.valueOf(site.getId()), CorporateLoginFragment.savedLogin, CorporateLoginFragment.savedPassword, "current");
                            CreateOne = true;
                        }

                    }
                }
                break;
            case "searchTree":
                fragment = new SearchTreeFragment();
                // The search tree, when present, is passed as its string form in the "tree"
                // argument.
                if (MainApp.getUser().searchTree != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tree", MainApp.getUser().searchTree.toString());
                    fragment.setArguments(bundle);
                }
                break;
            case "sitesListAloa":
                fragment = new HolidaySitesListFragment();
                break;
            case "loginKeyNew":
                fragment = new LoginKeyNewFragment();
                break;
            case "loginKeyArrival":
                fragment = new LoginKeyArrivalFragment();
                break;
            case "loginPassword":
                fragment = new LoginPasswordFragment();
                break;
            case "loginPasswordOVH":
                fragment = new CorporateLoginFragment();
                break;
            case "loginPasswordCreation":
                fragment = new LoginPasswordCreationFragment();
                break;
            case"verifyAccount":
                fragment = new VerifyAccountFragment();
                break;
            case "fidelityAccount":
                fragment = new FidelityAccountFragment();
                break;
            case "createAccount":
                fragment = new CreateAccountFragment();
                break;
            case "registerWithPartner":
                fragment = new RegisterWithPartnerFragment();
                break;
            case "registerConfirmCode":
                fragment = new RegisterConfirmCodeFragment();
                fragment.setArguments(event.getArguments());
                break;
            case "eventsLogin":
                fragment = new EventsLoginFragment();
                break;
            case "bookingSearch":
                AppUtils.logScreenView(this, "Booking Search");
                // Tablets get the tablet variant of the booking search.
                fragment = AppUtils.getTablet() ? new TabletBookingSearchFragment() : new BookingSearchFragment();
                break;
            case "membershipLogin":
                AppUtils.logScreenView(this, "Login Membership");
                // A non-empty membership URL selects the web membership screen, otherwise the
                // native login form.
                if (MainApp.getUser().getMembershipUrl().length() > 0)
                    fragment = new MembershipWebFragment();
                else
                    fragment = new MembershipLoginFragment();
                break;
            case "preOnlineCheckin":
                fragment = new PreOnlineCheckinFragment();
                break;
            case "onlineCheckin":
                fragment = new OnlineCheckinFragment();
                break;
            case "externalBooking":
                fragment = new ExternalBookingFragment();
                break;
            case "userLogin":
                fragment = new UserLoginFragment();
                break;
            case"homePage":
                currentFragmentManager().findFragmentByTag("loginPasswordOVH");
                fragment = new HomePageFragment();
                break;
        }
        // A fragment is pushed unless the top entry already has the same name, so tapping the same
        // feature twice adds one entry, not two.
        FragmentManager tryFragmentManager = currentFragmentManager();
        // if this fragment is not already set on the top
        if (fragment != null && (tryFragmentManager.getBackStackEntryCount() == 0 || !tryFragmentManager.getBackStackEntryAt(tryFragmentManager.getBackStackEntryCount() - 1).getName().equals(currentAction))) {
            FragmentTransaction transaction = tryFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
            // The action is both the fragment tag and the back-stack name, which is what
            // updateToolbar and the back handling read.
            transaction.replace(R.id.fragment_main, fragment, currentAction);
            transaction.addToBackStack(currentAction);
            transaction.commit();
        }
    }

    /**
     * Opens the screen named by a push target: "external" tracks the push, resets tracking and
     * opens ExternalActivity with the URL; "book", "econcierge" and "fidelity" push a fragment;
     * "home" pops to the root; any other target only tracks.
     */
    public void openTarget(String target, String openedExternalUrl, String csid, String udid)
    {
        if (target.equals("external")) {
            PushTracking.getInstance().track(MainActivity.this, csid, udid);
            PushTracking.getInstance().setCsid("");
            PushTracking.getInstance().setUdid("");
            PushTracking.getInstance().setFromPush(false);
            Intent intent = new Intent(activity, ExternalActivity.class);
            intent.putExtra("url", openedExternalUrl);
            startActivity(intent);
        }
        else
        {
            Fragment fragment = null;
            PushTracking.getInstance().track(MainActivity.this, csid, udid);
            String backstackTarget = "";
            // backstackTarget reuses the NavigationEvent names so toolbar titles and the duplicate
            // check treat pushed screens like ones opened from the menu.
            if (target.equals("book")) {
                fragment = AppUtils.getTablet() ? new TabletBookingSearchFragment() : new BookingSearchFragment();
                backstackTarget = "bookingSearch";
            } else if (target.equals("econcierge")) {
                fragment = new SearchTextFragment();
                backstackTarget = "searchText";
            } else if (target.equals("fidelity")){
                if (MainApp.getUser().getMembershipUrl().length() > 0)
                    fragment = new MembershipWebFragment();
                else
                    fragment = new MembershipLoginFragment();
                backstackTarget = "membershipLogin";
            }else if(target.equals("home")) {
                AppUtils.hideKeyboard(MainActivity.this);
                FragmentManager fragmentManager = currentFragmentManager();
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
                    // Pops count minus one entries and keeps the bottom one; with four entries it
                    // pops three, leaving only the root, and popBackStackImmediate keeps each
                    // count check current.
                    for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
                        fragmentManager.popBackStackImmediate();
                    }
                }
            }

            FragmentManager fragmentManager = currentFragmentManager();
            if (fragment != null ) {
                // Push tracking ids are kept only while a current site with a key exists;
                // otherwise they are reset.
                if(MainApp.getUser().siteCurrent != null && MainApp.getUser().siteCurrent.getKey() != null) {
                    PushTracking.getInstance().setCsid(csid);
                    PushTracking.getInstance().setUdid(udid);
                    PushTracking.getInstance().setFromPush(true);
                }
                else {
                    PushTracking.getInstance().setCsid("");
                    PushTracking.getInstance().setUdid("");
                    PushTracking.getInstance().setFromPush(false);
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                transaction.replace(R.id.fragment_main, fragment);
                transaction.addToBackStack(backstackTarget);
                transaction.commit();
            }
        }
    }
    // States allowing one to re-route a back button to happen
    public interface StateCheck
    {
        /**
         * Returning true makes the BackKeyEvent handler do the pop or finish itself and clear its
         * default back flag.
         */
        boolean check();
    }
    /**
     * Dismisses a visible current-sites dialog first; when state is saved nothing else happens,
     * since committing after onSaveInstanceState throws IllegalStateException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentSiteEvent message) {

        // Dismiss the dialog of this class, if any visible
        if (currentSitesDialog != null && currentSitesDialog.isVisible())
        {
            currentSitesDialog.dismiss();
        }
        // A site is currently available

        if (!currentFragmentManager().isStateSaved()) {

            // One app_code value starts the visit directly with a non-empty key, another shows the
            // back-to banner, and every other code adds CurrentSitesDialog under the
            // "sitesCurrent" tag.
            if(getString(R.string.app_code).equals("newrest") && !MainApp.getUser().hasLoggedOut) {
                String key = MainApp.getUser().siteCurrent.getKey();
                if(!key.equals(""))
                {
                    MainApp.getUser().startVisit(key, "current");
                }
            }
            else if(getString(R.string.app_code).equals("balcons"))
            {
                showBackToBanner();
            }
            else {
                currentSitesDialog = new CurrentSitesDialog();
                FragmentTransaction transaction = currentFragmentManager().beginTransaction();
                transaction.add(currentSitesDialog, "sitesCurrent");
                transaction.commit();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SitesAroundEvent message) {

        // Dismiss the dialog of this class, if any visible
        if (sitesAroundDialog != null && sitesAroundDialog.isVisible())
        {
            // Only one sites-around dialog is shown at a time; a visible one is dismissed before
            // the new one.
            sitesAroundDialog.dismiss();
        }

        // Display a new site dialog
        if (!currentFragmentManager().isStateSaved()) {
            sitesAroundDialog = new SitesAroundDialog();
            // show() with a transaction adds the dialog and commits it, which is why the
            // saved-state check comes first.
            sitesAroundDialog.show(currentFragmentManager().beginTransaction(), "sitesAround");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventsLoginEvent message) {

        if (pendingFragment != null)
        {
            pendingFragment.isVisible();
        }

        // A new EventsLoginFragment is created into pendingFragment only while state is not saved.
        if (!currentFragmentManager().isStateSaved()) {
            pendingFragment = new EventsLoginFragment();
        }
    }

}
