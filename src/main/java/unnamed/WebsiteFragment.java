package unnamed;

import com.zenlatia.model.UserSite;

/** A site's web site ("userSite" argument), in a web page. */
public class WebsiteFragment extends ExternalPageFragment {

    @Override
    public String getUrl() {
        UserSite site = getArguments().getParcelable("userSite");
        return site.getUrlWeb();
    }
}
