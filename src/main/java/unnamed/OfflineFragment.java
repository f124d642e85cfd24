/*
 * Inflates the offline screen and ties its retry button to a ReloadSitesEvent posted on the
 * default EventBus, leaving the reload itself to whatever subscriber handles that event.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;

/** Shown without network: the retry button reloads the sites. */
public class OfflineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery, which adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_offline, container, false);
        view.findViewById(R.id.btnRetry).setOnClickListener(v -> EventBus.getDefault().post(new ReloadSitesEvent()));
        return view;
    }
}
