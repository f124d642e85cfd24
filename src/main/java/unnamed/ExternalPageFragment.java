/*
 * Shows a web page in a WebView with JavaScript enabled. getUrl picks the address from the
 * arguments: the "link" of a JSON "params" string when that argument is present, otherwise "url".
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.zenlatia.mtpa.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A web page the portal opens: the "link" of its "params", or its "url" argument. */
public class ExternalPageFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        webView = view.findViewById(R.id.wvPage);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        // With no address the view stays blank.
        if (url != null && !url.isEmpty())
            webView.loadUrl(url);
        return view;
    }

    public String getUrl() {
        Bundle args = getArguments();
        if (args == null)
            return null;
        // When params is present, url is never consulted, even if params has no link. optString
        // then yields an empty string, which onCreateView skips.
        if (args.getString("params") != null) {
            try {
                return new JSONObject(args.getString("params")).optString("link");
            } catch (JSONException e) {
                // Malformed params yield null rather than falling back to url.
                return null;
            }
        }
        return args.getString("url");
    }
}
