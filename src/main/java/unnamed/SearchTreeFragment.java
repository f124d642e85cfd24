package unnamed;

/** The user's sites, as SitesListFragment. */
public class SearchTreeFragment extends SitesListFragment {
}
