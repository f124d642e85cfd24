package unnamed;

import com.zenlatia.MainApp;

/** The member's loyalty account page, at the user's membership URL. */
public class MembershipWebFragment extends ExternalPageFragment {

    @Override
    public String getUrl() {
        return MainApp.getUser().getMembershipUrl();
    }
}
