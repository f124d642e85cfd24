/*
 * Hosts the portal screens in one container and switches among them by tag whenever the
 * PortalEvents singleton's fragment-request listener fires. It remembers a current and a previous
 * fragment, so back navigation can reverse exactly one switch, and it shows or hides the toolbar
 * depending on which fragment is visible. onCreate sends the user back to MainActivity when visit
 * data is missing. Otherwise it adds the first portal web view fragment. When there is no previous
 * fragment, back presses go to PortalEvents' back callback.
 */
package com.zenlatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.model.UserVisit;
import com.zenlatia.mtpa.R;

import org.json.JSONObject;

import unnamed.PushMessageEvent;
import unnamed.AppUtils;
import unnamed.BaseMapFragment;
import unnamed.EventTracker;
import unnamed.ExternalBookingFragment;
import unnamed.ExternalPageFragment;
import unnamed.MapFragment;
import unnamed.MapFragment2;
import unnamed.PortalEvents;
import unnamed.PortalWebFragment;
import unnamed.PortalWebViewFragment;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.EventBus;

public class PortalWebViewActivity extends AppCompatActivity {
    /**
     * Points to the most recently created instance; onDestroy clears the shared listener only
     * while this still points to the dying instance, so an older instance cannot remove a newer
     * one's listener.
     */
    public static Activity currentActivity = null;

    public Toolbar toolbar;
    /**
     * Only one step of history is kept: a null previousFragment means the next back press goes to
     * PortalEvents' backCallback instead of switching fragments.
     */
    public Fragment currentFragment, previousFragment;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (previousFragment != null) {
            // Going back from the portal web view to a map screen also notifies backCallback
            // before the fragments are swapped.
            if(currentFragment instanceof PortalWebViewFragment && previousFragment instanceof BaseMapFragment) {
                PortalEvents.getInstance().backCallback.onCallback();
            }
            // The previous fragment is revealed by hide/show rather than by popping the fragment
            // back stack, and super is never called, so the system back stack is left alone.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(previousFragment);
            // Committing with state loss allowed lets the switch run even after the activity state
            // has been saved; the change may then be lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();

            // The toolbar stays hidden only when the revealed fragment is the portal web view or a
            // MapFragment; a MapFragment2 or any other fragment gets a visible toolbar.
            if(previousFragment instanceof PortalWebViewFragment) {
                toolbar.setVisibility(View.GONE);
            }
            else if(previousFragment instanceof MapFragment) {
                toolbar.setVisibility(View.GONE);
            }
            else {
                toolbar.setVisibility(View.VISIBLE);
            }

            // Example: after a request from map to portal, current=portal and previous=map. The
            // first back shows the map and swaps them (current=map, previous=portal). The second
            // back shows the portal and clears previous. A third back reaches backCallback.
            if (currentFragment instanceof PortalWebViewFragment && !(previousFragment instanceof PortalWebViewFragment)) {
                // Keep the portal fragment as the previous one so it can be shown again
                Fragment portalFragment = currentFragment;
                currentFragment = previousFragment;
                previousFragment = portalFragment;
            } else {
                currentFragment = previousFragment;
                previousFragment = null;
            }

        } else {
            PortalEvents.getInstance().backCallback.onCallback();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_web_view);
        AppUtils.reportDeviceInfo();
        AppUtils.applyOrientation(this);

        currentActivity = this;

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Any non-empty font_name resource switches the toolbar to the serif typeface.
            if (this.getApplicationContext().getString(R.string.font_name).length() > 0) {
                AppUtils.setToolbarTypeface(toolbar, Typeface.SERIF);
            }
            toolbar.setTitle(getString(R.string.map_title_map));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // If the visit, its site or the hotel data is missing, the portal cannot be built, so
        // MainActivity is brought forward with the activities above it cleared, and this activity
        // finishes without adding any fragment.
        if (MainApp.getUser().getVisit() == null || MainApp.getUser().getVisit().getSite() == null || UserVisit.hotelDatas == null) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            EventTracker.logEvent("closeportal", new Bundle());
            startActivity(intent);
            finish();
        } else {
            toolbar.setVisibility(View.GONE);
            Fragment fragment = new PortalWebViewFragment();
            // The launching intent's extras become the portal fragment's arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The "portalFragment" tag lets later requests find this same instance with
            // findFragmentByTag instead of creating a second one.
            fragmentTransaction.add(R.id.fragment_portal_main, fragment, "portalFragment");
            fragmentTransaction.addToBackStack("portalFragment");
            fragmentTransaction.commitAllowingStateLoss();

            previousFragment = null;
            currentFragment = fragment;
        }

        // The listener receives the tag of the fragment being left, the tag being requested and a
        // JSON params object. It fills in currentFragment and previousFragment for onBackPressed.
        PortalEvents.getInstance().setFragmentRequestListener(new FragmentRequestListener() {
            @Override
            public void onFragmentRequested(String currentTag, final String requestedTag, final JSONObject params) {
                int portalMapMode;

                // Map mode 0 selects MapFragment2 and keeps the toolbar visible; any other mode
                // selects MapFragment and hides the toolbar.
                portalMapMode = PortalEvents.getInstance().getMapMode();
                if(requestedTag.equals("portalFragment")) {
                    // optString yields an empty string for a missing "link", so linkCallback runs
                    // only for portal requests that carry a non-empty link.
                    if (PortalEvents.getInstance().linkCallback != null && !params.optString("link").isEmpty()) {
                        PortalEvents.getInstance().linkCallback.onCallback(params.optString("link"));
                    }
                    toolbar.setVisibility(View.GONE);
                }
                else if(requestedTag.equals("mapFragment") && portalMapMode != 0){
                    toolbar.setVisibility(View.GONE);
                }
                else {
                    toolbar.setVisibility(View.VISIBLE);
                }

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // An existing fragment under the requested tag is only shown again, keeping its
                // state; the params bundle reaches newly created fragments only.
                Fragment fromFragment = getSupportFragmentManager().findFragmentByTag(currentTag);
                Fragment toFragment = getSupportFragmentManager().findFragmentByTag(requestedTag);

                Bundle bundle = new Bundle();
                // Params travel as their JSON string under the "params" key, because a Bundle
                // cannot hold a JSONObject directly.
                bundle.putString("params", params.toString());

                if (toFragment == null) {
                    // An unknown tag leaves destination at -1. It falls to the default case, which
                    // adds a PortalWebFragment under that unknown tag.
                    int destination = -1;
                    switch (requestedTag) {
                        case "portalFragment":
                            destination = 0;
                            break;
                        case "mapFragment":
                            destination = 1;
                            break;
                        case "pdfFragment":
                            destination = 2;
                            break;
                        case "externalFragment":
                            destination = 3;
                            break;
                    }

                    switch (destination) {
                        case 0:
                            toFragment = new PortalWebViewFragment();
                            break;
                        case 1:
                            if (portalMapMode == 0) {
                                toFragment = new MapFragment2();
                            } else {
                                toFragment = new MapFragment();
                            }
                            break;
                        case 3:
                            toFragment = new ExternalPageFragment();
                            break;
                        case 2:
                            toFragment = new ExternalBookingFragment();
                            break;
                        default:
                            toFragment = new PortalWebFragment();
                            break;
                    }


                    toFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fragment_portal_main, toFragment, requestedTag);
                    fragmentTransaction.hide(fromFragment);
                } else {
                    fragmentTransaction.hide(fromFragment);
                    fragmentTransaction.show(toFragment);
                }

                // The fragment being left becomes the single back target, and any earlier previous
                // fragment is forgotten.
                previousFragment = fromFragment;
                currentFragment = toFragment;

                fragmentTransaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener holds this activity's toolbar and fragment manager, so it is unregistered
        // when the instance that installed it is destroyed.
        if (currentActivity == this) {
            PortalEvents.getInstance().setFragmentRequestListener(null);
        }
        currentActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is routed to onBackPressed. The return value consumes every key except
        // volume up and down, which stay unhandled so the system can still change the volume; a
        // null event also returns true.
        if (event!=null)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                onBackPressed();
            }
        }
        return event==null || (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    @Override
    public void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // Extras from a new intent are posted on the default EventBus as a "new_intent"
        // PushMessageEvent, so subscribers handle them; the activity is not rebuilt.
        if(intent.getExtras()!=null)
        {
            PushMessageEvent ev = new PushMessageEvent("new_intent", intent.getExtras());
            EventBus.getDefault().post(ev);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same one-step fragment history as the back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Implemented in onCreate and handed to PortalEvents, which calls it to switch fragments by
     * tag.
     */
    public interface FragmentRequestListener {
        void onFragmentRequested(String currentTag, String requestedTag, JSONObject params);
    }

    public interface VoidCallback {
        void onCallback();
    }

    public interface StringCallback {
        void onCallback(String callback);
    }

    /**
     * JsonCallback and JsonResultCallback share the same signature but are separate types, so one
     * cannot be passed where the other is expected.
     */
    public interface JsonCallback {
        void onCallback(JSONObject callback);
    }

    public interface JsonResultCallback {
        void onCallback(JSONObject callback);
    }
}
