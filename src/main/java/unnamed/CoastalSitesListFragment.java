package unnamed;

/** The user's sites, as SitesListFragment. */
public class CoastalSitesListFragment extends SitesListFragment {
}
