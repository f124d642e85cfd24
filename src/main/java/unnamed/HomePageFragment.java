package unnamed;

/** The user's sites, as SitesListFragment. */
public class HomePageFragment extends SitesListFragment {
}
