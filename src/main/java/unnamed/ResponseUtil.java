package unnamed;

import android.net.Uri;

/**
 * Text of a server call's address for error messages: the URL without its query.
 */
public final class ResponseUtil {

    private ResponseUtil() {
    }

    public static String formatUrl(ServerResponse response) {
        String url = response.getRequest().getUrl();
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().clearQuery().build().toString();
    }
}
