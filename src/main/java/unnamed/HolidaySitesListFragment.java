package unnamed;

/** The user's sites, as SitesListFragment. */
public class HolidaySitesListFragment extends SitesListFragment {
}
