/*
 * Shows an online check-in page in a WebView, picking its start URL from the app_code string
 * resource, with a progress bar shown until the page finishes loading. Links containing
 * "/access/key/" are intercepted and start a visit using the link's last path segment as the site
 * key. While the fragment is shown, it replaces the activity's back handler so that the page's
 * window._goBack() decides whether to leave. The page can also close the fragment directly through
 * a JavaScript bridge named checkinInterface.
 */
package unnamed;

import timber.log.Timber;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.lang.ref.WeakReference;

public class OnlineCheckinFragment extends Fragment {
    public final static String TAG = OnlineCheckinFragment.class.getSimpleName();

    /**
     * The loader is held weakly, so this field does not keep the progress bar alive.
     */
    public WeakReference<ProgressBar> loaderRef;
    public WebView webView;
    /**
     * Reset before each load; onPageFinished swaps the loader for the page only while this is
     * false.
     */
    public Boolean pageFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_checkin, container, false);

        // pick the check-in url for the app
        String checkinUrl;

        // Each known app code maps to its own check-in address, and any other code falls through
        // to the default.
        switch (MainApp.getContext().getString(R.string.app_code)) {
            case "amac":
                checkinUrl = "https://checkin-one.example/int/checkin";
                break;
            case "homair":
                checkinUrl = "https://checkin-two.example/int/checkin";
                break;
            case "tohapi":
                checkinUrl = "https://checkin-three.example/int/checkin";
                break;
            case "mmv":
                checkinUrl = "https://checkin-four.example/int/checkin";
                break;
            case "balcons":
                checkinUrl = "https://checkin-five.example/int/checkin";
                break;
            case "nemea":
                checkinUrl = "https://checkin-six.example/int/checkin";
                break;
            default:
                checkinUrl = "https://www.google.fr/int/checkin";
        }

        webView = (WebView) v.findViewById(R.id.wvOnlineCheckin);
        loaderRef = new WeakReference<>((ProgressBar) v.findViewById(R.id.pbLoader));

        // manage web view actions
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // show the page and hide the loader
                if (!pageFinished) {
                    webView.setVisibility(View.VISIBLE);
                    loaderRef.get().setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For ".../access/key/ABC123", splitting on "/" leaves "ABC123" as the last
                // element, which becomes the site key. A trailing slash changes nothing, because
                // split drops trailing empty strings. Returning true stops the WebView from
                // loading the link.
                if (url.contains("/access/key/")) {
                    // it's an enter site link, manage it
                    String[] url2 = url.split("/");
                    MainApp.getUser().startVisit(url2[url2.length - 1], "current");
                    return true;
                }
                return false;
            }
        });

        // activate some options
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        // Page scripts can reach CheckinJsInterface as window.checkinInterface, and only its
        // @JavascriptInterface method close is callable.
        webView.addJavascriptInterface(new CheckinJsInterface(), "checkinInterface");

        pageFinished = false;
        webView.loadUrl(checkinUrl);

        // manage the back button onBackPressed function
        MainActivity.backStackFunction = () -> {
            webView.evaluateJavascript("window._goBack();", value -> {
                // callback after checking _goBack internal function
                if (value.equals("true")) {
                    MainActivity.backStackFunction = null;
                    if (!MainActivity.currentFragmentManager().getBackStackEntryAt(MainActivity.currentFragmentManager().getBackStackEntryCount() - 1)
                            .getName().equals("preaccess_screen")) {

                        Timber.tag(TAG).d("onBackPressed");
                        MainActivity.currentFragmentManager().popBackStack();
                    }
                }
            });
            return false;
        };

        return v;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener on the CheckinState singleton when this view is torn down.
        CheckinState.getInstance().setListener(null);
        super.onDestroyView();
    }

    public class CheckinJsInterface {
        @JavascriptInterface
        public void close() {
            // The back handler is cleared before popping, so later back presses no longer call
            // into this page's WebView.
            MainActivity.backStackFunction = null;
            MainActivity.currentFragmentManager().popBackStack();
        }
    }
}
