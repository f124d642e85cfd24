package unnamed;

import androidx.fragment.app.Fragment;

import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The booking search on a tablet: the search form posts BookingSearchEvent, and the results open beside it. */
public class TabletBookingSearchFragment extends BookingSearchFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BookingSearchEvent event) {
        Fragment results = new BookingSearchResultFragment();
        results.setArguments(event.getBundle());
        MainActivity.currentFragmentManager().beginTransaction()
                .add(R.id.fragment_main, results)
                .hide(this)
                .addToBackStack("bookingSearchResult")
                .commit();
    }
}
