/*
 * Inflates a list layout and fills its list view with an adapter over the sites that getSites
 * returns. Book buttons are turned on when the "booking" argument is true, and a placeholder text
 * view shows while the list is empty.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlatia.layout.MaxWidthListView;
import com.zenlatia.model.User;
import com.zenlatia.model.UserSite;
import com.zenlatia.mtpa.R;

import java.util.List;

/** The user's sites; a site's enter button starts its visit, with "booking" its book button shows. */
public class SitesListFragment extends Fragment {
    /**
     * Null until onCreateView runs. Each new view gets a new adapter that replaces the previous
     * one.
     */
    public SiteListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sites_list, container, false);
        MaxWidthListView list = view.findViewById(R.id.lvSites);
        List<UserSite> sites = getSites();
        adapter = new SiteListAdapter(getActivity(), sites);
        // Without arguments, or without the "booking" key, mShowBook keeps its default. It is set
        // before the adapter is attached.
        if (getArguments() != null && getArguments().getBoolean("booking", false))
            list.mShowBook = true;
        list.setAdapter(adapter);
        TextView empty = view.findViewById(R.id.tvEmpty);
        list.setEmptyView(empty);
        return view;
    }

    /**
     * Returns the static list itself rather than a copy. A subclass can override this to list
     * other sites.
     */
    public List<UserSite> getSites() {
        return User.sitesList;
    }
}
