/*
 * Shows the hotel availability results of a booking search, lets the user sort and narrow them,
 * and hands a chosen hotel to an external booking screen. On phones, onCreateView reads the search
 * arguments, builds a JSON request and sends it through the API service. The response is kept in
 * searchResultsJson, and applySearchResults turns it into UserSite objects in allSites, with
 * filteredSites as the sorted, narrowed subset the results adapter shows. Filter taps call
 * filterSites, the two sort buttons re-sort through the shared BookingSortComparator, and the
 * price bar rebuilds filteredSites by price. onSaveInstanceState stores the raw response with the
 * sort, filters and price window, and restoreState, run from onActivityCreated after the views
 * exist, replays them without a new request.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import timber.log.Timber;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlatia.MainApp;
import com.zenlatia.fonticon.LuFontIcon;
import com.zenlatia.layout.RangeSeekBar;
import com.zenlatia.model.User;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingSearchResultFragment extends Fragment {
  /**
   * Shared by both sort buttons, filterSites and applySearchResults, so every re-sort uses the
   * mode last chosen; it starts at mode 0, ascending distance.
   */
  public BookingSortComparator sortComparator;
  public DrawerLayout drawerLayout;
  public LinearLayout filterOptionsLayout;
  public ListView amenitiesList;
  public ListView districtsList;
  public ListView categoriesList;
  public RangeSeekBar<Integer> priceRangeBar;
  public ListView resultsList;
  public View progressLoader;
  public View distanceButton;
  public View priceButton;
  public View noResultsView;
  /**
   * Raw availability response, stored as a string by onSaveInstanceState and parsed again by
   * restoreState; null until a response arrives.
   */
  public JSONObject searchResultsJson;
  /**
   * Every site from the last response; filterSites and the price bar always rebuild filteredSites
   * from this list.
   */
  public List<UserSite> allSites = new ArrayList<>();
  /**
   * The subset on screen; this same list instance is given to ResultsAdapter, so clearing and
   * refilling it in place changes what the adapter reads, and notifyDataSetChanged is still needed
   * to redraw.
   */
  public List<UserSite> filteredSites = new ArrayList<>();
  public ResultsAdapter resultsAdapter;
  public TextView currencyText;
  public FilterAdapter amenitiesAdapter;
  public FilterAdapter districtsAdapter;
  public FilterAdapter categoriesAdapter;
  /**
   * These name lists are handed to the FilterAdapters when they are created and refilled in place
   * by applySearchResults.
   */
  public ArrayList<String> amenityNames = new ArrayList<>();
  public ArrayList<String> districtNames = new ArrayList<>();
  public ArrayList<String> categoryNames = new ArrayList<>();
  /**
   * Currency symbol from the response, shown as the price bar unit and, on tablets, in
   * currencyText.
   */
  public String currencySymbol;
  public View amenitiesLabel;
  public View categoriesLabel;
  public View districtsLabel;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only phones get an options menu, which holds the filter drawer toggle.
    if (!AppUtils.getTablet()) {
      setHasOptionsMenu(true);
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (!AppUtils.getTablet()) {
      inflater.inflate(R.menu.menu_booking_filter, menu);

      // The menu item's action view is a font icon, and the click handler is set on it directly.
      final LuFontIcon filterIcon = (LuFontIcon) menu.findItem(R.id.booking_filter).getActionView();
      filterIcon.setOnClickListener(
          __ -> {
            // While the drawer is open, a back-stack hook on MainActivity closes it on a back
            // press; each path that closes the drawer also clears the hook so later back presses
            // act normally.
            if (drawerLayout.isDrawerOpen(filterOptionsLayout)) {
              drawerLayout.closeDrawer(filterOptionsLayout);
              MainActivity.backStackFunction = null;
            } else {
              drawerLayout.openDrawer(filterOptionsLayout);
              MainActivity.backStackFunction =
                  () -> {
                    drawerLayout.closeDrawer(filterOptionsLayout);
                    MainActivity.backStackFunction = null;
                    return false;
                  };
            }
          });
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_booking_search_result, container, false);

    // Searching
    drawerLayout = view.findViewById(R.id.drawer_layout);
    filterOptionsLayout = view.findViewById(R.id.bookingFilteringOptions);
    amenitiesList = view.findViewById(R.id.lvFilteringAmenities);
    categoriesList = view.findViewById(R.id.lvFilteringCategories);
    districtsList = view.findViewById(R.id.lvFilteringDistricts);
    priceRangeBar = view.findViewById(R.id.rsbPrice);

    // Results
    progressLoader = view.findViewById(R.id.pbLoader);
    noResultsView = view.findViewById(R.id.noResults);
    resultsList = view.findViewById(R.id.lvResults);
    sortComparator = new BookingSortComparator(0);

    // Sorting
    distanceButton = view.findViewById(R.id.btnFilterDistance);
    priceButton = view.findViewById(R.id.btnFilterPrice);

    // Price currency
    if (AppUtils.getTablet()) {
      currencyText = view.findViewById(R.id.btnPriceCurrency);
    }

    amenitiesLabel = view.findViewById(R.id.tvLabelAmenities);
    categoriesLabel = view.findViewById(R.id.tvLabelCategories);
    districtsLabel = view.findViewById(R.id.tvLabelDistricts);

    resultsAdapter = new ResultsAdapter(getContext(), filteredSites);
    resultsList.setAdapter(resultsAdapter);

    // Phones react to list taps directly; tablets instead register a progress listener with the
    // session manager that passes the index of the chosen site, and onDestroyView removes it.
    if (!AppUtils.getTablet()) {
      resultsList.setOnItemClickListener((parent, view1, position, id) -> {
        String id_hotel = filteredSites.get(position).getBookingEngineUrl();
        String ssoURL = filteredSites.get(position).getBookingEngineUrlSSO();

        // With this app code the booking engine path may add a single sign-on token; any other app
        // code opens the plain booking URL.
        if (MainApp.getContext().getString(R.string.app_code).equals("hotelchain")) {
          openBookingEngine(view, id_hotel, ssoURL);
        } else {
          openBookingUrl(id_hotel);
        }
      });
    } else {
      if (MainApp.getContext().getString(R.string.app_code).equals("hotelchain")) {
        SessionManager.getInstance().setProgressListener(index ->
                openBookingEngine(view, filteredSites.get(index).getBookingEngineUrl(), filteredSites.get(index).getBookingEngineUrlSSO()));
      }
    }

    distanceButton.setOnClickListener(view14 -> {
      distanceButton.setActivated(true);
      priceButton.setActivated(false);

      // From mode 0 a tap goes to mode 1, from any other mode to mode 0, so the first tap after a
      // price sort gives ascending distance and later taps alternate between ascending and
      // descending.
      sortComparator.setSortMode(sortComparator.getSortMode() != 0 ? 0 : 1);

      Collections.sort(filteredSites, sortComparator);
      resultsAdapter.setResults(filteredSites);
      resultsAdapter.notifyDataSetChanged();
    });

    // Set distance filtering by default
    distanceButton.setActivated(true);

    priceButton.setOnClickListener(view13 -> {
      distanceButton.setActivated(false);
      priceButton.setActivated(true);

      // Mirrors the distance toggle: from mode 3 it goes to 2, from any other mode to 3, so
      // switching from distance always starts with ascending price.
      sortComparator.setSortMode(sortComparator.getSortMode() == 3 ? 2 : 3);

      Collections.sort(filteredSites, sortComparator);
      resultsAdapter.setResults(filteredSites);
      resultsAdapter.notifyDataSetChanged();
    });

    /* Dates and guests */
    TextView datesView = view.findViewById(R.id.tvDates);
    TextView tv_location = view.findViewById(R.id.tvLocation);
    TextView tv_night = view.findViewById(R.id.tvNights);
    TextView tv_guests = view.findViewById(R.id.tvGuests);

    amenitiesAdapter = new FilterAdapter(getContext(), amenityNames, "label_amenities_");
    categoriesAdapter = new FilterAdapter(getContext(), categoryNames, "label_categories_");
    districtsAdapter = new FilterAdapter(getContext(), districtNames, "label_districts_");

    amenitiesList.setAdapter(amenitiesAdapter);
    districtsList.setAdapter(districtsAdapter);
    categoriesList.setAdapter(categoriesAdapter);

    // Each filter list toggles the tapped row in both the adapter and the row view, then
    // recomputes filteredSites from the current selections of all three lists, so choices in
    // different lists combine.
    amenitiesList.setOnItemClickListener((parent, view12, position, id) -> {
      boolean wasSelected = view12.isActivated();

      amenitiesAdapter.setItemSelected(!wasSelected, position);
      view12.setActivated(!wasSelected);

      filterSites(amenitiesAdapter.getSelected(), districtsAdapter.getSelected(), categoriesAdapter.getSelected());
      resultsAdapter.notifyDataSetChanged();
    });

    categoriesList.setOnItemClickListener((parent, view1, position, id) -> {
      boolean wasSelected = view1.isActivated();

      categoriesAdapter.setItemSelected(!wasSelected, position);
      view1.setActivated(!wasSelected);

      filterSites(amenitiesAdapter.getSelected(), districtsAdapter.getSelected(), categoriesAdapter.getSelected());
      resultsAdapter.notifyDataSetChanged();
    });

    districtsList.setOnItemClickListener((parent, view1, position, id) -> {
      boolean wasSelected = view1.isActivated();

      districtsAdapter.setItemSelected(!wasSelected, position);
      view1.setActivated(!wasSelected);

      filterSites(amenitiesAdapter.getSelected(), districtsAdapter.getSelected(), categoriesAdapter.getSelected());
      resultsAdapter.notifyDataSetChanged();
    });

    // Search arguments and the request are only handled on phones; on tablets this whole block is
    // skipped and no request is sent here.
    if (!AppUtils.getTablet()) {
      TextView tv = view.findViewById(R.id.tvModify);
      TextView btn = view.findViewById(R.id.btnModifySearch);
      if (tv != null) {
        // Popping the back stack returns to the search form.
        tv.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
      }
      if (btn != null) {
        btn.setOnClickListener(view15 -> getActivity().getSupportFragmentManager().popBackStack());
      }

      Bundle args = getArguments();
      // Missing numeric keys read as 0; childrenAges must be present because the loop below reads
      // its length.
      int adults = args.getInt("adults");
      int children = args.getInt("children");
      String locationLabel = args.getString("locationName");
      int nightsTotal = args.getInt("nightsTotal");

      String[] childrenAges = args.getStringArray("childrenAges");
      String couponCode = args.getString("coupon");
      double latitude = args.getDouble("latitude");
      double longitude = args.getDouble("longitude");

      // Arguments carry dates as yyyyMMdd; the request sends them as yyyy-MM-dd, and the header
      // shows a lowercased short weekday plus a numeric day and month without year for each end of
      // the stay.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
      SimpleDateFormat dayFormatter = new SimpleDateFormat("EEE", Locale.getDefault());
      SimpleDateFormat ISOdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

      Date startDate = null;
      Date endDate = null;
      try {
        startDate = simpleDateFormat.parse(args.getString("startDate"));
        endDate = simpleDateFormat.parse(args.getString("endDate"));
      } catch (ParseException e) {
        e.printStackTrace();
      }

      tv_night.setText(String.valueOf(nightsTotal));
      // The guest count is adults plus children, for example 2 adults and 1 child show 3.
      tv_guests.setText(String.valueOf(adults + children));
      tv_location.setText(locationLabel);

      String start = dayFormatter.format(startDate).toLowerCase() + " " + DateUtils.formatDateTime(getContext(), startDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
      String end = dayFormatter.format(endDate).toLowerCase() + " " + DateUtils.formatDateTime(getContext(), endDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE);

      datesView.setText(start + "-" + end);

      // The request body carries the session auth, both stay dates, the adult count, each child's
      // age as given, the search coordinates and the coupon code.
      JSONObject availabilityParams = new JSONObject();
      try {
        availabilityParams.put("auth", User.getAuth());
        availabilityParams.put("start_date", ISOdateFormat.format(startDate));
        availabilityParams.put("end_date", ISOdateFormat.format(endDate));
        availabilityParams.put("adults", adults);
        JSONArray childrenAgesJSON = new JSONArray();
        for (int i = 0; i < childrenAges.length; i++) {
          childrenAgesJSON.put(childrenAges[i]);
        }
        availabilityParams.put("children", childrenAgesJSON);
        availabilityParams.put("latitude", latitude);
        availabilityParams.put("longitude", longitude);
        availabilityParams.put("coupon", couponCode);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // On recreation with saved results, they come back through restoreState, so no new
      // request is sent.
      if (savedInstanceState == null || savedInstanceState.getString("searchResults") == null) {
        fetchAvailability(availabilityParams);
      }
    }

    // Price changes rebuild filteredSites from allSites using only each site's low price within
    // the inclusive bounds, e.g. bounds 80 to 150 keep a site at 80 and drop one at 151; this path
    // keeps allSites order and does not re-sort.
    priceRangeBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
      filteredSites.clear();

      for (int i = 0; i < allSites.size(); i++) {
        UserSite site = allSites.get(i);
        if (site.getLowPrice() >= minValue && site.getLowPrice() <= maxValue) {
          filteredSites.add(site);
        }
      }

      if (getActivity() != null) {
        getActivity().runOnUiThread(() -> {
          resultsAdapter.setResults(filteredSites);
          resultsAdapter.notifyDataSetChanged();
        });
      }
    });

    return view;
  }

  @Override
  public void onDestroyView() {
    // Removes the tablet progress listener registered in onCreateView, so the session manager no
    // longer holds a lambda reading this fragment's views.
    if (AppUtils.getTablet() && MainApp.getContext().getString(R.string.app_code).equals("hotelchain")) {
      SessionManager.getInstance().setProgressListener(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Each put runs in order inside one try; if searchResultsJson is still null its toString
    // throws, the keys put before it stay saved, and without a searchResults key onCreateView
    // sends a fresh request on recreation.
    try {

      // Sort type
      outState.putInt("comparator", sortComparator.getSortMode());

      // Filter options
      outState.putStringArray("amenities", amenitiesAdapter.getSelected());
      outState.putStringArray("districts", districtsAdapter.getSelected());
      outState.putStringArray("categories", categoriesAdapter.getSelected());

      // Price range bar
      outState.putInt("minRange", priceRangeBar.getSelectedMinValue());
      outState.putInt("maxRange", priceRangeBar.getSelectedMaxValue());

      // Sites
      outState.putString("searchResults", searchResultsJson.toString());

    } catch (Exception ex) {
      Timber.d(ex);
    }

    // Called after the try, so the base state is saved even when one of the entries above fails.
    super.onSaveInstanceState(outState);
  }

  public void fetchAvailability(JSONObject params) {
    // The loader shows and the no-results view hides before the request; applySearchResults or
    // onFailure later switch them back.
    progressLoader.setVisibility(View.VISIBLE);
    noResultsView.setVisibility(View.GONE);

    RequestBody bodyRequest = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
    MainApp.apiService.bookingAvailable(bodyRequest).enqueue(new Callback<ResponseBody>() {
      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // The parsed result is stored before being applied, so it is there for onSaveInstanceState
        // even if applying it stops early.
        JSONObject res = AppUtils.parseSessionResponse(response);

        searchResultsJson = res;
        applySearchResults(res);
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        // getActivity is null once the fragment is detached, in which case the failure shows
        // nothing.
        if (getActivity() != null) {
          getActivity().runOnUiThread(() -> {
            progressLoader.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
          });
        }
      }
    });
  }

  /**
   * Takes the root view to find the connecting text and the sorting and booking layouts. If the
   * session manager is still loading, the result UI is hidden behind the loader and a login
   * callback decides later: a token gives the single sign-on URL, an error the plain one. When not
   * loading, an existing token is used at once and no token means the plain URL.
   */
  public final void openBookingEngine(View view, String bookingEngineUrl, String bookingEngineUrlSSO) {
    if(SessionManager.getInstance().isLoading()) {
      progressLoader.setVisibility(View.VISIBLE);
      TextView connexionText = view.findViewById(R.id.tvBwConnexion);
      connexionText.setVisibility(View.VISIBLE);

      LinearLayout sortingLinearLayout = view.findViewById(R.id.sortingLinearLayout);
      sortingLinearLayout.setVisibility(View.GONE);
      LinearLayout bookingLinearLayout = view.findViewById(R.id.bookingLinearLayout);
      bookingLinearLayout.setVisibility(View.GONE);
      resultsList.setVisibility(View.GONE);
      priceRangeBar.setVisibility(View.GONE);

      SessionManager.getInstance().setLoginCallback(new SessionManager.LoginCallback() {
        @Override
        public void onSuccess(String token) {
          // The token is Base64 encoded from its UTF-8 bytes and put in place of two placeholders
          // in the single sign-on URL; the client id placeholder always becomes B.
          String encodedToken = Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
          String url = bookingEngineUrlSSO.replace("SSOCLIENTID", "B").replace("SSOCLIENTTOKEN", encodedToken);

          openBookingUrl(url);

          // Each outcome shows again exactly the views hidden above before registering the
          // callback.
          connexionText.setVisibility(View.GONE);
          getProgressLoader().setVisibility(View.GONE);
          sortingLinearLayout.setVisibility(View.VISIBLE);
          bookingLinearLayout.setVisibility(View.VISIBLE);
          getResultsList().setVisibility(View.VISIBLE);
          getPriceRangeBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void onError() {
          connexionText.setVisibility(View.GONE);
          getProgressLoader().setVisibility(View.GONE);
          sortingLinearLayout.setVisibility(View.VISIBLE);
          bookingLinearLayout.setVisibility(View.VISIBLE);
          getResultsList().setVisibility(View.VISIBLE);
          getPriceRangeBar().setVisibility(View.VISIBLE);

          openBookingUrl(bookingEngineUrl);
        }
      });
    } else {
      if(SessionManager.getInstance().getToken() != null) {
        String encodedToken = Base64.encodeToString(SessionManager.getInstance().getToken().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        String url = bookingEngineUrlSSO.replace("SSOCLIENTID", "B").replace("SSOCLIENTTOKEN", encodedToken);

        openBookingUrl(url);
      } else {
        openBookingUrl(bookingEngineUrl);
      }
    }
  }

  public final void openBookingUrl(String url) {
    // The URL reaches ExternalBookingFragment through its arguments under the key bookingUrl.
    Fragment bookingFragment = new ExternalBookingFragment();

    Bundle args = new Bundle();
    args.putString("bookingUrl", url);
    bookingFragment.setArguments(args);

    // Both session hooks are removed once a booking screen opens, so neither is called again until
    // onCreateView registers the listener afresh.
    if (MainApp.getContext().getString(R.string.app_code).equals("hotelchain")) {
      SessionManager.getInstance().setProgressListener(null);
      SessionManager.getInstance().setLoginCallback(null);
    }

    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

    // The booking fragment is added over this one and this one is hidden rather than replaced, so
    // its views and results stay alive; the back-stack entry lets back remove the booking screen
    // and show this one again.
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.setCustomAnimations(R.anim.left_to_right, R.anim.go_left, R.anim.go_right,
        R.anim.right_to_left);
    ft.add(R.id.fragment_main, bookingFragment);
    ft.hide(this);
    ft.addToBackStack("externalBooking");
    ft.commit();
  }

  /**
   * Rebuilds filteredSites from allSites, then sorts it. An empty array means no constraint for
   * that group. Amenities are checked with one hasAmenities call on the whole array, while
   * districts and categories pass when any selected value matches, stopping at the first hit: with
   * districts A and B and a site only in B, A fails, B matches and the loop ends. A site is kept
   * only when all three groups pass; the price bar bounds are not applied here.
   */
  public synchronized void filterSites(String[] amenities, String[] districts, String[] category) {

    filteredSites.clear();

    for (int i = 0; i < allSites.size(); i++) {
      UserSite currentSite = allSites.get(i);

      if (amenities.length == 0 || currentSite.hasAmenities(amenities)) {

        boolean hasDistricts = districts.length > 0 ? false : true;
        for (int j = 0; j < districts.length && !hasDistricts; j++) {
          hasDistricts = currentSite.hasDistricts(districts[j]);
        }

        boolean hasCategories = category.length > 0 ? false : true;
        for (int j = 0; j < category.length && !hasCategories; j++) {
          hasCategories = currentSite.hasCategories(category[j]);
        }

        if (hasDistricts && hasCategories) {
          // intersection si amentities et districts
          filteredSites.add(currentSite);
        }

      }
    }

    Collections.sort(filteredSites, sortComparator);
  }

  /**
   * Handles both a fresh and a restored response. A missing or empty availabilities array shows
   * the no-results view and leaves the earlier lists as they were. Otherwise it sets the price bar
   * range, rebuilds allSites and filteredSites from each hotel, sorts with the current mode,
   * refills the three filter name lists and shows everything on the UI thread.
   */
  public void applySearchResults(JSONObject response) {

    if (!response.has("availabilities") || response.optJSONArray("availabilities").length() == 0) {
      if (getActivity() != null) {
        getActivity().runOnUiThread(() -> {
          progressLoader.setVisibility(View.GONE);
          noResultsView.setVisibility(View.VISIBLE);
          resultsList.setVisibility(View.GONE);
        });
      }
      return;
    }

    // optDouble gives NaN for a missing key, and Math.round of a NaN float is 0; otherwise the bar
    // range is the rounded bounds, e.g. 49.6 and 210.2 give 50 to 210.
    float lowPrice = (float) response.optDouble("low_price");
    float highPrice = (float) response.optDouble("high_price");

    if (response.has("currency_symbol")) {
      currencySymbol = response.optString("currency_symbol");
      priceRangeBar.setTextUnit(currencySymbol);
    }

    priceRangeBar.setRangeValues(Math.round(lowPrice), Math.round(highPrice));

    JSONArray responseList;
    JSONObject hotel;

    try {
      responseList = response.getJSONArray("availabilities");

      filteredSites.clear();
      allSites.clear();

      for (int i = 0; i < responseList.length(); i++) {
        hotel = responseList.getJSONObject(i);

        // Each hotel becomes a UserSite through the builder; missing string fields read as empty
        // strings from optString.
        UserSite.Builder sb = new UserSite.Builder(hotel.optInt("id_zenlatia"),
                hotel.optString("name_formatted"));
        sb.address(hotel.optString("address")).image(hotel.optString("image"));
        // A null, non-numeric or negative value leaves the rating unset.
        if (hotel.has("tripadvisor_average") && hotel.optDouble("tripadvisor_average", -1) >= 0) {
          sb.rating((float) hotel.optDouble("tripadvisor_average"));
        }
        if (hotel.has("tripadvisor_count") && hotel.optDouble("tripadvisor_count", -1) >= 0) {
          sb.ratingCount(hotel.optInt("tripadvisor_count"));
        }
        // The start price text is the low price rounded to a whole number, e.g. 89.5 becomes 90,
        // while lowPrice keeps the exact value that sorting and both price filters compare.
        sb.distance((float) hotel.optDouble("distance"))
                .bookingEngineUrl(hotel.optString("resa_url"))
                .bookingStartPrice(String.valueOf(Math.round(hotel.optDouble("low_price"))))
                .lowPrice((float) hotel.optDouble("low_price"));

        // An empty currency symbol is skipped, so no empty value is set on the builder.
        if (hotel.optString("currency_symbol").length() > 0) {
          sb.currency(hotel.optString("currency_symbol"));
        }

        // Amenity and district arrays are copied element by element into String arrays; a failing
        // getString ends the whole rebuild in the catch below, after allSites was cleared.
        if (hotel.has("amenities")) {
          JSONArray amenitiesJson = hotel.optJSONArray("amenities");
          String[] amenities = new String[amenitiesJson.length()];

          for (int j = 0; j < amenitiesJson.length(); j++) {
            amenities[j] = amenitiesJson.getString(j);
          }

          sb.amenities(amenities);
        }

        if (hotel.has("districts")) {
          JSONArray districtsJson = hotel.optJSONArray("districts");
          String[] districts = new String[districtsJson.length()];

          for (int j = 0; j < districtsJson.length(); j++) {
            districts[j] = districtsJson.getString(j);
          }

          sb.districts(districts);
        }

        // As with the currency, the single sign-on URL is only set when it is non-empty.
        if (hotel.optString("resa_url_sso").length() > 0) {
          sb.bookingEngineUrlSSO(hotel.optString("resa_url_sso"));
        }

        UserSite site = sb.build();

        // Categories are set on the built site rather than through the builder.
        if (hotel.has("categories")) {
          JSONArray categoriesJson = hotel.optJSONArray("categories");
          String[] categories = new String[categoriesJson.length()];

          for (int j = 0; j < categoriesJson.length(); j++) {
            categories[j] = categoriesJson.getString(j);
          }

          site.setCategories(categories);
        }

        allSites.add(site);
        filteredSites.add(site);

        // A UI refresh is posted after every hotel; each post shows the same filteredSites list,
        // so it draws whatever the list holds when it runs.
        if (getActivity() != null) {
          getActivity().runOnUiThread(() -> {
            resultsAdapter.setResults(filteredSites);
            resultsAdapter.notifyDataSetChanged();
          });
        }
      }

      // Sorting uses the mode already in sortComparator, which restoreState sets before calling
      // here.
      Collections.sort(filteredSites, sortComparator);

      // The name lists are cleared and refilled in place and then passed to setItems on their
      // adapters.
      amenityNames.clear();
      if (response.has("amenities")) {
        JSONArray amenitiesJSON = response.getJSONArray("amenities");
        for (int i = 0; i < amenitiesJSON.length(); i++) {
          String amenityName = amenitiesJSON.getString(i);
          amenityNames.add(amenityName);
        }
      }
      amenitiesAdapter.setItems(amenityNames);

      districtNames.clear();
      if (response.has("districts")) {
        JSONArray districtsJSON = response.getJSONArray("districts");
        for (int i = 0; i < districtsJSON.length(); i++) {
          String districtName = districtsJSON.getString(i);
          districtNames.add(districtName);
        }
      }
      districtsAdapter.setItems(districtNames);

      categoryNames.clear();
      if (response.has("categories")) {
        JSONArray categoriesJSON = response.getJSONArray("categories");
        for (int i = 0; i < categoriesJSON.length(); i++) {
          String categoryName = categoriesJSON.getString(i);
          categoryNames.add(categoryName);
        }
      }
      categoriesAdapter.setItems(categoryNames);

      // All view changes happen in one UI-thread post: loader and empty view hide, results and
      // price bar show, the filter lists are resized to their rows, and each filter label shows
      // only when its list has names.
      if (getActivity() != null) {
        getActivity().runOnUiThread(() -> {
          progressLoader.setVisibility(View.GONE);
          noResultsView.setVisibility(View.GONE);
          resultsList.setVisibility(View.VISIBLE);
          priceRangeBar.setVisibility(View.VISIBLE);
          amenitiesAdapter.notifyDataSetChanged();
          districtsAdapter.notifyDataSetChanged();
          categoriesAdapter.notifyDataSetChanged();
          AppUtils.setListViewHeightBasedOnChildren(amenitiesList);
          AppUtils.setListViewHeightBasedOnChildren(categoriesList);
          AppUtils.setListViewHeightBasedOnChildren(districtsList);

          districtsLabel.setVisibility(districtNames.size() > 0 ? View.VISIBLE : View.GONE);
          amenitiesLabel.setVisibility(amenityNames.size()
              > 0 ? View.VISIBLE : View.GONE);
          categoriesLabel.setVisibility(categoryNames.size() > 0 ? View.VISIBLE : View.GONE);

          if (currencyText != null && currencySymbol != null && !currencySymbol.equals("")) {
            currencyText.setText(currencySymbol);
          }
        });
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replays saved state in an order that matters: the sort mode is set first so applySearchResults
   * sorts with it, applySearchResults then resets both site lists and the filter names, the saved
   * selections are reapplied, and only then is the saved price window applied. Any exception
   * prints its trace and skips the remaining steps.
   */
  public void restoreState(Bundle savedInstanceState) {
    try {
      int min = savedInstanceState.getInt("minRange");
      int max = savedInstanceState.getInt("maxRange");
      int comparatorSortMode = savedInstanceState.getInt("comparator");
      sortComparator.setSortMode(comparatorSortMode);

      searchResultsJson = new JSONObject(savedInstanceState.getString("searchResults"));
      applySearchResults(searchResultsJson);

      String[] amenities = savedInstanceState.getStringArray("amenities");
      String[] categories = savedInstanceState.getStringArray("categories");
      String[] districts = savedInstanceState.getStringArray("districts");

      priceRangeBar.setSelectedMaxValue(max);
      priceRangeBar.setSelectedMinValue(min);

      // Button highlight follows the restored mode: 0 or 1 is a distance sort, 2 or 3 a price
      // sort.
      if (comparatorSortMode == BookingSortComparator.SORT_BY_DISTANCE_DESC ||
              comparatorSortMode == BookingSortComparator.SORT_BY_DISTANCE_ASC) {
        distanceButton.setActivated(true);
        priceButton.setActivated(false);
      } else if (comparatorSortMode == BookingSortComparator.SORT_BY_PRICE_DESC ||
              comparatorSortMode == BookingSortComparator.SORT_BY_PRICE_ASC)  {
        distanceButton.setActivated(false);
        priceButton.setActivated(true);
      }

      amenitiesAdapter.setSelected(amenities);
      categoriesAdapter.setSelected(categories);
      districtsAdapter.setSelected(districts);

      filterSites(amenitiesAdapter.getSelected(), districtsAdapter.getSelected(), categoriesAdapter.getSelected());
      // Sites are trimmed by price only when the saved window is narrower than the full rounded
      // range, e.g. with a range of 50 to 210 and a saved window of 80 to 210, 80 exceeds 50 so
      // sites below 80 are removed; the loop runs backward so removals do not shift indexes still
      // to be visited.
      int lowBound = Math.round((float) searchResultsJson.optDouble("low_price"));
      int highBound = Math.round((float) searchResultsJson.optDouble("high_price"));
      if (min > lowBound || max < highBound) {
        for (int i = filteredSites.size() - 1; i >= 0; i--) {
          UserSite site = filteredSites.get(i);
          if (site.getLowPrice() < min || site.getLowPrice() > max) {
            filteredSites.remove(i);
          }
        }
      }
      resultsAdapter.setResults(filteredSites);
      resultsAdapter.notifyDataSetChanged();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Orders sites by the mode held in sortMode: 0 compares distance ascending, 1 distance
   * descending, 2 low price descending, 3 low price ascending, and any other value uses the mode 0
   * order.
   */
  public class BookingSortComparator implements Comparator<UserSite> {
    private static final int SORT_BY_DISTANCE_DESC = 0;
    private static final int SORT_BY_DISTANCE_ASC = 1;
    private static final int SORT_BY_PRICE_DESC = 2;
    private static final int SORT_BY_PRICE_ASC = 3;

    public int sortMode;

    public BookingSortComparator(int mode) {
      sortMode = mode;
    }

    public void setSortMode(int mode) {
      sortMode = mode;
    }

    public int getSortMode() {
      return sortMode;
    }

    /**
     * Double.compare puts NaN above every number, so a site with a NaN value sorts last in
     * ascending modes and first in descending ones.
     */
    @Override public int compare(UserSite s1, UserSite s2) {
      switch (sortMode) {
        case SORT_BY_DISTANCE_ASC:
          return Double.compare(s2.getDistance(), s1.getDistance());
        case SORT_BY_PRICE_DESC:
          return Double.compare(s2.getLowPrice(), s1.getLowPrice());
        case SORT_BY_PRICE_ASC:
          return Double.compare(s1.getLowPrice(), s2.getLowPrice());
        case SORT_BY_DISTANCE_DESC:
        default:
          return Double.compare(s1.getDistance(), s2.getDistance());
      }
    }
  }

  /**
   * Private accessors read by the login callback in openBookingEngine.
   */
  private ListView getResultsList() {
    return resultsList;
  }
  private View getProgressLoader() {
    return progressLoader;
}
  private RangeSeekBar getPriceRangeBar() {
    return priceRangeBar;
  }
}
