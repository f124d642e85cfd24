package unnamed;

/** Login to a site with a key or code the guest was given, as LoginKeyFragment. */
public class LoginKeyNewFragment extends LoginKeyFragment {
}
