/*
 * Inflates the introduction screen and wires its start button to post a navigation event named
 * "onlineCheckin" on the default EventBus. The fragment does no navigation itself; whoever
 * subscribes to NavigationEvent carries it out.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlatia.mtpa.R;

import org.greenrobot.eventbus.EventBus;

/** Introduces the online check-in; its button opens it. */
public class PreOnlineCheckinFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_online_checkin, container, false);
        view.findViewById(R.id.btnStart).setOnClickListener(v -> EventBus.getDefault().post(new NavigationEvent("onlineCheckin")));
        return view;
    }
}
