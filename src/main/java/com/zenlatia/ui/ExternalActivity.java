/*
 * Shows the address passed in the "url" extra, either as an HLS video stream or in a WebView with
 * a back, forward and close toolbar. onCreate chooses the path by whether the address contains
 * ".m3u8", sets up the chosen view and starts loading. The WebViewClient from createWebViewClient
 * then keeps the toolbar state, title and screen brightness in step with navigation, and
 * FullscreenChromeClient handles HTML fullscreen video. closePage is the shared exit used by the
 * back key and by certain redirects. Screen-on and brightness overrides are reset in onStop and
 * onDetachedFromWindow.
 */
package com.zenlatia.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlatia.MainApp;
import com.zenlatia.model.UserVisit;
import com.zenlatia.mtpa.R;

import unnamed.AppUtils;
import unnamed.CustomMediaController;

public class ExternalActivity extends AppCompatActivity {
    public WebView webView;
    /**
     * The address being shown; closePage resets it to "".
     */
    public String url = "";
    /**
     * Set when the first page becomes visible, so the loader is swapped out only once per load.
     */
    public boolean pageCommitted = false;

    public View pageLoader;
    public VideoView videoView;
    public LinearLayout layout_external;

    public TextView external_toolbar_back;
    public TextView external_toolbar_next;
    public TextView external_toolbar_title;

    public MediaController mediaController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light theme is applied before setContentView so it affects the inflated layout; the
        // null checks cover the case where no visit or hotel data has been loaded yet.
        if (MainApp.getUser().getVisit() != null && UserVisit.hotelDatas != null && UserVisit.hotelDatas.get("theme") != null) {
            if (UserVisit.hotelDatas.get("theme").equals("light")) {
                this.setTheme(R.style.LuMainThemeLight);
            }
        }

        setContentView(R.layout.external);

        Bundle extras = getIntent().getExtras();
        // Callers must pass a "url" extra; without it url is null and the ".m3u8" check below
        // throws a NullPointerException.
        url = extras.getString("url");

        extras.remove("url");

        pageLoader = findViewById(R.id.page_loader);
        webView = (WebView) findViewById(R.id.webview2);
        layout_external = (LinearLayout) findViewById(R.id.layout_external);

        external_toolbar_back = (TextView) findViewById(R.id.external_toolbar_back);
        external_toolbar_next = (TextView) findViewById(R.id.external_toolbar_next);
        external_toolbar_title = (TextView) findViewById(R.id.external_toolbar_text);
        TextView external_toolbar_close = (TextView) findViewById(R.id.external_toolbar_close);

        // Enables cookies for the WebView so sites keep their sessions across page loads.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        external_toolbar_back.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });

        // Whether forward history exists is shown by the button's enabled state, which is
        // refreshed in onPageCommitVisible.
        external_toolbar_next.setOnClickListener(v -> {
            webView.goForward();
        });

        // Destroys the WebView and empties its container before finishing; unlike closePage, it
        // does nothing once webView is null.
        external_toolbar_close.setOnClickListener(v -> {
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();

                layout_external.removeAllViews();

                finish();
            }
        });

        // Nothing has loaded yet at this point; onPageCommitVisible updates the title after each
        // page becomes visible.
        external_toolbar_title.setText(webView.getTitle());

        // A ".m3u8" address plays natively in the VideoView; the WebView is hidden and never loads
        // anything.
        if (url.contains(".m3u8")) {
            // Below API 30 the fullscreen window flag hides the status bar; from API 30 the insets
            // controller hides it instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                final WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars());
                }
            }

            videoView = (VideoView) findViewById(R.id.video_view);
            RelativeLayout wrapperVv = (RelativeLayout) findViewById(R.id.wrapper_vv);
            mediaController = new CustomMediaController(this);

            mediaController.setAnchorView(videoView);
            // The controller starts hidden; once playback is prepared, it is shown with timeout 0,
            // which keeps it visible until it is hidden explicitly.
            mediaController.setVisibility(View.GONE);

            videoView.setMediaController(mediaController);
            videoView.refreshDrawableState();
            videoView.setDrawingCacheEnabled(true);
            videoView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            wrapperVv.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            videoView.setOnPreparedListener(arg0 -> {
                mediaController.show(0);
                mediaController.setEnabled(true);
                mediaController.requestFocus();
            });

            videoView.setMediaController(mediaController);

            // Touches re-show the controller with no timeout while it is not GONE; returning false
            // lets the VideoView still handle the touch.
            videoView.setOnTouchListener((v, event) -> {
                if (mediaController.getVisibility() != View.GONE) {
                    mediaController.show(0);
                }

                return false;
            });
        } else {

            // Orientation rules from AppUtils apply to every page except youtube.com addresses.
            if (!url.contains("youtube.com")) {
                AppUtils.applyOrientation(this);
            }

            // Reset so that the first commit of this load hides the loader.
            pageCommitted = false;

            WebSettings webSettings = webView.getSettings();

            webView.setWebViewClient(createWebViewClient());

            webView.setWebChromeClient(new FullscreenChromeClient());

            // Initial scale 1, together with wide viewport and overview mode, shows pages zoomed
            // out to fit their width; one app build code skips this.
            if (!getString(R.string.app_code).equals("basecamplodge")) {
                webView.setInitialScale(1);
            }

            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            webSettings.setJavaScriptEnabled(true);
              /* Used for dataBase */
            webSettings.setDomStorageEnabled(true);
            // The database path is built from the package name under the app's data directory.
            webSettings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // LOAD_NO_CACHE fetches every page from the network, while the app cache set below
            // stays enabled with a 50 MB cap (1024 * 1024 * 50 bytes).
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

            webSettings.setAllowContentAccess(true);
            webSettings.setAppCacheMaxSize(1024 * 1024 * 50);

            // One app build code replaces the default user agent with a fixed string.
            if (MainApp.getContext().getString(R.string.app_code).equals("campingsonline")) {
                webSettings.setUserAgentString("Sample Site Android");
            }

            // For one app build code, addresses containing both markers (matched
            // case-insensitively) hide the whole navigation toolbar.
            if(getString(R.string.app_code).equals("newrest") && url.toLowerCase().contains("paymytable")&& url.toLowerCase().contains("callback_uri")) {
                View webToolbar = findViewById(R.id.external_toolbar);
                webToolbar.setVisibility(View.GONE);
            }

            webView.loadUrl(url);
        }
    }

    /**
     * Releases the WebView when the window detaches and restores the default screen timeout and
     * brightness, undoing what onPageStarted sets for QR-code pages.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (webView != null) {
            webView.destroy();

            webView.removeAllViews();

            webView = null;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always exits through closePage rather than stepping through WebView history;
        // history navigation is left to the toolbar buttons.
        if ((event != null) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            closePage();

            return true;
        }
        // Other keys are reported as consumed, except volume up and down, which return false so
        // the system still handles them; a null event also returns true.
        return (event == null) || (((keyCode != KeyEvent.KEYCODE_VOLUME_UP)) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the WebView history that onSaveInstanceState wrote into the same Bundle.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the WebView history alongside the activity state so it can be restored on
        // recreation.
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Same reset as onDetachedFromWindow, so the screen-on flag and full brightness do not
        // persist once the activity leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                if (ExternalActivity.this.webView != null) {
                    if (!pageCommitted) {
                        ExternalActivity.this.webView.setVisibility(View.VISIBLE);
                        pageLoader.setVisibility(View.GONE);

                        pageCommitted = true;
                    }

                    if (ExternalActivity.this.webView.canGoBack()) {
                        external_toolbar_back.setEnabled(true);
                        external_toolbar_back.setAlpha(1);
                    } else {
                        external_toolbar_back.setEnabled(false);
                        external_toolbar_back.setAlpha((float) 0.3);
                    }

                    if (ExternalActivity.this.webView.canGoForward()) {
                        external_toolbar_next.setEnabled(true);
                        external_toolbar_next.setAlpha(1);
                    } else {
                        external_toolbar_next.setEnabled(false);
                        external_toolbar_next.setAlpha((float) 0.3);
                    }

                    external_toolbar_title.setText(ExternalActivity.this.webView.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Pages whose address contains "qr-code", in any case, keep the screen on at full
                // brightness; any other page clears both, so leaving such a page restores the
                // defaults.
                if(url.toLowerCase().contains("qr-code")){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    WindowManager.LayoutParams lp = getWindow().getAttributes();

                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    getWindow().setAttributes(lp);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    WindowManager.LayoutParams lp = getWindow().getAttributes();

                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    getWindow().setAttributes(lp);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Addresses containing either marker, in any case, close the activity instead of
                // loading.
                if(url.toLowerCase().contains("no_previous_page") || url.toLowerCase().contains("invalid_access_token")) {
                    closePage();

                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }
        };
    }

    /**
     * Handles HTML fullscreen video by placing the page's fullscreen view over the window's decor
     * view, then restoring the previous UI visibility and orientation on exit.
     */
    public class FullscreenChromeClient extends WebChromeClient {
        public View customView;
        public CustomViewCallback customViewCallback;
        /**
         * Captured when fullscreen starts so that onHideCustomView can restore it.
         */
        public int originalOrientation;
        public int originalUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The stub poster is returned only while a fullscreen view is active; otherwise null
            // leaves the WebView's default poster.
            if (customView == null) {
                return null;
            }

            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.stub_launch);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is active exits fullscreen instead of stacking
            // another view.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }

            this.customView = view;
            this.originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = getRequestedOrientation();
            this.customViewCallback = callback;

            ((FrameLayout) getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));

            // Overrides the system UI visibility with a fixed flag value; the previous value saved
            // above is restored in onHideCustomView.
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * Shared exit path: stops any video, detaches and drops the WebView, clears url and
     * pageCommitted, then finishes.
     */
    public void closePage() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
            url = "";
        }
        if (webView != null) {
            layout_external.removeView(webView);
            webView.removeAllViews();
            webView = null;
        }

        layout_external.removeAllViews();
        pageCommitted = false;
        url = "";
        finish();
    }
}
