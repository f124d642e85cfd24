package unnamed;

/** Creates the user's account, as CreateAccountFragment. */
public class LoginPasswordCreationFragment extends CreateAccountFragment {
}
