/*
 * Fragment that lists search results in a RecyclerView: typing more than two characters sends a
 * text search to the API, and the geolocation button gets a device location through
 * GpsLocationHelper and runs a nearby search instead. Both searches share one CompositeDisposable,
 * so starting a search clears any pending request. Both also update the same adapter, progress
 * bar, no-results layout and geolocation spinner on the main thread. EventBus events with request
 * codes 1 (location permission) and 2 (return from location settings) restart the location
 * request. The field's text is saved to activity preferences on detach and, when the layout has
 * the geolocation button, restored and searched again in onCreateView.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchTextFragment extends Fragment implements View.OnClickListener {
    public SearchResultAdapter adapter;
    public RecyclerView resultsList;
    public EditText searchText;
    /**
     * Holds the in-flight search subscription; each text or nearby search clears it first, so a
     * late response from an older request is disposed before it can overwrite the list.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ProgressBar progressBar;

    public LinearLayout noResultsLayout;

    /**
     * Captured in onCreateView only when the geolocation button exists; tapping the field puts it
     * back after the around-me hint replaced it.
     */
    public String defaultHint;

    //Geolocation
    public WeakReference<View> geolocationView;
    /**
     * Weak references to the geolocation button and its spinner; show/hideGeolocationLoading swap
     * their visibility and do nothing when the button reference is unset or cleared.
     */
    public WeakReference<View> geolocationProgress;
    /**
     * Shown when the location provider is disabled; its positive button opens location settings
     * with request code 2, the same code the GpsStateEvent handler checks.
     */
    public AlertDialog gpsDialog;
    /**
     * Placeholder made visible only for the listed app codes and hidden once any search returns
     * results.
     */
    public View ghostView;

    public WeakReference<View> emptyStateView;
    /**
     * Gate for the item click handler; cleared on a visit start and set back by a delayed
     * main-thread task.
     */
    public boolean visitAllowed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stub_search_text, container, false);

        resultsList = view.findViewById(R.id.lv_search_text);
        searchText = view.findViewById(R.id.et_search_text);
        progressBar = view.findViewById(R.id.pb_search_text);
        noResultsLayout = view.findViewById(R.id.lv_search_text_no_results);

        View geolocation = view.findViewById(R.id.lfiGeolocation);
        View geolocationProgress = view.findViewById(R.id.pbGeolocation);
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));

        if (geolocation != null) {
            geolocation.setOnClickListener(this);
        }

        searchText.setOnClickListener(this);

        // Powered-by banner
        if ((getString(R.string.show_poweredby).equals("true")) && (!AppUtils.getTablet())) {
            // Shown only when the show_poweredby string resource is "true" and the device is not a
            // tablet.
            View poweredByLayout = view.findViewById(R.id.powered_by);
            if (poweredByLayout != null) {
                poweredByLayout.setVisibility(View.VISIBLE);
            }
        }

        // Unregistered in onDestroyView, so the @Subscribe handlers below only receive events
        // while this view exists.
        EventBus.getDefault().register(this);

        // Starts empty; each search replaces its sites and calls notifyDataSetChanged.
        adapter = new SearchResultAdapter(getContext(), new ArrayList<>());
        resultsList.setAdapter(adapter);

        resultsList.setItemAnimator(new ListItemAnimator(getContext()));

        if (getString(R.string.app_code).equals("clientone")
                || getString(R.string.app_code).equals("clienttwo")
                || getString(R.string.app_code).equals("clientthree")
                || getString(R.string.app_code).equals("clientfour")
                || getString(R.string.app_code).equals("clientfive")) {

            inflater.inflate(R.layout.list_footer, null);

            // The ghost placeholder is shown, and the empty-state view is kept weakly so the first
            // successful search can hide it.
            ghostView = view.findViewById(R.id.lv_search_ghost);
            ghostView.setVisibility(View.VISIBLE);
            emptyStateView = new WeakReference<>(view.findViewById(R.id.llEmptyState));
        }

        // Every app code except clientone gets this item click handler; for clientone this code
        // sets no click listener.
        if (!getString(R.string.app_code).equals("clientone")) {
            adapter.setItemClickListener(itemView -> {
                // After a visit starts, further taps are ignored until the flag is reset 10 seconds
                // later. Each ignored tap also schedules such a reset.
                if (visitAllowed) {
                    visitAllowed = false;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> visitAllowed = true, 10000);
                    // The site identifier is read from the name view's tag and trimmed before
                    // starting the visit; taps on items without a tag start nothing.
                    TextView tvName = itemView.findViewById(R.id.tvName);

                    if ((tvName != null) && (tvName.getTag() != null) && (tvName.getTag()!="")) {
                        MainApp.getUser().startVisit(tvName.getTag().toString().trim(), "current");
                    }
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            visitAllowed = true;
                        }
                    }, 10000);
                }
            });

        }

        // The geolocation reference, GPS dialog, default hint and restored search are set up only
        // when the layout contains the geolocation button.
        if (geolocation != null) {
            geolocationView = new WeakReference<>(geolocation);
            this.geolocationProgress = new WeakReference<>(geolocationProgress);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AlertDialog);
            builder.setMessage(R.string.error_gps_desactivated);
            builder.setPositiveButton(R.string.label_activate, (dialog, which) -> {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivityForResult(myIntent, 2);
            });
            // Cancelling puts the geolocation button back in place of its spinner.
            builder.setNegativeButton(R.string.logout_cancel, (dialog, which) -> hideGeolocationLoading());

            gpsDialog = builder.create();

            defaultHint = searchText.getHint().toString();

            // The search is run here directly because the text watcher is attached further down,
            // so the setText above does not trigger it.
            String lastSearch = getLastSearch();

            if (!lastSearch.equals("")) {
                searchText.setText(lastSearch);
                performSearch(lastSearch);
                hideGeolocationLoading();
            }
        }

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressWarnings({"NullableProblems", "ConstantConditions"})
            @Override
            public void afterTextChanged(Editable editable) {
                // Scans from the end so that deleting a character never shifts indices still to be
                // checked; for "ab\n" (length 3) index 2 is checked first and removed.
                int length = editable.length();
                boolean replaced = false;

                // Strip line breaks typed into the search field
                for (int i = length; i > 0; i--) {
                    String cheminee = editable.subSequence(i - 1, i)
                            .toString();
                    if (cheminee.equals("\n")) {
                        editable.replace(i - 1, i, "");
                        replaced = true;
                    }
                }

                // setText fires this watcher again, but the second pass finds no line break, so
                // the recursion stops after one round.
                if (replaced) {
                    searchText.setText(editable);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every change; performSearch itself clears the list instead of searching
                // when the input has two characters or fewer.
                performSearch(charSequence.toString());
                hideGeolocationLoading();
            }
        });


        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();
        // The keyboard is shown after a 200 ms delay; the activity check skips it if the fragment
        // is no longer attached by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        // Returning false leaves all key handling to the EditText's default behaviour.
        searchText.setOnKeyListener((v, keyCode, event) -> false);

        resultsList.setOnTouchListener((v, event) -> {
            // hasFocus is true when the root or any child holds focus, so the keyboard is hidden
            // only when focus is outside this layout; returning false lets the list still handle
            // the touch.
            if (!view.hasFocus()) {
                AppUtils.hideKeyboard(getActivity());
            }
            return false;
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Disposes any pending search so its callbacks no longer update the views.
        disposables.clear();
        super.onDestroy();
    }


    @SuppressWarnings("ConstantConditions")
    public void showGeolocationLoading() {
        // Swaps the geolocation button for its spinner while a location is being found.
        if ((geolocationView == null) || (geolocationView.get() == null)) {
            return;
        }

        geolocationView.get().setVisibility(View.GONE);
        geolocationProgress.get().setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped together with EventBus unregistering, so location work is tied to the view's
        // lifetime.
        GpsLocationHelper.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Persists the current text so the next onCreateView can restore and rerun it.
        saveLastSearch();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lfiGeolocation:
                // Runs as a user action, so the spinner and, if the provider is off, the GPS
                // dialog can appear.
                requestLocation(true);

                // Clearing the text fires the text watcher, so performSearch("") empties the list
                // before the nearby results arrive.
                searchText.setText("");
                searchText.setHint(MainApp.getContext().getString(R.string.label_search_text_aroundme));
                break;
            case R.id.et_search_text:
                EditText editText = (EditText) view;

                // Only resets the hint when it differs from the saved default, such as after the
                // around-me hint was set.
                if ((editText.getHint() != null) && (defaultHint != null) && !editText.getHint().equals(defaultHint)) {
                    editText.setHint(defaultHint);
                }

                break;
        }
    }

    @Subscribe
    public void onEvent(LocationPermissionEvent locationPermissionEvent) {
        // Code 1 is the one passed to GpsLocationHelper.requestLocation; only the first grant
        // result is checked, and a grant retries as a user action.
        if (locationPermissionEvent.getRequestCode() == 1) {
            if (locationPermissionEvent.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation(true);
            } else {
                hideGeolocationLoading();
            }
        }
    }

    @Subscribe
    public void onEvent(GpsStateEvent gpsStateEvent) {
        // Code 2 matches the location settings intent; the retry is not a user action, so the
        // spinner is shown here because onLocationSearchStarted will not show it and a
        // still-disabled provider will not reopen the dialog.
        if (gpsStateEvent.getRequestCode() == 2) {
            showGeolocationLoading();
            requestLocation(false);
        }
    }

    /**
     * Needs at least three characters: "ab" clears the pending request and empties the list, while
     * "abc" sends {auth, query} to searchText; each search first clears the previous subscription.
     */
    public void performSearch(String input) {
        String query = "ok" + input;
        if (input.length() > 2) {
            disposables.clear();

            noResultsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("auth", User.getAuth());
                jsonParams.put("query", input);

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());

                // The request runs on a new thread; because observeOn comes before map, both the
                // mapping and the subscriber run on the main thread.
                disposables.add(MainApp.apiService
                        .searchText(body)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(response -> {
                            List items = new ArrayList<>();

                            GeoResultMapper mapper = new GeoResultMapper();

                            for (int i = 0; i < response.itemsList.size(); i++) {
                                // Each raw item arrives as a Gson LinkedTreeMap and is converted
                                // with the app-wide mapper config.
                                items.add(mapper.toUserSite((LinkedTreeMap) response.itemsList.get(i), MainApp.mapperConfig));
                            }

                            return items;
                        })
                        .subscribe(items -> {
                            progressBar.setVisibility(View.GONE);
                            adapter.setSites(items);
                            adapter.notifyDataSetChanged();

                            if (ghostView != null) {
                                ghostView.setVisibility(View.GONE);
                            }

                            // The no-results layout appears only when the field still holds text;
                            // an empty result with an empty field keeps the list visible.
                            if (items.size() == 0 && searchText != null && searchText.getText().length() > 0) {
                                noResultsLayout.setVisibility(View.VISIBLE);
                                resultsList.setVisibility(View.GONE);
                            } else {
                                noResultsLayout.setVisibility(View.GONE);
                                resultsList.setVisibility(View.VISIBLE);
                            }

                            if ((emptyStateView!=null) && (emptyStateView.get()!=null)) {
                                emptyStateView.get().setVisibility(View.GONE);
                            }

                            hideGeolocationLoading();
                        }, throwable -> {
                            // On failure only the spinners are reset; the previous results stay on
                            // screen.
                            progressBar.setVisibility(View.GONE);
                            hideGeolocationLoading();
                        }));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // noResultsLayout keeps whatever visibility it had; only the progress bar and list
            // contents are reset.
            disposables.clear();
            progressBar.setVisibility(View.GONE);
            adapter.setSites(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    public void hideGeolocationLoading() {
        if ((geolocationView == null) || (geolocationView.get() == null)) {
            return;
        }

        geolocationView.get().setVisibility(View.VISIBLE);
        geolocationProgress.get().setVisibility(View.GONE);
    }

    /**
     * Follows the same flow as performSearch but posts lat/lng to searchGeo; it has no input
     * length check, does not show the progress bar at start, and shows the no-results layout for
     * any empty result.
     */
    public void searchNearby(double lat, double lng) {
        disposables.clear();

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("auth", User.getAuth());
            jsonParams.put("lat", lat);
            jsonParams.put("lng", lng);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());

            disposables.add(MainApp.apiService
                    .searchGeo(body)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(response -> {
                        String tmp = "response"+String.valueOf(response);

                        List items = new ArrayList<>();

                        GeoResultMapper mapper = new GeoResultMapper();

                        for (int i = 0; i < response.itemsList.size(); i++) {
                            items.add(mapper.toUserSite((LinkedTreeMap) response.itemsList.get(i), MainApp.mapperConfig));
                        }

                        return items;
                    })
                    .subscribe(items -> {
                        progressBar.setVisibility(View.GONE);
                        adapter.setSites(items);
                        adapter.notifyDataSetChanged();

                        if (ghostView != null) {
                            ghostView.setVisibility(View.GONE);
                        }

                        if (items.size() == 0) {
                            noResultsLayout.setVisibility(View.VISIBLE);
                            resultsList.setVisibility(View.GONE);
                        } else {
                            noResultsLayout.setVisibility(View.GONE);
                            resultsList.setVisibility(View.VISIBLE);
                        }

                        if ((emptyStateView!=null) && (emptyStateView.get()!=null)) {
                            emptyStateView.get().setVisibility(View.GONE);
                        }

                        hideGeolocationLoading();
                    }, throwable -> {
                        progressBar.setVisibility(View.GONE);
                        hideGeolocationLoading();
                    }));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save the last performed search text.
     */
    public void saveLastSearch() {
        // Stored under "search_text_last" in the activity's private preferences, the key
        // getLastSearch reads.
        String search = searchText.getText().toString();

        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("search_text_last", search);

        editor.apply();
    }

    public String getLastSearch() {
        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        if (prefs != null) {
            // Returns "" when nothing was saved, which onCreateView treats as no search to
            // restore.
            return prefs.getString("search_text_last", "");
        } else {
            return "";
        }
    }

    /**
     * Request for the current location.
     *
     * @param userAction whether the request was triggered by the user
     */
    public void requestLocation(final boolean userAction) {
        FirebaseCrashlytics.getInstance().log("InitGps : onProviderEnabled");
        // The trailing 1 is the request code the LocationPermissionEvent handler checks.
        GpsLocationHelper.requestLocation(new GpsLocationHelper.GpsLocationCallback() {
            @Override
            public void onLocationFound(double lat, double lng, float accuracy) {
                // Each found location replaces the current results with a nearby search; accuracy
                // is ignored.
                searchNearby(lat, lng);
            }

            @Override
            public void onLocationSearchStarted() {
                // Only user-triggered requests show the spinner; automatic retries leave that to
                // their caller.
                if (userAction) {
                    showGeolocationLoading();
                }
            }

            @Override
            public void onProviderDisabled() {
                // The dialog appears only for user actions and never twice at once; the
                // geolocation button is restored in every case.
                if ((userAction) && (gpsDialog != null) && (!gpsDialog.isShowing())) {
                    gpsDialog.show();
                }

                hideGeolocationLoading();
            }
        }, userAction, getActivity(), 1);
    }
}
