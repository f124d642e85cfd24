package unnamed;

import com.zenlatia.MainApp;

/** The page where a member resets the password: the user's lost-password URL. */
public class MembershipForgotPasswordFragment extends ExternalPageFragment {

    @Override
    public String getUrl() {
        return MainApp.getUser().getLostPasswordUrl();
    }
}
