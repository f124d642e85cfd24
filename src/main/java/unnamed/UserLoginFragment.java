package unnamed;

/** Login with login and password, as LoginPasswordFragment. */
public class UserLoginFragment extends LoginPasswordFragment {
}
