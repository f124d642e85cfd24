/*
 * Lists the sites the user has visited and lets a tap start a new visit, with an optional row that
 * posts a loginKey navigation event. The list comes from the static User.sitesVisited and is shown
 * through a SearchResultAdapter in a MaxWidthRecyclerView. A tap reads the site identifier from
 * the tvName tag and passes it to startVisit with the source poststay. The login-key row and the
 * action bar changes depend on the poststay access feature.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.layout.MaxWidthRecyclerView;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;

public class PostStayFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null){
            return null;
        }
        View view = inflater.inflate(R.layout.stub_poststay,container,false);


        final LinearLayout llLoginKey = view.findViewById(R.id.ll_login_key);
        SearchResultAdapter adapter = new SearchResultAdapter(getContext(),User.sitesVisited);
        // The powered-by footer appears only on phones, and only when the show_poweredby resource
        // is true.
        if(getString(R.string.show_poweredby).equals("true") && !AppUtils.getTablet()) {
            View v = view.findViewById(R.id.powered_by);
            v.setVisibility(View.VISIBLE);

        }


        final MaxWidthRecyclerView searchResults = view.findViewById(R.id.user_sites_visited);
        searchResults.setAdapter(adapter);

        // Taps are wired only when the list is not showing book buttons, and the list is disabled
        // once a visit has been started.
        if (!searchResults.getShowBook()) {
            adapter.setItemClickListener(itemView -> {
                TextView nameView = itemView.findViewById(R.id.tvName);
                // Items whose name view has no tag are ignored, and the tag text is trimmed before
                // use.
                if (nameView != null && nameView.getTag() != null) {
                    searchResults.setEnabled(false);
                    MainApp.getUser().startVisit(nameView.getTag().toString().trim(), "poststay");
                }
            });
        }

        // Requires the poststay feature to exist, be active and have visited+key true in its
        // extras (default false). The login-key row is then shown, the up arrow is hidden and the
        // action bar title is blanked.
        if (MainApp.getUser().accessFeatures.get("poststay") != null && MainApp.getUser().accessFeatures.get("poststay").isActive() && (Boolean) MainApp.getUser().accessFeatures.get("poststay").getExtras().getBoolean("visited+key", false)) {
            llLoginKey.setOnClickListener(v -> {
                NavigationEvent navEvent = new NavigationEvent("loginKey");
                EventBus.getDefault().post(navEvent);
            });
            llLoginKey.setVisibility(View.VISIBLE);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }
        return view;
    }
}
