/*
 * Fragment that shows the user's sites in a searchable list, filtered by typed text, or replaced
 * by sites the server returns near the device's location. Each text edit re-filters through
 * reloadSites; while geo results are shown, an edit ends geo mode through toggleLocation instead.
 * Turning location on checks permission (request code 939), registers network updates or reads a
 * last known fix, and hands coordinates to searchGeo. searchGeo posts the coordinates to the API
 * and stores the returned list in `sites`, marking it with the geolocation label as the field
 * text. The geoActive flag, the `sites` list and locationManager are shared by all these
 * callbacks; EventBus registration and pending requests end in onDestroyView, location updates in
 * onStop.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.internal.LinkedTreeMap;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;
import com.zenlatia.model.UserSite;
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

public class SearchGeoFragment extends Fragment {


    /**
     * Receives `sites` through setSites each time reloadSites runs.
     */
    public SearchResultAdapter adapter;

    /**
     * Holds at most the latest geo request, because searchGeo clears it before adding a new one.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public EditText searchEditText;
    public RecyclerView recyclerView;
    /**
     * The list currently shown: a copy of User.sitesList, that copy filtered in place, or the
     * latest geo results.
     */
    public List<UserSite> sites;
    /**
     * True while the list holds geo results and the text field shows the geolocation label.
     */
    public boolean geoActive = false;
    public TextView noResultsText;
    public ImageButton locationButton;
    public ProgressBar progressBar;
    public AlertDialog gpsDialog;

    public LocationManager locationManager;
    /**
     * Each fix is stored in LocationTracker and starts a new geo search; with updates every 5000
     * ms or 1 m, repeated fixes keep re-running searchGeo until onStop removes the listener.
     */
    public final LocationListener locationListener = (new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationTracker.getInstance().setLastLocation(location);
            searchGeo(location.getLatitude(), location.getLongitude());

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment builds no view, and onCreateView returns null.
        if (container == null) return null;

        View vsearch = (View) inflater
                .inflate(R.layout.stub_search_text_geo_full, container, false);
        LocationServices.getFusedLocationProviderClient(getContext());
        searchEditText = (EditText) vsearch.findViewById(R.id.searchEditText);
        List<UserSite> sites;

        sites = User.sitesList;


        // A copy, so that clear() in reloadSites empties this list and not User.sitesList.
        this.sites = new ArrayList<>(sites);
        adapter = new SearchResultAdapter(getContext(), this.sites);
        TextView titlefragment = (TextView) vsearch.findViewById(R.id.titlefragment);
        String fontPath = "fonts/" + getContext().getResources().getString(R.string.bold_font);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        titlefragment.setTypeface(tf);

        progressBar = vsearch.findViewById(R.id.progress_indicator);

        noResultsText = vsearch.findViewById(R.id.no_resulttv);
        recyclerView = vsearch.findViewById(R.id.site_recyclerview);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        // Tapping a row starts a visit only when the booking_engine string resource is "false";
        // otherwise this code sets no click listener.
        if (getString(R.string.booking_engine).equals("false")) {
            adapter.setItemClickListener(view -> {
                TextView titleTv = view.findViewById(R.id.tvName);

                if (titleTv == null) return;

                // The name view's tag supplies the value passed to startVisit, trimmed; rows whose
                // tag is null or "" are ignored.
                Object tag = titleTv.getTag();
                if (tag == null || tag == "") {
                    return;
                }


                recyclerView.setEnabled(false);
                MainApp.getUser().startVisit(tag.toString().trim(), "current");

            });
        }


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // toggleLocation's own setText("") fires this again with geoActive already false,
                // so the list is reloaded twice when geo mode ends.
                if (geoActive) {
                    toggleLocation();
                } else reloadSites();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ImageButton closeBtn = ((ImageButton)  vsearch.findViewById(R.id.tvCloseFragment));



        // Close is handled by posting BackKeyEvent on the default EventBus instead of removing the
        // fragment here.
        closeBtn.setOnClickListener( v -> EventBus.getDefault().post(new BackKeyEvent()));

        locationButton = vsearch.findViewById(R.id.locationBtn);
        locationButton.setOnClickListener((view -> toggleLocation()));
        // Positive opens the system location settings through the activity with request code 2;
        // negative only restores the location button.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_AlertDialog);
        dialogBuilder.setMessage(R.string.error_gps_desactivated);
        dialogBuilder.setPositiveButton(R.string.label_activate, (i, which) -> {
            Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivityForResult(intent1, 2);
        });
        dialogBuilder.setNegativeButton(R.string.logout_cancel, (i, which) -> {
            progressBar.setVisibility(View.GONE);
            locationButton.setVisibility(View.VISIBLE);
        });

        gpsDialog = dialogBuilder.create();

        return vsearch;
    }


    /**
     * Permission results can also arrive as an EventBus event carrying request code 939, the code
     * toggleLocation requests with. Only the first grant result is checked, which is coarse
     * location in toggleLocation's array. On a grant, network updates are registered directly
     * without checking whether the provider is enabled.
     */
    @Subscribe
    @SuppressLint("MissingPermission")
    public void onEvent(LocationPermissionEvent event) {
        if (event.getRequestCode() == 939) {
            if (event.getGrantResults().length > 0
                    && event.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1,
                        locationListener);
            } else {
                showGpsError();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike onEvent, a grant here also needs GPS or network enabled, and the fix then comes
        // through GpsLocationHelper rather than locationListener.
        if (requestCode == 939) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && isGpsEnabled()) {
                startGpsListening(true);

            } else {
                showGpsError();
            }
        }
    }

    @Override
    public void onStop() {
        // locationManager stays null until a location path has run, so the null check is needed.
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Disposing the pending geo request keeps its subscriber from updating views after the
        // view is destroyed.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Restores the location button, then shows a new dialog each call; its positive button opens
     * location settings through the fragment, without a request code.
     */
    public final void showGpsError() {
        progressBar.setVisibility(View.GONE);
        locationButton.setVisibility(View.VISIBLE);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_AlertDialog);
        dialogBuilder.setMessage(R.string.error_gps_desactivated);
        dialogBuilder.setPositiveButton(R.string.label_activate, (i, which) -> {
            Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent1);
        });

        dialogBuilder.show();
    }

    /**
     * When the text equals the geolocation label, `sites` is kept unchanged, so geo results are
     * shown unfiltered. Other non-empty text refills `sites` from User.sitesList. Empty text
     * replaces it with a fresh full copy.
     */
    public final void reloadSites() {

        String filter = searchEditText.getText().toString();
        if (!filter.equals(getContext().getString(R.string.label_geolocation))) {
            if (!filter.isEmpty()) {
                sites.clear();
                for (UserSite site : User.sitesList) {
                    // Matching ignores case and accepts a hit in either field: filter "par"
                    // matches a site named "Paris Nord" because "PARIS NORD" contains "PAR".
                    if (site.getName().toUpperCase().contains(filter.toUpperCase()) ||
                            site.getAddress().toUpperCase().contains(filter.toUpperCase())) {
                        sites.add(site);
                    }
                }
            } else {
                List<UserSite> siteList = User.sitesList;
                sites = new ArrayList<>(siteList);

            }
        }
        adapter.setSites(sites);
        // An empty result hides the list and shows the no-results text instead.
        if (sites.isEmpty()) {

            noResultsText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            noResultsText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isGpsEnabled() {
        // As a side effect this stores a LocationManager in the field, so a later toggleLocation
        // takes the last-known-location branch and skips registering updates.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public final void toggleLocation() {
        // Turning geo mode off: the arrow icon returns, the text is cleared and the full list is
        // reloaded.
        if (geoActive) {
            geoActive = false;
            locationButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_location_arrow));
            searchEditText.setText("");
            reloadSites();
        } else {
            // Progress replaces the button until a result or error path restores it.
            progressBar.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.GONE);
            // Either coarse or fine permission is enough; with neither, both are requested and the
            // result path continues under code 939.
            if (!(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}
                        , 939);
            } else {
                // On first use, updates are only registered. The search runs once the first fix
                // reaches locationListener, and while the network provider is enabled the
                // progress bar stays until then.
                if (locationManager == null) {
                    locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1,
                            locationListener);
                    if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) showGpsError();

                } else {
                    // Later uses read the last known network fix, fall back to the fix
                    // LocationTracker stored, and show the error dialog when neither exists.
                    Location location = locationManager.getLastKnownLocation(
                            LocationManager.NETWORK_PROVIDER);
                    if (location != null) {

                        searchGeo(location.getLatitude(), location.getLongitude());

                    } else {


                        if (LocationTracker.getInstance().getLastLocation()!=null)
                             searchGeo(LocationTracker.getInstance().getLastLocation().getLatitude(), LocationTracker.getInstance().getLastLocation().getLongitude());
                        else
                        showGpsError();
                    }
                }

            }
        }
    }

    /**
     * Delegates the fix to GpsLocationHelper. showLog decides whether the start callback shows
     * progress and is also passed to the helper, together with the activity and request code 939.
     */
    public void startGpsListening(boolean showLog) {
        FirebaseCrashlytics.getInstance()
                .log("InitGps : onProviderEnabled");
        GpsLocationHelper.requestLocation(new GpsLocationHelper.GpsLocationCallback() {
            @Override
            public void onLocationSearchStarted() {
                if (showLog) {
                    progressBar.setVisibility(View.VISIBLE);
                    locationButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProviderDisabled() {
                showGpsError();
                progressBar.setVisibility(View.GONE);
                locationButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLocationFound(double lat, double lon, float accuracy) {
                searchGeo(lat, lon);
            }
        }, showLog, getActivity(), 939);
    }

    public void searchGeo(double lat, double lon) {
        // Clearing first disposes any earlier request, so only the latest search's response
        // reaches the subscriber.
        disposables.clear();

        JSONObject object = new JSONObject();
        try {
            object.put("auth", User.getAuth());
            object.put("lat", lat);
            object.put("lng", lon);

            // Body example: lat 48.85 and lon 2.35 give {"auth":…,"lat":48.85,"lng":2.35}; put
            // throws JSONException for a NaN or infinite coordinate.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            disposables.add(
                    MainApp.apiService.searchGeo(body)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(response -> {
                                List<UserSite> sites = new ArrayList<UserSite>();
                                GeoResultMapper siteMapper = new GeoResultMapper();
                                for (int i = 0; i < response.itemsList.size(); i++) {
                                    // Each item arrives as a Gson LinkedTreeMap and is turned into
                                    // a UserSite with MainApp.mapperConfig.
                                    sites.add(
                                            siteMapper.toUserSite(
                                                    ((LinkedTreeMap<String, Object>) response.itemsList.get(i)),
                                                    MainApp.mapperConfig));
                                }
                                return sites;
                            })
                            .subscribe(listLong -> {
                                // geoActive is cleared before setText, so onTextChanged first
                                // reloads with the old list. The new results are then stored and
                                // shown unfiltered, because the text equals the label.
                                locationButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_times));
                                progressBar.setVisibility(View.GONE);
                                locationButton.setVisibility(View.VISIBLE);
                                geoActive = false;
                                searchEditText.setText(getContext().getResources().getString(R.string.label_geolocation));
                                geoActive = true;
                                sites = new ArrayList<>(listLong);
                                reloadSites();
                            }, throwable -> {
                                // On failure only the button is restored; geoActive, the text and
                                // the shown list stay as they were.
                                progressBar.setVisibility(View.GONE);
                                locationButton.setVisibility(View.VISIBLE);
                            }));

        } catch (JSONException e) {
            // If building the body fails, no request is sent and the progress bar set by the
            // caller stays visible.
            e.printStackTrace();
        }

    }
}
