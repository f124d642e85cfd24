package com.zenlatia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlatia.MainApplication;
import com.zenlatia.StartApp;
import com.zenlatia.mtpa.R;
import com.zenlatia.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BookingSearchResultFragment;
import unnamed.NavigationEvent;
import unnamed.TabletBookingSearchFragment;

/** On a tablet-sized screen the app takes its tablet path from its resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class, qualifiers = "sw800dp-w1280dp-h800dp")
public class TabletBookingTest {
    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.deleteAppFiles();
        server = StartApp.serve("stubs/standin-sites.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void onATabletTheBookingSearchEventOpensTheResultsBesideTheirFilters() throws Exception {
        FragmentManager fragments = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        StartApp.waitFor(() -> fragments.findFragmentById(R.id.fragment_main) != null);
        EventBus.getDefault().post(new NavigationEvent("bookingSearch"));
        StartApp.waitFor(() -> fragments.findFragmentById(R.id.fragment_main) instanceof TabletBookingSearchFragment);
        View form = fragments.findFragmentById(R.id.fragment_main).getView();

        ((AutoCompleteTextView) form.findViewById(R.id.etLocation)).setText("Highton");
        form.findViewById(R.id.etLocation).setTag("45.1885;5.7245");
        form.findViewById(R.id.btnSearch).performClick();
        StartApp.waitFor(() -> fragments.findFragmentById(R.id.fragment_main) instanceof BookingSearchResultFragment
                && ((ListView) fragments.findFragmentById(R.id.fragment_main).getView().findViewById(R.id.lvResults)).getCount() > 0);
        Fragment results = fragments.findFragmentById(R.id.fragment_main);
        ListView hotels = results.getView().findViewById(R.id.lvResults);
        assertEquals("Hillside Residence", ((TextView) hotels.getAdapter().getView(0, null, hotels).findViewById(R.id.tvName)).getText().toString());
        assertTrue(results.getView().findViewById(R.id.bookingFilteringOptions).isShown());
    }
}
