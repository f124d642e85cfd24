/*
 * Runs a social sign-in inside a WebView, starting from the URL, method and session id passed in
 * the intent extras. The session id is put on the user's visit while the sign-in runs. When
 * navigation reaches a URL containing "/callback", that URL is requested again through the API
 * service, and the token is read from a response header. A found token is returned to the caller
 * as RESULT_OK with the token and method, and the session id is cleared. The back key and certain
 * error URLs tear everything down through exitLogin, which also clears the shared static views.
 */
package com.zenlatia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.MainApp;
import com.zenlatia.model.UserVisit;
import com.zenlatia.mtpa.R;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.AppUtils;

public class SocialLoginActivity extends AppCompatActivity {
    /**
     * Filled from the intent extras in onCreate; loginMethod is read later, inside the
     * asynchronous callback, when the result is built.
     */
    public static String loginUrl = "", loginMethod = "", sessionId = "";
    public static WebView webView;
    public static VideoView videoView;
    /**
     * Makes sure only the first finished page swaps the loader for the web view; later redirects
     * leave visibility alone.
     */
    public boolean pageLoaded = false;
    public WeakReference<View> pageLoader;
    /**
     * Static handle used by exitLogin to finish the screen; onDestroy clears it only while it
     * still refers to the dying instance.
     */
    public static Activity loginActivity;

    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    public void exitLogin() {
        FirebaseCrashlytics.getInstance().log("Class PortalActivity : External Physicial Back button pressed : ");
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
            loginUrl = "";
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        loginActivity.finish();
    }

    public WebViewClient createWebViewClient()
    {
        WebViewClient webViewClient = new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                if (webView!=null)
                {
                    if (!pageLoaded)
                    {
                        // Make sure the page is showing once we have finished loading

                        webView.setVisibility(View.VISIBLE);

                        View v = pageLoader.get();
                        v.setVisibility(View.GONE);

                        pageLoaded = true;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // A callback URL (matched case-insensitively) is not loaded in the page. It is
                // fetched through the API service instead, and returning true stops the WebView
                // from navigating there.
                if (url.toLowerCase().contains("/callback"))
                {
                    // Get the token from the callback response headers
                    Call<ResponseBody> call = MainApp.apiService.callFreeUrl(url);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // RESULT_OK with the "token" and "method" extras is returned only when
                            // this header is present.
                            String token = response.headers().get("X-ZenlaTia-OAuth");

                            if (token != null)
                            {
                                // send back to the calling activity

                                Intent data = new Intent().putExtra("token", token).putExtra("method", loginMethod);

                                setResult(RESULT_OK, data);

                                MainApp.getUser().getVisit().setSessionId("");
                                finish();
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A failed request ends the sign-in as cancelled.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    return true;
                }

                // These markers in a URL end the sign-in through the same teardown as the back
                // key.
                if (url.toLowerCase().contains("no_previous_page") || url.toLowerCase().contains("invalid_access_token"))
                {
                    exitLogin();
                    return true;
                }

                view.loadUrl(url);
                return false;
            }
        };

        return webViewClient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MainApp.getUser().getVisit()!=null) {
            // setTheme must run before setContentView for the light theme to apply to the inflated
            // layout.
            if (UserVisit.hotelDatas.get("theme").equals("light"))
                setTheme(R.style.LuMainThemeLight);
        }

        setContentView(R.layout.social_login_activity);

        loginActivity = this;

        Bundle extras = getIntent().getExtras();
        loginUrl = extras.getString("url");
        loginMethod = extras.getString("method");
        sessionId = extras.getString("session");

        // The session id stays on the visit for the whole sign-in and is reset to an empty string
        // once a token arrives.
        MainApp.getUser().getVisit().setSessionId(sessionId);

        extras.remove("url");

        pageLoader = new WeakReference<>(findViewById(R.id.page_loader));

        webView = (WebView) findViewById(R.id.webview);

        // A login URL that already carries "callback_uri" is shown without the toolbar.
        if (loginUrl.toLowerCase().contains("callback_uri"))
            findViewById(R.id.toolbar).setVisibility(View.GONE);

        // Cookies are accepted so that cookies set across the provider's redirects are kept for
        // the following requests.
        CookieManager.getInstance().setAcceptCookie(true);
        AppUtils.applyOrientation(this);

        pageLoaded = false;

        WebViewClient webClient = createWebViewClient();

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes every page load go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A scale of 1 combined with wide viewport and overview mode starts the page fitted to the
        // screen width.
        webView.setInitialScale(1);


        // Caching
        webView.getSettings().setAppCacheEnabled(true);

        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);

        webView.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10); // 10MB
        // Caching End

        webView.loadUrl(loginUrl);
    }

    @Override
    protected void onDestroy() {
        if (loginActivity == this)
            loginActivity = null;
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is destroyed when the window detaches, but the static reference is left as
        // it is.
        if (webView != null)
            webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event!=null)
        {
            // The back key always leaves the sign-in through exitLogin and is consumed; every
            // other key goes to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                exitLogin();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
