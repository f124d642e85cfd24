/*
 * Listens on the event bus for a submitted search. It then opens a results fragment in the main
 * container and hands that fragment an availability request built from the same search bundle.
 */
package unnamed;

import android.os.Bundle;

import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The booking search on a tablet: the search form posts BookingSearchEvent, the results open beside it, and this
 * screen sends their availability request (on tablets BookingSearchResultFragment sets up no request itself).
 */
public class TabletBookingSearchFragment extends BookingSearchFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingSearchEvent event) throws JSONException {
        Bundle search = event.getBundle();
        BookingSearchResultFragment results = new BookingSearchResultFragment();
        results.setArguments(search);
        // The search screen is hidden rather than removed, and the transaction is put on the back
        // stack, so going back shows the search again.
        MainActivity.currentFragmentManager().beginTransaction()
                .add(R.id.fragment_main, results)
                .hide(this)
                .addToBackStack("bookingSearchResult")
                .commit();
        // Runs the commit now, so the results fragment is attached before fetchAvailability is
        // called on it.
        MainActivity.currentFragmentManager().executePendingTransactions();
        // The bundle must hold childrenAges (an empty array is allowed) and dates of at least
        // eight digits. Ages are sent as a JSON array of strings, and dates as yyyy-MM-dd.
        results.fetchAvailability(new JSONObject()
                .put("auth", User.getAuth())
                .put("start_date", isoDate(search.getString("startDate")))
                .put("end_date", isoDate(search.getString("endDate")))
                .put("adults", search.getInt("adults"))
                .put("children", new JSONArray(Arrays.asList(search.getStringArray("childrenAges"))))
                .put("latitude", search.getDouble("latitude"))
                .put("longitude", search.getDouble("longitude"))
                .put("coupon", search.getString("coupon")));
    }

    /** yyyyMMdd as yyyy-MM-dd. */
    private static String isoDate(String date) {
        // Needs at least eight characters, or substring throws. For example, "12345678" gives
        // "1234-56-78", and anything after the day is kept.
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }
}
