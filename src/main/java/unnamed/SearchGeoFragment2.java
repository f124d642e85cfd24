/*
 * Shows the sites near the device's current position and starts a visit when one of them is
 * tapped. onCreateView builds the list, its adapter and a dialog that is offered when no location
 * provider is on, then calls initGps; onResume calls initGps again. initGps asks once for fine
 * location permission, or, when it is granted, registers one listener for network and GPS updates.
 * Each location fix goes to searchNearby, which posts the coordinates with the user auth, maps
 * each returned item to a site and refreshes the list on the main thread. onStop removes the
 * location updates and clears any pending requests held in disposables.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGeoFragment2 extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public SearchResultAdapter adapter;
    public AlertDialog gpsDialog;
    public LocationListener locationListener;
    public LocationManager locationManager;
    public LinearLayout noResultsLayout;
    public ProgressBar progressBar;
    /**
     * Set by the first initGps call that runs without the permission, so later calls, such as the
     * one on every onResume, do not ask again for the life of this fragment instance.
     */
    private boolean permissionRequested;
    /**
     * Holds every searchGeo subscription, so onStop can drop any response still in flight before
     * it reaches the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container no view is built, and all the setup below is skipped, including
        // the first initGps call.
        if (container == null) {
            return null;
        }

        FirebaseCrashlytics.getInstance().log("searchGeoFragment : onCreateView");
        rootView = inflater.inflate(R.layout.stub_search_geo, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_search_geo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        noResultsLayout = (LinearLayout) rootView.findViewById(R.id.lv_search_geo_no_results);
        progressBar = (ProgressBar) rootView.findViewById(R.id.spinner);

        //Powered by
        if (getString(R.string.show_poweredby).equals("true") && !AppUtils.getTablet()) {
            // Only reached when the show_poweredby string resource reads "true" and
            // AppUtils.getTablet() is false.
            View poweredBy = rootView.findViewById(R.id.powered_by);
            poweredBy.setVisibility(View.VISIBLE);
        }

        // Set adapter to list
        ArrayList searchResultList = new ArrayList<>();
        // The adapter starts empty, and searchNearby later replaces its contents through setSites.
        adapter = new SearchResultAdapter(getContext(), searchResultList);
        recyclerView.setAdapter(adapter);

        // Adapter onclick action
        adapter.setItemClickListener(v -> {
            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            // The tag on the row's tvName holds the id passed to startVisit, so rows with no tag
            // or an empty tag are ignored. Nothing in this class enables the list again.
            if (recyclerView.isEnabled() && tvName != null && tvName.getTag() != null && !"".equals(tvName.getTag())) {
                // Blocked after the first valid tap so that one visit is started, not several.
                recyclerView.setEnabled(false);
                MainApp.getUser().startVisit(tvName.getTag().toString().trim(), "current");
            }
        });

        // GPS disabled dialog builder
        AlertDialog.Builder gpsPermissionDialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_AlertDialog);
        gpsPermissionDialogBuilder.setMessage(R.string.error_gps_desactivated);
        // Opens the system location settings. When the user comes back, onResume runs initGps
        // again, which registers any provider that is now on.
        gpsPermissionDialogBuilder.setPositiveButton(R.string.label_activate, (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        // Cancelling only shows the no-results view, and no search is run.
        gpsPermissionDialogBuilder.setNegativeButton(R.string.logout_cancel, (dialog, which) -> noResultsLayout.setVisibility(View.VISIBLE));
        gpsDialog = gpsPermissionDialogBuilder.create();

        // onResume follows and calls initGps again, so on first display it runs twice, reusing the
        // same listener.
        initGps();
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the permission and provider checks again after the user returns from settings or
        // from the permission prompt.
        initGps();
    }

    @Override
    public void onStop() {
        super.onStop();
        // locationManager is only set once initGps has found the permission granted, so it can
        // still be null here.
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // clear() disposes the pending requests but leaves the container usable, so searchNearby
        // can add new ones after a later resume.
        disposables.clear();
    }

    public void initGps() {
        FirebaseCrashlytics.getInstance().log("InitGps : onProviderEnabled");
        // The listener is built once and then reused, so the object that onStop passes to
        // removeUpdates is the same one that was registered.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    searchNearby(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // If a provider is switched off during a search, the spinner is hidden and the
                    // settings dialog is offered, unless the dialog is already showing.
                    progressBar.setVisibility(View.GONE);
                    if (gpsDialog != null && !gpsDialog.isShowing()) {
                        gpsDialog.show();
                    }
                }
            };
        }
        // Without the permission, the first call only asks for it with request code 1. Updates start on
        // a later initGps call once it is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionRequested) {
                permissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
            }
        }
        else{
            // The service is looked up again on every call that has the permission.
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null && locationListener != null) {
                try {
                    boolean isGpsEnabled = false;
                    boolean isNetworkLocationEnabled = false;
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        isNetworkLocationEnabled = true;
                        // The 1000 ms minimum time and 0 m minimum distance give roughly one fix
                        // per second whether the device moves or not. Both providers share this
                        // listener, so a fix from either one starts its own searchNearby request.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                    }
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        isGpsEnabled = true;
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                    }
                    // The dialog appears only when neither provider is on. If either provider is
                    // on, the spinner stays until the first result or error.
                    if (!isNetworkLocationEnabled && !isGpsEnabled && gpsDialog != null && !gpsDialog.isShowing()) {
                        noResultsLayout.setVisibility(View.VISIBLE);
                        gpsDialog.show();
                    }
                } catch (RuntimeException ex) {
                    // isProviderEnabled and requestLocationUpdates can throw runtime exceptions,
                    // such as SecurityException. In that case the empty state is shown and the
                    // failure is logged instead of crashing.
                    noResultsLayout.setVisibility(View.VISIBLE);
                    FirebaseCrashlytics.getInstance().log("InitGps : RuntimeException / no results");
                }
            }
        }


    }

    public void searchNearby(Double lat, Double lng) {
        // The request body looks like {"auth": ..., "lat": 48.85, "lng": 2.35}, with the doubles
        // boxed as they are passed in.
        JSONObject search = new JSONObject();
        try {
            search.put("auth", User.getAuth());
            search.put("lat", lat);
            search.put("lng", lng);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), search.toString());
            // The network call is subscribed on a new thread. observeOn is placed before map, so
            // the mapping loop below also runs on the main thread.
            disposables.add(MainApp.apiService.searchGeo(body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(listResponse -> {
                        String log = ("listResponse" + listResponse);
                        List headerRequestList = new ArrayList<>();
                        GeoResultMapper headerRequestMapper = new GeoResultMapper();
                        // Each item is cast to the Gson LinkedTreeMap it was parsed into and
                        // turned into a site by GeoResultMapper with the app-wide mapperConfig. An
                        // empty itemsList gives an empty list, which leads to the no-results
                        // branch.
                        for (int i = 0; i < listResponse.itemsList.size(); i++) {
                            headerRequestList.add(headerRequestMapper.toUserSite((LinkedTreeMap) listResponse.itemsList.get(i), MainApp.mapperConfig));
                        }
                        return headerRequestList;
                    })
                    .subscribe(headerRequestList -> {
                        progressBar.setVisibility(View.GONE);
                        adapter.setSites(headerRequestList);
                        adapter.notifyDataSetChanged();
                        //if the list is not empty, show results
                        if (headerRequestList.size() > 0) {
                            noResultsLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noResultsLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }, throwable -> {
                        // On an error the spinner is hidden and the exception is reported, while
                        // the list and the no-results view keep whatever state they had before.
                        progressBar.setVisibility(View.GONE);
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }));
        } catch (JSONException e) {
            // If the body cannot be built, no request is sent and the spinner is left as it is.
            e.printStackTrace();
        }
    }
}
