/*
 * Drives a booking search form: stay dates with a computed night count, guest and child-age
 * pickers, a coupon field, and a location field. The location field gets coordinates either from
 * place autocomplete plus a place-details request, or from a device location fix plus a
 * reverse-geocode request. Both paths store coordinates as a "lat;lng" tag on the location field,
 * and the search button refuses to proceed without that tag. Views are held through weak
 * references set up in onCreateView and mostly reached from listeners through static accessors,
 * while the suppressTextEvents flag keeps programmatic text changes from starting autocomplete.
 * Each network call is kept so the next request of its kind or onDestroy can cancel it, and a
 * search either posts an event carrying the form bundle or opens a result fragment with it.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.MainApp;
import com.zenlatia.layout.DatePickerView;
import com.zenlatia.model.Callback;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * UI for the booking search interface
 */

public class BookingSearchFragment extends Fragment {

    /**
     * Views looked up in onCreateView and wrapped in weak references; listeners and callbacks read
     * them back through the static accessors at the end of the class, so they are usable only
     * after onCreateView has run.
     */
    public WeakReference<DatePickerView>arrivalDateView;
    public WeakReference<DatePickerView>departDateView;
    public WeakReference<TextView> nightsTotalView;
    public WeakReference<Spinner> guestsSpinner;
    public WeakReference<Spinner> adultsSpinner;
    public WeakReference<Spinner> childrenSpinner;
    public WeakReference<Spinner> child1AgeSpinner;
    public WeakReference<Spinner> child2AgeSpinner;
    public WeakReference<AutoCompleteTextView> locationView;
    public WeakReference<View> childrenAgesLayout;
    public WeakReference<View> child2AgeLayout;
    public WeakReference<View> andChild2View;
    public WeakReference<View> moreGuestsView;
    public WeakReference<View> geolocationLinkView;
    public WeakReference<View> geolocationProgressView;
    /**
     * Shown when location is requested with progress while the provider is off; built in
     * onCreateView and dismissed in onDestroyView.
     */
    public AlertDialog gpsDialog;
    public WeakReference<EditText> couponView;

    /**
     * Hint of the location field as inflated from the layout; compared with the current hint to
     * tell whether the "around me" hint has replaced it.
     */
    public String defaultHint;
    /**
     * Last inflated view; onCreateView returns it again instead of inflating when it is still
     * attached to a parent.
     */
    public View rootView;
    public WeakReference<View> wrongLocationView;

    /**
     * Autocomplete results shared with placesAdapter, each entry a pair of description and place
     * id; fetchAutocomplete clears and refills it, then notifies the adapter.
     */
    public List<String[]> predictions = new ArrayList<>();
    public PlacesAdapter placesAdapter;
    /**
     * When true, the location text watcher skips the delayed autocomplete; raised before
     * programmatic text changes and lowered by the watcher itself once the fragment has started,
     * or by onStart.
     */
    public boolean suppressTextEvents = false;
    /**
     * Set in onStart; until then the watcher leaves suppressTextEvents as it is, so text set
     * during view creation or state restore cannot start a search.
     */
    public boolean started = false;
    /**
     * Holds the pending delayed autocomplete; replaced on each handled keystroke after its queued
     * runnables are removed.
     */
    public Handler handler;
    /**
     * Last enqueued request of each kind, kept so a newer request of that kind or onDestroy can
     * cancel it while it has not run.
     */
    public WeakReference<Call<ResponseBody>> autocompleteCall;
    public WeakReference<Call<ResponseBody>> reverseGeocodeCall;
    public WeakReference<Call<ResponseBody>> placeDetailsCall;


    /**
     * Restoring here runs after onCreateView, so the weak view references that restoreState
     * dereferences are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view when it still has a parent: it is detached and returned without
        // repeating setup, listener wiring or event-bus registration.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            return rootView;
        }

        // For one app code only, a persistent session connection is opened before the form is
        // built.
        String appcode = MainApp.getContext().getString(R.string.app_code);
        if(appcode.equals("bestwestern")){
            SessionManager.getInstance().startPersistentConnection(getContext(), null);
        }
        // Raised so text set during setup and restore does not trigger autocomplete; onStart
        // lowers it.
        suppressTextEvents = true;

        View v = inflater.inflate(R.layout.fragment_booking_search, container, false);
        AutoCompleteTextView locationView = (AutoCompleteTextView) v.findViewById(R.id.etLocation);
        EditText couponView = (EditText) v.findViewById(R.id.etCoupon);
        Spinner guestsSpinner = (Spinner) v.findViewById(R.id.spGuestsOptions);
        Spinner adultsSpinner = (Spinner) v.findViewById(R.id.spAdults);
        Spinner childrenSpinner = (Spinner) v.findViewById(R.id.spChildren);
        Spinner child1AgeSpinner = (Spinner) v.findViewById(R.id.spChild1Age);
        Spinner child2AgeSpinner = (Spinner) v.findViewById(R.id.spChild2Age);
        View childrenAgesLayout = v.findViewById(R.id.childsAge);
        View child2AgeLayout = v.findViewById(R.id.child2Age);
        View geolocationLinkView = v.findViewById(R.id.lfiGeolocation);
        View geolocationProgressView = v.findViewById(R.id.pbGeolocation);

        // Needed for the GpsStateEvent and LocationPermissionEvent handlers below; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);

        // Views
        TextView nightsTotalView = (TextView) v.findViewById(R.id.tvNightsTotal);
        DatePickerView departDateView = (DatePickerView) v.findViewById(R.id.dpvDepartDate);
        DatePickerView arrivalDateView = (DatePickerView) v.findViewById(R.id.dpvArrivalDate);
        Button button = (Button) v.findViewById(R.id.btnSearch);

        this.locationView = new WeakReference<>(locationView);
        this.couponView = new WeakReference<>(couponView);
        this.guestsSpinner = new WeakReference<>(guestsSpinner);
        this.adultsSpinner = new WeakReference<>(adultsSpinner);
        this.childrenSpinner = new WeakReference<>(childrenSpinner);
        this.child1AgeSpinner = new WeakReference<>(child1AgeSpinner);
        this.child2AgeSpinner = new WeakReference<>(child2AgeSpinner);
        this.departDateView = new WeakReference<>(departDateView);
        this.arrivalDateView = new WeakReference<>(arrivalDateView);
        this.nightsTotalView = new WeakReference<>(nightsTotalView);
        this.childrenAgesLayout = new WeakReference<>(childrenAgesLayout);
        this.child2AgeLayout = new WeakReference<>(child2AgeLayout);
        this.andChild2View = new WeakReference<>(v.findViewById(R.id.tvAndChild2));
        this.wrongLocationView = new WeakReference<>(v.findViewById(R.id.tvWrongLocation));
        this.moreGuestsView = new WeakReference<>(v.findViewById(R.id.moreGuestsOptions));
        this.geolocationLinkView = new WeakReference<>(geolocationLinkView);
        this.geolocationProgressView = new WeakReference<>(geolocationProgressView);


        // Each spinner is filled from a string array resource; both child-age spinners share one
        // adapter, and the search reads each age as selected position plus one.
        ArrayAdapter<String> guestsAdapter = new ArrayAdapter<>(getActivity(), R.layout.portal_spinner_dropdown, getActivity().getResources().getStringArray(R.array.guests_options));
        ArrayAdapter<String> adultsAdapter = new ArrayAdapter<>(getActivity(), R.layout.portal_spinner_dropdown, getActivity().getResources().getStringArray(R.array.guests_adults));
        ArrayAdapter<String> childrenAdapter = new ArrayAdapter<>(getActivity(), R.layout.portal_spinner_dropdown, getActivity().getResources().getStringArray(R.array.guests_children));
        ArrayAdapter<String> childrenAgeAdapter = new ArrayAdapter<>(getActivity(), R.layout.portal_spinner_dropdown, getActivity().getResources().getStringArray(R.array.children_age));

        guestsSpinner.setAdapter(guestsAdapter);
        adultsSpinner.setAdapter(adultsAdapter);
        childrenSpinner.setAdapter(childrenAdapter);
        child1AgeSpinner.setAdapter(childrenAgeAdapter);
        child2AgeSpinner.setAdapter(childrenAgeAdapter);
        // At search time guests positions below 2 mean position plus one adults and no children,
        // so this default yields two adults.
        guestsSpinner.setSelection(1);
        arrivalDateView.setFragmentManager(getActivity().getSupportFragmentManager());
        departDateView.setFragmentManager(getActivity().getSupportFragmentManager());

        // Runs when the arrival date changes: refreshes the nights label and keeps departure at
        // least one day after arrival.
        arrivalDateView.setCallback(new Callback() {
            @Override
            public void execute(String date) {
                DatePickerView departDateView = getDepartDateView(BookingSearchFragment.this).get();
                DatePickerView arrivalDateView = getArrivalDateView(BookingSearchFragment.this).get();

                // Acts only when both dates exist; the label's {N} placeholder is replaced by the
                // night count, with the singular form chosen for exactly one night.
                if (arrivalDateView.getDate() != null && departDateView.getDate() != null) {
                    String totalString;
                    if (getNightsTotal() == 1) {
                        totalString = getString(R.string.label_booking_nightstotal_singular);
                    } else {
                        totalString = getString(R.string.label_booking_nightstotal_plural);
                    }
                    getNightsTotalView(BookingSearchFragment.this).get().setText(totalString.replace("{N}", String.valueOf(getNightsTotal())));

                    try {
                        // The arrival's yyyyMMdd string is parsed so the calendar starts at the
                        // arrival day's local midnight; adding a day then gives the earliest
                        // allowed departure, e.g. arrival on day D gives a minimum departure of
                        // day D+1 at midnight.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(simpleDateFormat.parse(arrivalDateView.getDateYMD()));

                        // If the depart date is not after the arrival date, modify the depart date

                        long arrivalTime = (long) Math.floor(arrivalDateView.getDate().getTime() / 1000),
                                departTime = (long) Math.floor(departDateView.getDate().getTime() / 1000);
                        // Times are compared in whole seconds. If departure is not after arrival,
                        // it is moved to arrival plus one day. Either way, arrival plus one day
                        // becomes its minimum.
                        calendar.add(Calendar.DATE, 1);
                        if (arrivalTime >= departTime) {
                            departDateView.setDate(calendar.getTime());
                        }
                        departDateView.setMinDate(calendar.getTime());
                    } catch (ParseException e) {
                        // A parse failure only logs; departure and its minimum stay unchanged,
                        // though the nights label has already been refreshed.
                        e.printStackTrace();
                    }
                }
            }
        });
        // Departure changes only refresh the nights label; the range rules live in the arrival
        // callback.
        departDateView.setCallback(new Callback() {
            @Override
            public void execute(String date) {
                String totalString;
                if (getNightsTotal() == 1) {
                    totalString = getString(R.string.label_booking_nightstotal_singular);
                } else {
                    totalString = getString(R.string.label_booking_nightstotal_plural);
                }
                getNightsTotalView(BookingSearchFragment.this).get().setText(totalString.replace("{N}", String.valueOf(getNightsTotal())));
            }
        });

        // Today at local midnight, built by setting each time field to its minimum, so the default
        // dates are whole days apart.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMinimum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMinimum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMinimum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMinimum(Calendar.MILLISECOND));

        arrivalDateView.setDate(calendar.getTime());
        arrivalDateView.setMinDate(calendar.getTime());

        // Default stay is one night: arrival today, departure tomorrow.
        calendar.add(Calendar.DATE, 1);
        departDateView.setDate(calendar.getTime());

        // 349 more days puts the shared maximum at today plus 350 days: arrival day 0, departure
        // day 1, latest selectable date day 350 for both pickers.
        calendar.add(Calendar.DATE, 349);
        departDateView.setMaxDate(calendar.getTime());
        arrivalDateView.setMaxDate(calendar.getTime());

        // The children position is the child count: 0 hides the age row, 1 shows only the first
        // age, 2 or more also shows the second age and its joining text.
        childrenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getChildrenAgesLayout(BookingSearchFragment.this).get().setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                getChild2AgeLayout(BookingSearchFragment.this).get().setVisibility(i > 1 ? View.VISIBLE : View.GONE);
                getAndChild2View(BookingSearchFragment.this).get().setVisibility(i > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Positions 2 and up reveal the detailed adult and child pickers, matching the search
        // logic that reads those pickers only at those positions.
        guestsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getMoreGuestsView(BookingSearchFragment.this).get().setVisibility(i >= 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The adapter wraps the same predictions list that fetchAutocomplete fills.
        locationView.setAdapter(this.placesAdapter = new PlacesAdapter(predictions));
        locationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag holds the place id; the shown text becomes the field text while
                // events are suppressed, so it does not start another autocomplete.
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                String place_id = String.valueOf(tvContent.getTag());

                suppressTextEvents = true;

                getLocationView(BookingSearchFragment.this).get().setText(tvContent.getText());
                // The tag becomes "lat;lng" only when the details response arrives. Until then the
                // field has no tag.
                getLocationView(BookingSearchFragment.this).get().setTag(null);
                // Coordinates come from a separate details request; until it succeeds the search
                // button rejects the location.
                fetchPlaceDetails(place_id);

                // Hide soft keyboard
                View focus = getActivity().getCurrentFocus();
                // The keyboard is hidden only when some view has focus, since the window token
                // comes from that view.
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        });
        // Debounces typing: each change drops the previous pending search and schedules a new one,
        // so only a pause of at least 1000 ms sends a request.
        locationView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!getSuppressTextEvents(BookingSearchFragment.this)) {
                    // Implement delayed search
                    if (getHandler(BookingSearchFragment.this) != null) {
                        getHandler(BookingSearchFragment.this).removeCallbacksAndMessages(null);
                    }

                    // Typed text clears the stored coordinates and the wrong-location warning,
                    // because the old coordinates no longer match the text.
                    final String query = charSequence.toString();
                    getWrongLocationView(BookingSearchFragment.this).get().setVisibility(View.GONE);
                    getLocationView(BookingSearchFragment.this).get().setTag(null);
                    setHandler(BookingSearchFragment.this, new Handler());
                    getHandler(BookingSearchFragment.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchAutocomplete(query);
                        }
                    }, 1000);
                }

                // Suppression ends on the first text change after start, so each programmatic
                // change needs the flag raised again right before it.
                if (isStarted(BookingSearchFragment.this)) {
                    setSuppressTextEvents(BookingSearchFragment.this, false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Tapping the field brings back the default hint if an "around me" result replaced it.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText etLocation = (EditText) view;

                // In case the user already hit "around me"
                if (!etLocation.getHint().equals(getDefaultHint(BookingSearchFragment.this))) {
                    etLocation.setHint(getDefaultHint(BookingSearchFragment.this));
                }
            }
        });

        // Captured after inflation, before any code changes the hint.
        defaultHint = locationView.getHint().toString();

        // The positive button opens the system location settings with request code 2, the code
        // onEvent(GpsStateEvent) reacts to; the negative button only restores the geolocation
        // link.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AlertDialog);
        builder.setMessage(R.string.error_gps_desactivated);
        builder.setPositiveButton(R.string.label_activate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        builder.setNegativeButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               showGeolocationLink();
            }
        });
        gpsDialog = builder.create();

        // Explicit geolocation request: shows progress and, if the provider is off, the settings
        // dialog.
        geolocationLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocationUpdates(true);
                getWrongLocationView(BookingSearchFragment.this).get().setVisibility(View.GONE);
            }
        });
        // Validates the location, builds the search bundle and hands it either to the tablet event
        // or to a new result fragment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());
                TextView etLocation = getLocationView(BookingSearchFragment.this).get();
                View wrongLocation = getWrongLocationView(BookingSearchFragment.this).get();
                String location = "";
                // Proceeds only when the field holds a coordinate tag and is not both blank and
                // showing the default hint; a reverse-geocoded location passes because its hint
                // was switched to the "around me" text.
                if (!(etLocation.getText().toString().trim().length() == 0 && etLocation.getHint() == getDefaultHint(BookingSearchFragment.this)) && etLocation.getTag()!=null) {
                    location = String.valueOf(etLocation.getTag());
                } else {
                    wrongLocation.setVisibility(View.VISIBLE);
                    return;
                }
                wrongLocation.setVisibility(View.GONE);
                // Tags have the form "lat;lng", e.g. "10.5;-20.25" splits into two parts that
                // become latitude and longitude below.
                String[] coords = location.split(";");
                String[] childAges = {};
                int adults = 0, children = 0;

                // Guests positions 0 and 1 mean one or two adults and no children. Otherwise
                // adults are the adult position plus one and children are the child position, with
                // up to two ages, each its position plus one. E.g. adult position 1, child
                // position 2, age positions 4 and 7 give 2 adults, 2 children, ages "5" and "8".
                if (getGuestsSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() < 2) {
                    adults = getGuestsSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() + 1;
                } else {
                    adults = getAdultsSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() + 1;
                    children = getChildrenSpinner(BookingSearchFragment.this).get().getSelectedItemPosition();
                    if (children == 1) {
                        childAges = new String[]{String.valueOf(getChild1AgeSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() + 1)};
                    } else if (children == 2) {
                        childAges = new String[]{String.valueOf(getChild1AgeSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() + 1), String.valueOf(getChild2AgeSpinner(BookingSearchFragment.this).get().getSelectedItemPosition() + 1)};
                    }
                }

                // Dates go out as the pickers' yyyyMMdd strings; an empty location text falls back
                // to the hint, which is the "around me" label after a reverse geocode.
                Bundle bundle = new Bundle();
                bundle.putString("startDate", getArrivalDateView(BookingSearchFragment.this).get().getDateYMD());
                bundle.putString("endDate", getDepartDateView(BookingSearchFragment.this).get().getDateYMD());
                bundle.putString("coupon", getCouponView(BookingSearchFragment.this).get().getText().toString());
                bundle.putInt("adults", (int) adults);
                bundle.putInt("children", (int) children);
                if (getLocationView(BookingSearchFragment.this).get().getText().length() > 0) {
                    bundle.putString("locationName", getLocationView(BookingSearchFragment.this).get().getText().toString());
                } else {
                    bundle.putString("locationName", getLocationView(BookingSearchFragment.this).get().getHint().toString());
                }
                bundle.putInt("nightsTotal", getNightsTotal());
                bundle.putStringArray("childrenAges", childAges);
                // If there are coordinates, add them to bundle
                if (coords.length == 2) {
                    // Latitude and longitude are added only when the tag split into exactly two
                    // parts.
                    bundle.putDouble("latitude", Double.parseDouble(coords[0]));
                    bundle.putDouble("longitude", Double.parseDouble(coords[1]));
                }
                // On tablets the bundle goes out as an event; otherwise a result fragment is added
                // above this one, which is hidden rather than removed, so popping the back stack
                // entry shows it again with its state intact.
                if (AppUtils.getTablet()) {
                    BookingSearchEvent openSearchResultEvent = new BookingSearchEvent(bundle);
                    EventBus.getDefault().post(openSearchResultEvent);
                } else {
                    Fragment fragment = new BookingSearchResultFragment();
                    fragment.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = MainActivity.currentFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right, R.anim.right_to_left);
                    fragmentTransaction.add(R.id.fragment_main, fragment);
                    fragmentTransaction.hide(BookingSearchFragment.this);
                    fragmentTransaction.addToBackStack("bookingSearchResult");

                    fragmentTransaction.commit();
                }
            }
        });

        // Only a fresh form looks up the current location, silently, without progress or the
        // settings dialog; a restored form keeps its saved location.
        if (savedInstanceState == null) {
            startLocationUpdates(false);
        }

        rootView = v;

        return v;
    }

    /**
     * Cancels each stored request that is neither canceled nor executed yet and drops its
     * reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WeakReference<Call<ResponseBody>> wrc;
        if (reverseGeocodeCall != null) {
            wrc = reverseGeocodeCall;
            Call<ResponseBody> common_call = wrc.get();
            if (common_call != null) {
                if (!common_call.isCanceled() && !common_call.isExecuted()) {
                    common_call.cancel();
                    reverseGeocodeCall = null;
                }
            }
        }
        if (autocompleteCall != null) {
            wrc = autocompleteCall;
            Call<ResponseBody> common_call = wrc.get();
            if (common_call != null) {
                if (!common_call.isCanceled() && !common_call.isExecuted()) {
                    common_call.cancel();
                    autocompleteCall = null;
                }
            }
        }
        if (placeDetailsCall != null) {
            wrc = placeDetailsCall;
            Call<ResponseBody> common_call = wrc.get();
            if (common_call != null) {
                if (!common_call.isCanceled() && !common_call.isExecuted()) {
                    common_call.cancel();
                    placeDetailsCall = null;
                }
            }
        }
    }

    /**
     * Stops location lookups and closes the dialog together with the view, and ends the event-bus
     * delivery that onCreateView started.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GpsLocationHelper.stop();
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 2 is the request code used when opening location settings; on return the lookup
     * restarts with progress shown but without the settings dialog.
     */
    @Subscribe
    public void onEvent(GpsStateEvent gpsStateEvent) {
        if (gpsStateEvent.getRequestCode() == 2) {
            showGeolocationProgress();
            startLocationUpdates(false);
        }
    }

    /**
     * Saves the form for restoreState: spinners as selected positions, the coordinate tag as a
     * string, or null when there is none.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (arrivalDateView != null) {
            outState.putString("startDate", arrivalDateView.get().getDateYMD());
        }
        if (departDateView != null) {
            outState.putString("endDate", departDateView.get().getDateYMD());
        }
        if (couponView != null) {
            outState.putString("coupon", couponView.get().getText().toString());
        }
        if(locationView!=null){
            Object coordsTag = locationView.get().getTag();
            outState.putString("coords", coordsTag != null ? String.valueOf(coordsTag) : null);
            outState.putString("location", locationView.get().getText().toString());
        }
        if (adultsSpinner != null) {
            outState.putInt("adults", adultsSpinner.get().getSelectedItemPosition());
        }
        if (childrenSpinner != null) {
            outState.putInt("children", childrenSpinner.get().getSelectedItemPosition());
        }
        if (child1AgeSpinner != null) {
            outState.putInt("child1", child1AgeSpinner.get().getSelectedItemPosition());
        }
        if (child2AgeSpinner != null) {
            outState.putInt("child2", child2AgeSpinner.get().getSelectedItemPosition());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * From here on the watcher may lower suppressTextEvents again.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        suppressTextEvents = false;
    }

    /**
     * After this call or showGeolocationProgress, exactly one of the link and its progress
     * indicator is visible.
     */
    public void showGeolocationLink() {
        geolocationLinkView.get().setVisibility(View.VISIBLE);
        geolocationProgressView.get().setVisibility(View.GONE);
    }

    public void showGeolocationProgress() {
        geolocationLinkView.get().setVisibility(View.GONE);
        geolocationProgressView.get().setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the previous autocomplete if still pending, resets the geolocation indicator, and
     * queries only for terms longer than two characters while attached.
     */
    public void fetchAutocomplete(String term) {

        if(autocompleteCall!=null) {
            WeakReference<Call<ResponseBody>> trc = autocompleteCall;
        Call<ResponseBody> common_call = trc.get ();
            if (common_call != null) {
                if (!autocompleteCall.get ().isCanceled () && !autocompleteCall.get ().isExecuted ()) {
                    common_call.cancel ();
                }
            }
        }
            showGeolocationLink ();

            // E.g. "abc" sends a request while "ab" does not, leaving the previous predictions in
            // place.
            if ((term.length() > 2) && getActivity() != null) {
                Call<ResponseBody> call;
                call = MainApp.placesApi.autocomplete(getString(R.string.gms_api_key), term);
                call.enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Parse predictions
                        JSONObject json = AppUtils.parseSessionResponse(response);
                        // Old predictions are cleared before parsing, so a JSON error leaves only
                        // the entries read before it.
                        getPredictions(BookingSearchFragment.this).clear();
                        try {
                            JSONArray jsonPredictions = json.getJSONArray("predictions");
                            JSONObject prediction;
                            for (int i = 0; i < jsonPredictions.length(); i++) {
                                prediction = jsonPredictions.getJSONObject(i);
                                getPredictions(BookingSearchFragment.this).add(new String[]{prediction.getString("description"), prediction.getString("place_id")});
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is notified on the UI thread, and only while the fragment is
                        // attached.
                        if(getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getPlacesAdapter(BookingSearchFragment.this).notifyDataSetChanged();
                                }
                            });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }

                });
                autocompleteCall = new WeakReference<>(call);
            }
        }

    /**
     * Code 1 matches the request code passed in startLocationUpdates; a granted permission
     * restarts the lookup with progress, otherwise the link is shown again.
     */
    @Subscribe
    public void onEvent(LocationPermissionEvent locationEvent) {
        if (locationEvent.getRequestCode() == 1) {
            if (locationEvent.getGrantResults()[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates(true);
            } else {
                showGeolocationLink();
            }
        }
    }

    /**
     * Stores the coordinates as the location tag before sending, so a search can use them even if
     * the reverse-geocode request fails; the JSON body carries the user auth value with the
     * coordinates.
     */
    public void reverseGeocode(final double latitude, final double longitude) {
        if(reverseGeocodeCall!=null) {
            WeakReference<Call<ResponseBody>> wrc = reverseGeocodeCall;
            Call<ResponseBody> common_call = wrc.get ();
            if (common_call != null) {
                if (!reverseGeocodeCall.get ().isCanceled () && !reverseGeocodeCall.get ().isExecuted ()) {
                    common_call.cancel ();
                }
            }
        }
            JSONObject jsonParam = new JSONObject();

            try {
                jsonParam.put("auth", User.getAuth());
                jsonParam.put("latitude", latitude);
                jsonParam.put("longitude", longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            locationView.get().setTag(latitude + ";" + longitude);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParam.toString());
            Call<ResponseBody> call = MainApp.appApi.geoReverse(body);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Cleared so onDestroy has nothing left to cancel.
                    reverseGeocodeCall = null;

                    JSONObject result = AppUtils.parseSessionResponse(response);
                    // A non-empty "reverse" value switches the field to blank text with the
                    // "around me" hint, raising suppression first so clearing the text does not
                    // start autocomplete.
                    if (result.optString("reverse").length() > 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setSuppressTextEvents(BookingSearchFragment.this, true);
                                    locationView.get().setText("");
                                    locationView.get().setHint(MainApp.getContext().getString(R.string.label_search_text_aroundme));
                                    showGeolocationLink();
                                }
                            });
                        }
                    }
                    // Progress is replaced by the link after every response, whatever its content.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGeolocationLink();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    showGeolocationLink();
                }
            });
            reverseGeocodeCall = new WeakReference<>(call);

    }

    /**
     * Looks up a place id and stores its geometry location as the "lat;lng" tag the search button
     * requires; a failure or a response missing those fields leaves the tag null.
     */
    public void fetchPlaceDetails(String place_id) {

        if(placeDetailsCall!=null) {
            WeakReference<Call<ResponseBody>> trc = placeDetailsCall;
            Call<ResponseBody> common_call = trc.get ();
            if (common_call != null) {
                if (!placeDetailsCall.get ().isCanceled () && !placeDetailsCall.get ().isExecuted ()) {
                    common_call.cancel ();
                }
            }
        }

        Call<ResponseBody> call;
        call = MainApp.placesApi.placeDetails(getString(R.string.gms_api_key), place_id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Parse the place location
                JSONObject json = AppUtils.parseSessionResponse(response);
                try {
                    JSONObject result = json.getJSONObject("result");
                    JSONObject geometry = result.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    Double latitude = location.getDouble("lat"), longitude = location.getDouble("lng");
                    getLocationView(BookingSearchFragment.this).get().setTag(latitude + ";" + longitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        placeDetailsCall = new WeakReference<>(call);

    }

    /**
     * Asks the location helper for a fix with request code 1; showProgress controls both the
     * progress indicator and whether a disabled provider opens the settings dialog, and a found
     * fix goes to reverseGeocode.
     */
    public void startLocationUpdates(final boolean showProgress) {
        FirebaseCrashlytics.getInstance().log("InitGps : onProviderEnabled");
        GpsLocationHelper.requestLocation(new GpsLocationHelper.GpsLocationCallback() {
            @Override
            public void onLocationSearchStarted() {
                if (showProgress) {
                    showGeolocationProgress();
                }
            }

            @Override
            public void onProviderDisabled() {
                if (showProgress && getGpsDialog(BookingSearchFragment.this) != null && !getGpsDialog(BookingSearchFragment.this).isShowing()) {
                    getGpsDialog(BookingSearchFragment.this).show();
                }
                showGeolocationLink();
            }

            @Override
            public void onLocationFound(double latitude, double longitude, float accuracy) {
                reverseGeocode(latitude, longitude);
            }
        }, showProgress, getActivity(), 1);
    }

    /**
     * Returns 0 when either date is missing or departure is not after arrival.
     */
    public int getNightsTotal() {
        if (departDateView.get().getDate() != null && arrivalDateView.get().getDate() != null) {
            long startTime = (long) Math.floor(arrivalDateView.get().getDate().getTime() / 1000), endTime = (long) Math.floor(departDateView.get().getDate().getTime() / 1000);
            if (endTime > startTime) {
                // The whole-second difference is divided by one day and rounded, so a 23- or
                // 25-hour day still counts as one night. The range is at most 350 days, or
                // 30,240,000 seconds, which fits in an int. For example, midnight of day 1 to
                // midnight of day 3 is 172,800 s, giving 2 nights.
                return (int) Math.round((endTime - startTime) / 86400.0);
            }
        }

        return 0;
    }

    /**
     * Runs only once views exist and a start date was saved; suppression is raised before the
     * location text is set so restoring it does not query autocomplete, and the saved tag restores
     * coordinates or clears them when null.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (arrivalDateView != null && savedInstanceState.containsKey("startDate")) {
                arrivalDateView.get().setDate(savedInstanceState.getString("startDate"));
                departDateView.get().setDate(savedInstanceState.getString("endDate"));
                suppressTextEvents = true;
                locationView.get().setText(savedInstanceState.getString("location"));
                locationView.get().setTag(savedInstanceState.getString("coords"));
                couponView.get().setText(savedInstanceState.getString("coupon"));
                adultsSpinner.get().setSelection(savedInstanceState.getInt("adults"));
                childrenSpinner.get().setSelection(savedInstanceState.getInt("children"));
                child1AgeSpinner.get().setSelection(savedInstanceState.getInt("child1"));
                child2AgeSpinner.get().setSelection(savedInstanceState.getInt("child2"));
            }
    }

    /**
     * Static accessors and setters used by the listeners and callbacks above; each reads or writes
     * the given fragment's field, and each setter returns the value it assigned.
     */
    public static WeakReference<DatePickerView> getArrivalDateView(BookingSearchFragment fragment){
        return fragment.arrivalDateView;
    }

    public static WeakReference<AutoCompleteTextView> getLocationView(BookingSearchFragment fragment) {
        return fragment.locationView;
    }

    public static Handler getHandler(BookingSearchFragment fragment){
        return fragment.handler;
    }

    public static boolean setSuppressTextEvents(BookingSearchFragment fragment, boolean suppressTextViews) {
        return fragment.suppressTextEvents = suppressTextViews;
    }

    public static boolean getSuppressTextEvents(BookingSearchFragment fragment){
        return fragment.suppressTextEvents;
    }

    public static WeakReference<Call<ResponseBody>> setReverseGeocodeCall(BookingSearchFragment fragment, WeakReference<Call<ResponseBody>>reverseGeocodeCall) {
        return fragment.reverseGeocodeCall = reverseGeocodeCall;
    }

    public static PlacesAdapter getPlacesAdapter(BookingSearchFragment fragment) {
        return fragment.placesAdapter;
    }

    public static List<String[]> getPredictions(BookingSearchFragment fragment){
        return fragment.predictions;
    }

    public static Handler setHandler(BookingSearchFragment fragment, Handler handler) {
        return fragment.handler = handler;
    }

    public static AlertDialog getGpsDialog(BookingSearchFragment fragment) {
        return fragment.gpsDialog;
    }

    public static String getDefaultHint(BookingSearchFragment fragment){
        return fragment.defaultHint;
    }

    public static WeakReference<DatePickerView> getDepartDateView(BookingSearchFragment fragment) {
        return fragment.departDateView;
    }

    public static WeakReference<Spinner> getGuestsSpinner(BookingSearchFragment fragment) {
        return fragment.guestsSpinner;
    }

    public static WeakReference<Spinner> getAdultsSpinner(BookingSearchFragment fragment) {
        return fragment.adultsSpinner;
    }

    public static WeakReference<Spinner> getChild1AgeSpinner(BookingSearchFragment fragment) {
        return fragment.child1AgeSpinner;
    }

    public static WeakReference<Spinner> getChildrenSpinner(BookingSearchFragment fragment) {
        return fragment.childrenSpinner;
    }

    public static WeakReference<Spinner> getChild2AgeSpinner(BookingSearchFragment fragment) {
        return fragment.child2AgeSpinner;
    }

    public static WeakReference<EditText> getCouponView(BookingSearchFragment fragment) {
        return fragment.couponView;
    }

    public static WeakReference<TextView> getNightsTotalView(BookingSearchFragment fragment) {
        return fragment.nightsTotalView;
    }

    public static WeakReference<View> getWrongLocationView(BookingSearchFragment fragment) {
        return fragment.wrongLocationView;
    }

    public static boolean isStarted(BookingSearchFragment fragment) {
        return fragment.started;
    }

    public static WeakReference<View> getChildrenAgesLayout(BookingSearchFragment fragment) {
        return fragment.childrenAgesLayout;
    }

    public static WeakReference<View> getChild2AgeLayout(BookingSearchFragment fragment) {
        return fragment.child2AgeLayout;
    }

    public static WeakReference<View> getAndChild2View(BookingSearchFragment fragment) {
        return fragment.andChild2View;
    }

    public static WeakReference<View> getMoreGuestsView(BookingSearchFragment fragment) {
        return fragment.moreGuestsView;
    }
}
