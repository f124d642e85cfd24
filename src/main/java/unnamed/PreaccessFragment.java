/*
 * Builds the entry screen at runtime, adding one button to the llFeatures layout for each of the
 * user's access features that is active. Each button posts a NavigationEvent carrying the
 * feature's key, and the bus subscriber opens the matching screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.layout.AccessFeatureItem;
import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/** The entry screen before a site: one button for each active feature, which opens it. */
public class PreaccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preaccess, container, false);
        LinearLayout features = view.findViewById(R.id.llFeatures);
        // Buttons appear in the map's iteration order, so their order depends on the map type that
        // accessFeatures uses.
        for (Map.Entry<String, AccessFeatureItem> feature : MainApp.getUser().accessFeatures.entrySet()) {
            // Inactive features get no button at all, rather than a disabled one.
            if (!feature.getValue().isActive())
                continue;
            Button button = new Button(getActivity());
            // When no title is registered for the key, the raw key is used as the button text.
            String title = com.zenlatia.ui.MainActivity.fragmentTitles.get(feature.getKey());
            button.setText(title != null ? title : feature.getKey());
            // The lambda captures this entry, so each button posts its own feature key.
            button.setOnClickListener(v -> EventBus.getDefault().post(new NavigationEvent(feature.getKey())));
            features.addView(button);
        }
        return view;
    }
}
