/*
 * Shows an external booking website inside a WebView, choosing its URL from the app code, the
 * fragment arguments or the back-office constants, and hides parts of the site by injecting jQuery
 * calls. onCreateView does all the setup: it picks the URL, binds the layout views, installs a
 * WebViewClient and a back handler on MainActivity, then loads the page. The client callbacks and
 * the back handler reach the fragment's fields through the static accessors. They share pageReady,
 * so the loader is swapped for the WebView only on the first visible page. The back handler walks
 * the WebView history and, when it cannot go back, destroys the WebView and unregisters itself.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zenlatia.MainApp;
import com.zenlatia.model.BOConstants;
import com.zenlatia.model.BackStackFunction;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.util.Arrays;
import java.util.Locale;

public class ExternalBookingFragment extends Fragment {

    /**
     * Static, so every instance shares it; a run where no branch below assigns it keeps whatever
     * URL an earlier instance left.
     */
    public static String bookingUrl;
    /**
     * Created with no looper argument, so it is bound to the thread that builds the fragment. It
     * hides the seh loading spinner after a delay, and its queue is cleared before each new post
     * so only the latest timeout fires.
     */
    public Handler handler = new Handler();
    public WebView webView;
    public ProgressBar loadingSpinner;
    /**
     * Set to false in onCreateView before any page can load; onPageCommitVisible unboxes it and
     * sets it to true once.
     */
    public Boolean pageReady;
    public View pageLoader;
    public ConstraintLayout bookingLayout;

    /**
     * Static accessors that let the anonymous WebViewClient and BackStackFunction reach this
     * instance's fields.
     */
    public static WebView getWebView(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.webView;
    }

    public static Handler getHandler(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.handler;
    }

    public static Boolean getPageReady(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.pageReady;
    }

    public static View getPageLoader(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.pageLoader;
    }

    public static ProgressBar getLoadingSpinner(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.loadingSpinner;
    }

    public static ConstraintLayout getBookingLayout(ExternalBookingFragment externalBookingFragment) {
        return externalBookingFragment.bookingLayout;
    }

    /**
     * The setters return the value they store, so a caller can assign and use it in one
     * expression.
     */
    public static WebView setWebView(ExternalBookingFragment externalbookingFragment, WebView webView) {
        externalbookingFragment.webView = webView;
        return webView;
    }

    public static Boolean setPageReady(ExternalBookingFragment externalbookingFragment, Boolean pageReady) {
        externalbookingFragment.pageReady = pageReady;
        return pageReady;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the seh app gets an options menu, and that menu carries the loading spinner used by
        // the WebViewClient.
        if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
            inflater.inflate(R.menu.menu_spinner, menu);
            // loadingSpinner is assigned only here, so it stays null for other app codes; the
            // client touches it only in seh branches.
            loadingSpinner = (ProgressBar) menu.findItem(R.id.loading_spinner).getActionView();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        // Each app code has a default URL that is used only when no arguments were passed. With
        // arguments, the bookingUrl argument wins even if it is null. Example: homair with no
        // arguments on a device whose language is fr gets the first of its two URLs; any other
        // language gets the second.
        if (MainApp.getContext().getString(R.string.app_code).equals("mmv") && getArguments() == null)
            bookingUrl = "http://www.vendor-a.example";
        else if (MainApp.getContext().getString(R.string.app_code).equals("homair") && getArguments() == null) {
            if (Locale.getDefault().getLanguage().equals("fr"))
                bookingUrl = "http://ea.vendor-b.example/dynclick/vendor-b/?eml-publisher=AppMobile&eml-name=Homepage_MyVendorB-App+Mobile&eurl=https%3A%2F%2Fwww.vendor-b.example%2Fsearch";
            else
                bookingUrl = "http://ea.vendor-b.example/dynclick/vendor-b-uk/?eml-publisher=AppMobile&eml-name=Homepage_MyVendorB-App+Mobile&eurl=https%3A%2F%2Fwww.vendor-b.example%2Fen%2Fsearch";
        } else if (MainApp.getContext().getString(R.string.app_code).equals("seh") && getArguments() == null)
            bookingUrl = "https://www.vendor-c.example/search/embbed";
        else if (MainApp.getContext().getString(R.string.app_code).equals("balcons") && getArguments() == null)
            bookingUrl = "http://reservation.vendor-d.example/rsl/clickbooking?webuser=webapp&display=home";
        else if (MainApp.getContext().getString(R.string.app_code).equals("campingparadis") && getArguments() == null)
            bookingUrl = "https://www.vendor-e.example/";
        else if (getArguments() != null)
            bookingUrl = getArguments().getString("bookingUrl");


        // A booking URL configured in the back office takes precedence
        BOConstants boConstants = MainApp.getUser().getBoConstants();
        // A non-null back-office URL overrides the chosen one, but an empty string is ignored so
        // the earlier choice stands.
        if (boConstants != null && boConstants.bookingUrl != null)
            if (!boConstants.bookingUrl.equals(""))
                bookingUrl = boConstants.bookingUrl;


        View view = inflater.inflate(R.layout.external_booking, container, false);
        webView = view.findViewById(R.id.wvExternalBooking);
        bookingLayout = view.findViewById(R.id.layout_external_booking);
        pageLoader = view.findViewById(R.id.page_loader);
        final TextView noUrl = view.findViewById(R.id.tv_no_url);
        // The loader stays visible and the WebView hidden until onPageCommitVisible flips
        // pageReady.
        pageReady = false;
        pageLoader.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        final ConstraintLayout topbar = view.findViewById(R.id.topbar);
        final TextView title = view.findViewById(R.id.title);
        // The siteName argument takes priority over name, and the chosen text goes to both the
        // activity toolbar and the in-layout title.
        if (getArguments() != null) {
            String siteName = getArguments().getString("name");
            if (getArguments().getString("siteName") != null) {
                siteName = getArguments().getString("siteName");
            }
            if (siteName != null) {
                MainActivity.toolbar.setTitle(siteName);
                title.setText(siteName);
            }
        }

        // When the action bar is not always shown, this in-layout top bar, with its own title and
        // a close button that triggers the activity's back press, takes its place.
        if (getString(R.string.always_show_actionbar).equals("false")) {
            topbar.setVisibility(View.VISIBLE);
            final ImageButton close = view.findViewById(R.id.tvCloseFragment);
            final Context context = getContext();
            // The title font is loaded from the fonts/ asset folder, using the file named by the
            // bold_font string resource.
            title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + getString(R.string.bold_font)));

            close.setOnClickListener(v -> getActivity().onBackPressed());
        } else {
            topbar.setVisibility(View.GONE);
        }

        // CookieManager is a process-wide singleton, so this turns on cookie acceptance for every
        // WebView in the app.
        CookieManager.getInstance()
                .setAcceptCookie(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // For seh, on every page start: the jQuery calls are injected, the full-screen
                // loader is swapped for the menu spinner, and any pending timeout is cancelled
                // before a 10-second one is scheduled to hide the spinner.
                if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
                    getWebView(ExternalBookingFragment.this).loadUrl("javascript:jQuery('#topper').hide();");
                    getWebView(ExternalBookingFragment.this).loadUrl("javascript:$('body').addClass('embedded');");
                    getPageLoader(ExternalBookingFragment.this).setVisibility(View.GONE);
                    getLoadingSpinner(ExternalBookingFragment.this).setVisibility(View.VISIBLE);
                    getHandler(ExternalBookingFragment.this).removeCallbacksAndMessages(null);
                    // The delayed runnable posts again to the same handler, so the hide runs one
                    // message after the 10 seconds elapse.
                    getHandler(ExternalBookingFragment.this).postDelayed(() -> handler.post(() -> getLoadingSpinner(ExternalBookingFragment.this).setVisibility(View.GONE)), 10000);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Titles are recomputed on each committed page: customTitle goes to the support
                // action bar, while siteName, then name, then the page's own title fill the text
                // view.
                if (getArguments() != null && getArguments().containsKey("customTitle"))
                    ((AppCompatActivity) MainActivity.activity).getSupportActionBar().setTitle(getArguments().getString("customTitle"));

                if (getArguments() != null) {
                    String name = getArguments().getString("name");
                    if (getArguments().getString("siteName") != null) {
                        name = getArguments().getString("siteName");
                    }

                    if (name != null) {
                        MainActivity.toolbar.setTitle(name);
                        title.setText(name);
                    } else
                        title.setText(view.getTitle());
                } else
                    title.setText(view.getTitle());

                // webView is null after the back handler has destroyed it, and the injection is
                // skipped in that case.
                if (getWebView(ExternalBookingFragment.this) != null) {
                    // Hide the site's own header elements inside the embedded page
                    if (!MainApp.getContext().getString(R.string.app_code).equals("gatecollection")) {
                        if (MainApp.getContext().getString(R.string.app_code).equals("bestwestern")) {
                            getWebView(ExternalBookingFragment.this).loadUrl("javascript:jQuery('#header,div.header_mvt,div.pathway,div.serv_rew,div.b_ser_rew,div.bas_rewards,div.avntg_footer,div.footer_mvt').hide();");
                        } else if (MainApp.getContext().getString(R.string.app_code).equals("seh")) {
                            getWebView(ExternalBookingFragment.this).loadUrl("javascript:jQuery('#topper').hide();");
                            getWebView(ExternalBookingFragment.this).loadUrl("javascript:$('body').addClass('embedded');");
                            // For seh, once content is visible, the 10-second timeout set in
                            // onPageStarted is replaced by a 2-second one.
                            getHandler(ExternalBookingFragment.this).removeCallbacksAndMessages(null);
                            getHandler(ExternalBookingFragment.this).postDelayed(() -> handler.post(() -> getLoadingSpinner(ExternalBookingFragment.this).setVisibility(View.GONE)), 2000);

                        } else if (MainApp.getContext().getString(R.string.app_code).equals("mmv"))
                            getWebView(ExternalBookingFragment.this).loadUrl("javascript:jQuery('header, #my-account').hide();");
                        else {
                            getWebView(ExternalBookingFragment.this).loadUrl("javascript:jQuery('#block-header').hide();");
                            if (AppUtils.getTablet())
                                getWebView(ExternalBookingFragment.this).loadUrl("javascript: jQuery('#block-main').css(\"margin-top\",\"-166px\");");
                        }
                    }


                    // This runs once; later page loads keep the WebView visible and leave the
                    // loader alone.
                    if (!getPageReady(ExternalBookingFragment.this)) {
                        getPageLoader(ExternalBookingFragment.this).setVisibility(View.GONE);
                        getWebView(ExternalBookingFragment.this).setVisibility(View.VISIBLE);
                        setPageReady(ExternalBookingFragment.this, true);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto: and tel: links go to the system through ACTION_VIEW. Returning true
                // stops the WebView from loading them, even when no activity is attached to launch
                // them. All other URLs load inside the WebView.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    if (getActivity() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        getActivity().startActivity(browserIntent);
                    }
                    return true;
                }
                return false;
            }
        });
        // JavaScript must be enabled for the injected jQuery calls in the client to run.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.setFocusableInTouchMode(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);


        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // LOAD_NO_CACHE makes each load go to the network instead of reading the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (getString(R.string.app_code).equals("seh")) {
            String[] languages = {"en", "es", "de", "it", "nl"};

            String language = Locale.getDefault().getLanguage();

            // Switch to the localized subdomain of the booking site
            if (bookingUrl != null && Arrays.asList(languages).contains(language))
                bookingUrl = bookingUrl.replace("/www.", "/" + language + ".");

        }


        // tiara gets a desktop-style user agent on tablets and a mobile one on phones; the two
        // strings differ only in the Mobile token.
        if (getString(R.string.app_code).equals("tiara")) {
            webSettings.setUserAgentString(AppUtils.getTablet() ? "Mozilla/5.0  AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36" : "Mozilla/5.0 AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Mobile Safari/537.36");
        }

        // Back navigates inside the web view first, then tears it down
        MainActivity.backStackFunction = new BackStackFunction() {
            @Override
            public Boolean call() {
                // Goes back in the web history unless there is no history or the current URL
                // contains resaConfirm.do. It returns false after stepping back and true after
                // tearing down.
                if (getWebView(ExternalBookingFragment.this).getUrl() != null && !getWebView(ExternalBookingFragment.this).getUrl().contains("resaConfirm.do") && getWebView(ExternalBookingFragment.this).canGoBack()) {
                    getWebView(ExternalBookingFragment.this).goBack();
                } else {
                    if (getWebView(ExternalBookingFragment.this) != null) {
                        // Teardown detaches, destroys and nulls the WebView so the client
                        // callbacks skip it, then empties the layout and clears the activity's
                        // back handler.
                        getBookingLayout(ExternalBookingFragment.this).removeView(getWebView(ExternalBookingFragment.this));
                        getWebView(ExternalBookingFragment.this).removeAllViews();
                        getWebView(ExternalBookingFragment.this).destroy();
                        setWebView(ExternalBookingFragment.this, null);
                    }
                    getBookingLayout(ExternalBookingFragment.this).removeAllViews();

                    MainActivity.backStackFunction = null;
                    return true;
                }
                return false;
            }
        };

        // With no URL from any source, the error text and title replace both the loader and the
        // WebView.
        if (bookingUrl == null) {
            noUrl.setVisibility(View.VISIBLE);
            title.setText(R.string.error_title);
            pageLoader.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        }

        webView.loadUrl(bookingUrl);


        return view;
    }
}
