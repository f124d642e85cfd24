package unnamed;

/** Creates the user's account, as CreateAccountFragment. */
public class RegisterWithPartnerFragment extends CreateAccountFragment {
}
