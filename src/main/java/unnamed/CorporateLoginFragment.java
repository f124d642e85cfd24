package unnamed;

/** Login with corporate login and password; keeps them for the travel portal's later visits. */
public class CorporateLoginFragment extends LoginPasswordFragment {
    public static String savedLogin = "";
    public static String savedPassword = "";

    @Override
    public void login(String login, String password) {
        savedLogin = login;
        savedPassword = password;
        super.login(login, password);
    }
}
