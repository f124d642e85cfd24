package unnamed;

/** Login with login and password, as LoginPasswordFragment. */
public class EventsLoginFragment extends LoginPasswordFragment {
}
