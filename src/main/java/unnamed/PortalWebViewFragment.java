/*
 * Hosts the portal web page inside a WebView and connects it to native features such as social
 * login, photo upload, maps, offline downloads, PDF reading, door locks, calendar events and
 * external links. onCreateView inflates the layout and calls configureWebView, which installs
 * three JavaScript bridges, a WebViewClient and a PortalChromeClient, then loads the visit's URL.
 * Native code talks back to the page only by loading "javascript:" URLs on webView. Results come
 * back through onActivityResult, onRequestPermissionsResult, EventBus events and PortalEvents
 * callbacks. Pending upload state is shared through cameraImagePath and filePathCallback, and the
 * EventBus registration lasts only from onStart to onStop.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import timber.log.Timber;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.Api;
import com.zenlatia.MainApp;
import com.zenlatia.filedownload.PDFActivity;
import com.zenlatia.lock.LockActivity;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.ExternalActivity;
import com.zenlatia.ui.SocialLoginActivity;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PortalWebViewFragment extends Fragment {

    public static String logTag = "PortalWebViewFragment";
    /**
     * Request codes are all different, so onActivityResult and onRequestPermissionsResult can tell
     * which flow a result belongs to by matching the code.
     */
    private static final int REQUEST_OAUTH_SIGN_IN = 80;
    private static final int REQUEST_IMAGE_CHOOSER_MULTI = 10;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 20;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 123;

    /**
     * Set in onCreateView before configureWebView runs; every bridge, callback and event handler
     * below uses this field, so none of them may run before the view is created.
     */
    public WebView webView;
    public View progressBar;

    /**
     * Static and created anew by each loginWithFacebook call; onActivityResult forwards unmatched
     * results to it only after a Facebook login has been started at least once.
     */
    public static CallbackManager callbackManager;
    /**
     * A "file:" URI of the temporary photo made for the camera intent; onActivityResult uses it
     * when the chooser returns no data, which is what happens when a photo was taken.
     */
    public String cameraImagePath;
    /**
     * The page's pending file input callback; it is answered with null or with URIs and then
     * cleared, so that the next chooser begins from an empty state.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Receives the state of permission results that are not for the camera before they are posted
     * on EventBus.
     */
    public final Bundle savedState = new Bundle();

    /**
     * Installs the bridges and clients first and the page load last, so that the page can call the
     * bridges as soon as its scripts run.
     */
    public final void configureWebView() {
        // The three bridge objects are visible to page scripts under the names androidJ,
        // androidPreloadQueue and androidLocation.
        webView.addJavascriptInterface(new PageLoadBridge(), "androidJ");
        webView.addJavascriptInterface(new OfflineBridge(), "androidPreloadQueue");
        webView.addJavascriptInterface(new LocationBridge(), "androidLocation");
        webView.setWebViewClient(createWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
        // goes to the network only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.setFocusableInTouchMode(true);
        webSettings.setSupportZoom(false);

        webSettings.setAppCacheEnabled(true);
        String path = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(path);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // 50 * 1024 * 1024 is 52,428,800 bytes, a 50 MB cap on the app cache.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);

        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebChromeClient(new PortalChromeClient());
        // Loads the URL stored on the visit, which onPageCommitVisible replaces with the last
        // "/app/" page seen.
        webView.loadUrl(MainApp.getUser().getVisit().getUrl());

        // Marks the portal as shown; onDestroy sets it back to false.
        MainApp.portalActive = true;
    }

    /**
     * Runs the Facebook SDK login with the public_profile read permission; the SDK's activity
     * result reaches the callbacks below through onActivityResult forwarding to callbackManager.
     */
    public final void loginWithFacebook() {

        // A new manager replaces the static one on every call, so the registration below is the
        // only one that receives the next result.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Timber.tag(logTag).d("ok // expires : "
                                + loginResult.getAccessToken().getExpires(), new Object[0]);

                        //clear old cache content
                        webView.clearCache(true);
                        // Saves the token and its expiry in milliseconds on the user, then
                        // updateDevice is called with them in place.
                        MainApp.getUser().setAccessToken(AccessToken.getCurrentAccessToken().getToken(), AccessToken.getCurrentAccessToken().getExpires().getTime());
                        MainApp.getUser().updateDevice();
                        // Stores the token and expiry (as a millisecond string) in the activity's
                        // private preferences under access_token and access_expires.
                        SharedPreferences.Editor prefEditor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
                        prefEditor.putString("access_token", loginResult.getAccessToken().getToken());
                        prefEditor.putString("access_expires", String.valueOf(loginResult.getAccessToken().getExpires().getTime()));
                        prefEditor.apply();

                        // Passes the token to the page's social script, which finishes the login
                        // on the web side.
                        webView.loadUrl("javascript:ZenlaTia.Social.connectedToFacebook('"
                                + loginResult.getAccessToken().getToken() + "');");
                        Timber.tag(logTag).d("onSuccess: SignInWithFacebook", new Object[0]);
                    }

                    @Override
                    public void onCancel() {
                        webView.loadUrl("javascript:ZenlaTia.Social.cancelSocialLogin();");
                        Timber.tag(logTag).d("onCancel: SignInWithFacebook", new Object[0]);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Errors are only logged; the page is not told, unlike onCancel, which
                        // calls the page's cancel function.
                        Timber.tag(logTag).e("onError: %s", error.toString());
                        error.printStackTrace();
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
    }

    /**
     * Routes each result by request code: the OAuth screen, the image chooser, or else the
     * Facebook SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The OAuth screen returns "method" and "token" extras, which are placed into a
        // connectedTo call on the page; a cancelled result sends nothing.
        if (requestCode == REQUEST_OAUTH_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle accessT = data.getExtras();
                webView.loadUrl("javascript:ZenlaTia.Identification.connectedTo('" + accessT.getString("method")
                        + "',{authtoken:" + accessT.getString("token") + "});");
            }
        } else if (requestCode == REQUEST_IMAGE_CHOOSER_MULTI) {
            // Stays null when the user cancels, and the page receives that null so its file input
            // is released.
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (cameraImagePath != null) {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                    }
                } else {
                    // A gallery pick returns its content URI as the data string.
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback must be answered once and then dropped; onShowFileChooser treats a
            // non-null field as a chooser that is still waiting.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates the layout, applies the theme and orientation, fills the welcome text, sets up the
     * WebView and registers the PortalEvents callbacks that let other screens drive this page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_portal_web_view, container, false);

        // Only the value "light" changes the theme; any other value or a missing one keeps the
        // default.
        String theme = MainApp.getUser().getVisit().hotelDatas.get("theme");
        if (getActivity() != null) {
            if (theme != null && theme.equals("light")) {
                getActivity().setTheme(R.style.LuMainThemeLight);
            }
            getActivity().getWindow().setBackgroundDrawable(null);
            AppUtils.applyOrientation(getActivity());
        }

        webView = (WebView) mainView.findViewById(R.id.webviewPortal);
        progressBar = mainView.findViewById(R.id.pbPortal);

        TextView loader = (TextView) mainView.findViewById(R.id.tvLoader);
        String welcomeText = getResources().getString(R.string.label_welcome_to);

        if (MainApp.getUser().getVisit() != null) {
            // The {SITENAME} placeholder in the welcome string is replaced with the site name;
            // with no visit the loader keeps its default text.
            welcomeText = welcomeText.replace("{SITENAME}", MainApp.getUser().getVisit().getSite().getName());
            loader.setText(welcomeText);
        }

        configureWebView();

        //register event callback
        PortalEvents.getInstance().registerStringCallback(url -> {
            // Lets other parts of the app load any URL in this WebView through PortalEvents.
            webView.loadUrl(url);
        });

        // Back navigation is handed to the page's own navigation script instead of the WebView
        // history.
        PortalEvents.getInstance().registerBackCallback(() -> goBack(webView));
        return mainView;
    }

    /**
     * Stops loading and clears the WebView cache, then clears the portalActive flag that
     * configureWebView set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.clearCache(true);
        }

        MainApp.portalActive = false;
        Timber.tag(logTag).d("onDestroy: ", new Object[0]);
    }

    /**
     * Delivered on the main thread; a push that carries messageId makes the page open that
     * conversation, and pushes without it are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushMessageEvent event) {
        Bundle data = event.getData();
        if (data.containsKey("messageId")) {
            int messageId = data.getInt("messageId", 0);
            webView.loadUrl("javascript:ZenlaTia.Conversations.openConversation(" + messageId + ");");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.tag(logTag).d("onPause: ", new Object[0]);
    }

    /**
     * Only the camera code is handled here; every other code, such as the location request made by
     * LocationBridge, goes to EventBus subscribers as a LocationPermissionEvent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LocationPermissionEvent event = new LocationPermissionEvent(requestCode, permissions, grantResults);

        // When granted, openImageChooser runs again and now passes its permission check.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
                openImageChooser();
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CAMERA);
                // On denial the page's waiting file input gets null, so it is not left pending.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        } else {
            // The event's state is saved into savedState before it is posted.
            event.saveState(savedState);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.tag(logTag).d("onResume: ", new Object[0]);
    }

    /**
     * Registration here and removal in onStop mean the onEvent handlers receive events only while
     * the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        Timber.tag(logTag).d("onStart: ", new Object[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        Timber.tag(logTag).d("onStop: ", new Object[0]);
    }

    /**
     * Opens SocialLoginActivity with the visit's OAuth link for the given type and the portal
     * session, so the login can be tied to the same web session; the result returns through
     * onActivityResult.
     */
    public final void startSocialLogin(String type) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(Api.baseUrl);

        // The session value is the text after "=" in the cookie entry whose text contains the
        // session name; for example "a=1; XSession=abc" would give "abc" if that entry matched. It
        // stays empty when no entry matches.
        String session = "";
        String[] cookies = cookie.split(";");
        for (String c : cookies) {
            if (c.contains("ZenlaTiaSession")) {
                session = c.split("=")[1];
            }
        }
        String oauthLink = "";

        // Nothing starts when the visit has no link for this type.
        if (MainApp.getUser().getVisit().oauthLinks.containsKey(type)) {
            oauthLink = MainApp.getUser().getVisit().oauthLinks.get(type);
            Intent socialSignInIntent = new Intent(getActivity(), SocialLoginActivity.class);
            socialSignInIntent.putExtra("url", oauthLink);
            socialSignInIntent.putExtra("method", type);
            socialSignInIntent.putExtra("session", session);
            startActivityForResult(socialSignInIntent, REQUEST_OAUTH_SIGN_IN);
        }
    }

    /**
     * Builds the client that tracks the current page, serves and caches images from local storage,
     * and turns special portal URLs into native actions.
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Called when a page first becomes visible.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // The last "/app/" URL is stored on the visit, so that a later configureWebView
                // reopens it.
                if (url.endsWith("/app/") && !MainApp.getUser().getVisit().getUrl().equals(url)) {
                    MainApp.getUser().getVisit().setUrl(url);
                }
                // The progress bar is hidden once the base "/app/" or "/n/" page is visible;
                // PageLoadBridge.loadFinished can also hide it.
                if (url.equals(Api.baseUrl + "/app/") || url.equals(Api.baseUrl + "/n/")) {
                    progressBar.setVisibility(View.GONE);
                }
                Timber.tag(logTag).d("onPageCommitVisible: %s", url);
            }

            // Reacts to logout and offline download URLs as soon as they start loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String loginFilter = "(.*)(social/)(.*)(/login)";
                Pattern p = Pattern.compile(loginFilter);
                Matcher m = p.matcher(url);
                // A logout URL stops the load, clears the cache and logs the visit out.
                if (url.contains("portal.example/logout")) {
                    webView.stopLoading();
                    webView.destroyDrawingCache();
                    webView.clearCache(true);
                    MainApp.getUser().getVisit().siteLogout(getActivity());
                } else if (url.contains("/module/offline/get")) {
                    webView.stopLoading();
                    webView.loadUrl("javascript:ZenlaTia.Offline.setState('images');");
                    webView.loadUrl("javascript:ZenlaTia.Offline.getPreloadQueue();");
                } else if (url.contains("/module/offline/cancel")) {
                }
            }

            // Serves png and jpeg requests from a local image folder, downloading each image once
            // while online; other requests, and images that are neither cached nor reachable, go
            // to the default handling.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // indexOf greater than zero matches the extension anywhere after the first
                // character, query included; if ".png" appears anywhere the type is image/png,
                // otherwise image/jpeg.
                if (url.indexOf(".png") > 0 || url.indexOf(".jpg") > 0 || url.indexOf(".jpeg") > 0) {
                    String mimeType;
                    if (url.indexOf(".png") > 0) {
                        mimeType = "image/png";
                    } else {
                        mimeType = "image/jpeg";
                    }
                    // The network state is read once and decides below whether a missing image may
                    // be downloaded.
                    boolean online = AppUtils.isNetworkConnected();
                        StringBuilder imagesFullPathBuilder = new StringBuilder();
                        imagesFullPathBuilder.append(Environment.getDataDirectory());
                        imagesFullPathBuilder.append("/data")
                                .append(Api.dataPath).append("/images/");

                        File imagesFullPath = new File(imagesFullPathBuilder.toString());

                        if (!imagesFullPath.exists()) {
                            imagesFullPath.mkdirs();
                        }

                        imagesFullPathBuilder.setLength(0);
                        imagesFullPathBuilder.append(imagesFullPath).append("/").append(url.replace("http://", "").replace("/", "_").replace(".", "_"));

                        File imageFile = new File(imagesFullPathBuilder.toString());
                        // Not cached and offline: the default handling takes over.
                        if (!imageFile.exists() && !online) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        try {
                            // The empty file is created before the download so the stream has a
                            // target; the catch below removes it if the download fails.
                            if (!imageFile.exists()) {
                                imageFile.createNewFile();
                                URL aURL = new URL(url);
                                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                                conn.setUseCaches(false);

                                byte[] buffer = new byte[4096];
                                try (BufferedInputStream bufin = new BufferedInputStream(conn.getInputStream());
                                     FileOutputStream stream = new FileOutputStream(imageFile)) {
                                    int fileSize = 0;

                                    // read returns -1 at the end of the stream, which ends the
                                    // copy; each chunk of up to 4096 bytes is written as read.
                                    while ((fileSize = bufin.read(buffer, 0, buffer.length)) >= 0) {
                                        stream.write(buffer, 0, fileSize);
                                    }
                                } catch (IOException e) {
                                    // Deleting the partial file keeps a broken image from being
                                    // served later as if it were cached; the rethrow lets the
                                    // outer catch log it.
                                    imageFile.delete();
                                    throw e;
                                } finally {
                                    conn.disconnect();
                                }
                            }

                            // The same path serves both a fresh download and an earlier one; the
                            // WebView reads the image from this stream.
                            FileInputStream fis = new FileInputStream(imageFile);
                            return new WebResourceResponse(mimeType, "UTF-8", fis);
                        } catch (MalformedURLException mue) {
                            Timber.tag(logTag).e("Malformed url exception : %s", mue.toString());
                        } catch (IOException ioe) {
                            Timber.tag(logTag).d("IOexception : %s", ioe.toString());
                        }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Decides what each navigation does; every branch ends with returning true, so the
            // WebView never loads a URL by itself here, and portal pages are loaded by an explicit
            // loadUrl call.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                String loginFilter = "(.*)(social/)(.*)(/login)";
                Pattern p = Pattern.compile(loginFilter);
                Matcher m = p.matcher(url);
                Timber.tag(logTag).d(url);
                // Map and path URLs open the map fragment with parameters parsed from the URL, and
                // then tell the page to go back.
                if (url.contains("/module/map") || url.contains("/module/paths")) {
                    String mapFilter = "(.*)(/module/map/)(.*)";
                    Pattern mapP = Pattern.compile(mapFilter);
                    Matcher mapM = mapP.matcher(url);
                    // URLs containing getOffline skip the parsing and only trigger the back call.
                    if (!url.contains("getOffline")) {
                        boolean startService = false;
                        boolean setLocation = false;
                        JSONObject jsonParams = new JSONObject();
                        String incoming = url;
                        try {
                            // The decoded URL has "::" turned into ":", every ":" into "/" and
                            // "//" into "/", so it splits into plain segments.
                            incoming = URLDecoder.decode(url, "UTF-8").replace("::", ":");
                            incoming = incoming.replace(":", "/");
                            incoming = incoming.replace("//", "/");
                            String[] segments = incoming.split("/");
                            if (incoming.contains("/paths")) {
                                // A URL ending in "/paths/12" gives last segments "paths" and
                                // "12", so path_id is 12 and the offline service is started below.
                                if (segments[segments.length - 2].equals("paths")) {
                                    jsonParams.put("path_id", Integer.parseInt(segments[segments.length - 1]));
                                    startService = true;
                                }
                            }

                            // The map pattern is matched on the raw URL, and its third group holds
                            // the text after "/module/map/".
                            if (!startService && mapM.matches()) {
                                segments = mapM.group(3).split("/");
                                String locations = segments[0];
                                // For "(48.85,2.35)/Name/Street+1" the first segment splits into
                                // "(48.85" and "2.35)", and with the brackets removed they give
                                // gps_lat 48.85 and gps_long 2.35.
                                String[] latlng = locations.split(",");
                                if (latlng.length > 1) {
                                    String strLat = latlng[0].replace("(", "").replace(")", "");
                                    String strLng = latlng[1].replace("(", "").replace(")", "");
                                    jsonParams.put("gps_lat", Double.parseDouble(strLat));
                                    jsonParams.put("gps_long", Double.parseDouble(strLng));
                                }

                                // A second segment is the place name, with "+" turned into spaces
                                // and then decoded, and only its presence sets setLocation; a
                                // third segment becomes the address.
                                if (segments.length >= 2) {
                                    jsonParams.put("poi_name", URLDecoder.decode(segments[1].replace("+", " "), "UTF-8"));
                                    setLocation = true;
                                }

                                if (segments.length >= 3) {
                                    jsonParams.put("poi_address", URLDecoder.decode(segments[2].replace("+", " "), "UTF-8"));
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log("error formatting map : url : " + incoming);
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        } finally {
                            // Runs even after a parse error, so the map fragment opens with
                            // whatever parameters were parsed before the failure.
                            FirebaseCrashlytics.getInstance().log("starting map activity " + MainApp.getUser() + " visit: " + MainApp.getUser().getVisit());
                            PortalEvents.getInstance().fragmentRequestListener.onFragmentRequested("portalFragment", "mapFragment", jsonParams);
                            // The location callback gets the parameters only when a place name was
                            // found.
                            if (setLocation && PortalEvents.getInstance().locationCallback != null) {
                                PortalEvents.getInstance().locationCallback.onCallback(jsonParams);
                            }
                        }

                        // The offline callback gets the parameters only for a "paths" URL.
                        if (startService && PortalEvents.getInstance().offlineCallback != null) {
                            PortalEvents.getInstance().offlineCallback.onOffline(jsonParams);
                        }
                    }
                    goBack(view);
                } else if (url.contains("/module/kiosk/read")) {
                    String[] stringSplit = url.split("/");
                    String paperId = stringSplit[6];
                    String splitId = stringSplit[7];
                    // The title has "%20" and "+" turned into spaces; it is empty when absent.
                    final String paperTitle = (stringSplit.length > 8) ? stringSplit[8].replace("%20", " ").replace("+", " ") : "";
                    boolean isSplit = (stringSplit.length > 9) ? stringSplit[9].equals("split") : false;

                    StringBuilder filesFolderPathBuilder = new StringBuilder();
                    filesFolderPathBuilder.append(Environment.getDataDirectory());
                    // The local PDF path joins the data path, "files" and the paper id.
                    filesFolderPathBuilder.append("/data/").append(Api.dataPath).append("/files").append(paperId).append(".pdf");
                    File resquestFolderPath = new File(filesFolderPathBuilder.toString());

                    // With no local file and token "0" the page is asked to start its kiosk
                    // download; any other case opens the PDF viewer with the path and token.
                    if (!resquestFolderPath.exists() && splitId.equals("0")) {
                        webView.loadUrl("javascript:ZenlaTia.Interface.callbacks.features.kioskDownload();");
                    } else {
                        Intent mIntent = new Intent(getActivity(), PDFActivity.class);
                        mIntent.putExtra("paperTitle", paperTitle);
                        mIntent.putExtra("path", filesFolderPathBuilder.toString());
                        mIntent.putExtra("token", splitId);
                        mIntent.putExtra("split", isSplit);
                        startActivity(mIntent);
                    }
                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    // mailto: and tel: links go to whatever app handles them.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else if (url.contains("social/facebook/")) {
                    loginWithFacebook();
                } else if (m.matches()) {
                    startSocialLogin(m.group(3));
                } else if (url.contains("/module/locks/")) {
                    String vendor = "", jsonString = "";
                    String[] stringSplit = url.split("/");
                    if (stringSplit.length >= 6) {
                        vendor = stringSplit[5];
                        Timber.tag(logTag).d("Look door vendor: %s", vendor);
                    }
                    if (stringSplit.length >= 7)
                        jsonString = stringSplit[6];

                    Intent intent = new Intent(getActivity(), LockActivity.class);
                    intent.putExtra("vendor", vendor);
                    intent.putExtra("jsonString", jsonString);
                    intent.putExtra("isActivityLaunchedFromPortal", true);
                    getActivity().startActivity(intent);

                } else if (url.contains("portal.example/logout") || url.contains("staging.example/logout")) {
                    webView.stopLoading();
                    webView.destroyDrawingCache();
                    webView.clearCache(true);
                    if (MainApp.getUser().getVisit() != null) {
                        MainApp.getUser().getVisit().siteLogout(getActivity());
                    }
                } else if (isPortalUrl(url)) {
                    view.loadUrl(url);
                } else {
                    handleExternalUrl(url);
                }
                return true;
            }
        };
    }

    /**
     * A network error marks the page elements as offline.
     */
    @Subscribe
    public void onEvent(NetworkErrorEvent event) {
        updateOfflineElements(true);
    }

    /**
     * Restored network marks them online again.
     */
    @Subscribe
    public void onEvent(NetworkRestoredEvent event) {
        updateOfflineElements(false);
    }

    /**
     * Asks the page's navigation script to go back, instead of using the WebView history.
     */
    public final void goBack(WebView view) {
        view.loadUrl("javascript:ZenlaTia.Navigation.goBack();");
    }

    /**
     * True when the URL's authority is the portal host or a subdomain of it; the leading dot means
     * "a.portal" matches while "xportal" does not. URLs without an authority give false.
     */
    private static boolean isPortalUrl(String url) {
        String host = Uri.parse(url).getAuthority();
        return host != null && (host.equals(Api.portalHost) || host.endsWith("." + Api.portalHost));
    }

    /**
     * Sends a non-portal URL to the right native target: a video player, the calendar, an
     * installed app, a deep link, or the in-app external browser.
     */
    public void handleExternalUrl(String url) {
        if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".mpeg") || url.toLowerCase().endsWith(".flv")
                || url.toLowerCase().endsWith(".mov") || url.toLowerCase().endsWith(".mkv")) {


            FirebaseCrashlytics.getInstance().log("Class PortalActivity : external video link : " + url);
            Uri uri = Uri.parse(url);

            String videoTYpe = url.toLowerCase().endsWith(".mp4") ? "mp4" : "*";
            videoTYpe = url.toLowerCase().endsWith(".avi") ? "avi" : videoTYpe;
            videoTYpe = url.toLowerCase().endsWith(".flv") ? "flv" : videoTYpe;

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/" + videoTYpe);
            getActivity().startActivity(intent);

        } else if (url.toLowerCase().contains("data:text/calendar")) {
            // The calendar insert screen is filled from the lines of a decoded iCalendar text in
            // the URL.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType("vnd.android.cursor.item/event");

            try {
                // decode string
                String decodedUrl = URLDecoder.decode(url, "UTF-8");

                // split line from url string
                String[] lines = decodedUrl.split("\n");

                // for date format and timezones
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                // Start and end times use the basic pattern yyyyMMdd'T'HHmmss read as CET; a line
                // that fails to parse is skipped and leaves that time unset.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("CET"));

                // parse each line
                for (String line : lines) {
                    String originalLine = line;
                    // Keys are matched on the upper-cased line, while the text values are taken
                    // from the original line so their case is kept.
                    line = line.toUpperCase();
                    if (line.startsWith("DTSTART:")) {
                        try {
                            Date startDate = simpleDateFormat.parse(line.replace("DTSTART:", "").trim());
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (line.startsWith("DTEND:")) {
                        try {
                            Date startDate = simpleDateFormat.parse(line.replace("DTEND:", "").trim());
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startDate.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (line.startsWith("SUMMARY:")) {
                        intent.putExtra(CalendarContract.Events.TITLE, originalLine.substring("SUMMARY:".length()).trim());
                    } else if (line.startsWith("LOCATION:")) {
                        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, originalLine.substring("LOCATION:".length()).trim());
                    } else if (line.startsWith("DESCRIPTION:")) {
                        intent.putExtra(CalendarContract.Events.DESCRIPTION, originalLine.substring("DESCRIPTION:".length()).trim());
                    }

                }
            } catch (UnsupportedEncodingException e) {
            }

            // The event time zone comes from the site, not from the calendar text.
            intent.putExtra(CalendarContract.Events.STATUS, 1);
            intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, MainApp.getUser().getVisit().getSite().getTimezone());
            getActivity().startActivity(intent);
        } else {
            if (url.contains("#native=")) {
                FirebaseCrashlytics.getInstance().log("Class PortalActivity : external native link : " + url);

                try {
                    // The package name is all the text after the 8 characters of "#native=".
                    String packagename = url.substring(url.indexOf("#native=") + 8);
                    // A name that starts with this prefix is replaced by a fixed package name.
                    if (packagename.startsWith("wiidii"))
                        packagename = "com.wiidii.wiidii";

                    // getPackageInfo throws when the package is not installed, which sends control
                    // to the fallback below.
                    getActivity().getPackageManager().getPackageInfo(packagename, 0);
                    MainApp.getContext().startActivity(MainApp.getContext().getPackageManager().getLaunchIntentForPackage(packagename));
                } catch (Exception e) {
                    // Any failure to launch the app opens the URL in the in-app external browser.
                    Intent externalIntent = new Intent(getActivity(), ExternalActivity.class);
                    externalIntent.putExtra("url", url);
                    getActivity().startActivity(externalIntent);
                }

            } else if (url.contains("#deeplink")) {
                // Deep links go to whatever app handles them.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                FirebaseCrashlytics.getInstance().log("Class PortalActivity : external link : " + url);
                // Links to the portal's www address and about:blank are dropped.
                if (!url.contains("www.portal.example/") && !url.contains("about:blank")) {
                    // PDF links are wrapped in an embedded online viewer URL before they are
                    // opened.
                    if (url.toLowerCase().contains(".pdf")) {
                        url = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
                    }

                    Intent mIntent = new Intent(getActivity(), ExternalActivity.class);
                    mIntent.putExtra("url", url);
                    getActivity().startActivity(mIntent);
                }
            }
        }
    }

    /**
     * Offers the camera and the image gallery in one chooser once camera and storage permissions
     * are both granted; otherwise it asks for both, and onRequestPermissionsResult calls this
     * method again on success.
     */
    public void openImageChooser() {
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);

        if (cameraPermission == PERMISSION_GRANTED && readPermission == PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File image = null;
                try {
                    image = createImageFile();
                    // This extra holds the previous photo path, since cameraImagePath is only
                    // updated after this line.
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    Timber.tag("UPLOAD").e(ex, "Unable to create Image File");
                }
                // Continue only if the File was successfully created
                if (image != null) {
                    // Saved so that onActivityResult can return the photo when the result carries
                    // no data.
                    cameraImagePath = "file:" + image.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(image));
                } else {
                    // Without a file for the photo the camera option is dropped and only the
                    // gallery is offered.
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // The camera intent, when present, is shown next to the gallery picker in the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            //request
            startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER_MULTI);
        } else {
            // Both permissions are requested together; the result comes back under the camera
            // request code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{CAMERA, WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles full-screen video by placing the page's custom view over the window, and opens the
     * native chooser for file inputs.
     */
    public class PortalChromeClient extends WebChromeClient {

        public WebChromeClient.CustomViewCallback customViewCallback;
        public View customView;

        public int originalSystemUiVisibility;
        public int originalOrientation;

        /**
         * Gives a poster only while a custom view is shown; with none, null is returned.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), R.drawable.splashlogo_default);
        }

        /**
         * Removes the custom view and restores the system UI flags and orientation saved in
         * onShowCustomView, then tells the WebView the view is hidden.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(customView);
            customView = null;
            ((FrameLayout) getActivity().getWindow().getDecorView()).setSystemUiVisibility(originalSystemUiVisibility);
            getActivity().setRequestedOrientation(originalOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
            // A second request while a view is shown hides the current one and ignores the new
            // one.
            if (customView != null) {
                onHideCustomView();
                return;
            }

            // The window's decor view is used as a FrameLayout so the video can cover the whole
            // screen.
            FrameLayout videoFrame = (FrameLayout) getActivity().getWindow().getDecorView();

            customView = paramView;
            originalSystemUiVisibility = videoFrame.getSystemUiVisibility();
            originalOrientation = getActivity().getRequestedOrientation();
            customViewCallback = paramCustomViewCallback;

            videoFrame.addView(customView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            // Immersive full screen hides the status and navigation bars while the video is shown.
            videoFrame.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | //hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        /**
         * A waiting callback is answered with null before the new one is stored, so no earlier
         * file input stays pending; returning true tells the WebView the chooser is handled
         * natively.
         */
        @Override
        public boolean onShowFileChooser(WebView paramWebView, ValueCallback<Uri[]> paramValueCallback, WebChromeClient.FileChooserParams paramFileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = paramValueCallback;

            openImageChooser();
            return true;
        }
    }

    /**
     * Creates an empty temporary JPEG in the public Pictures folder for the camera to write into.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File imageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile puts generated characters between the "JPEG_<yyyyMMdd_HHmmss>_" prefix
        // and the ".jpg" suffix, so two photos in the same second get different names.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                imageFile      /* directory */
        );
    }

    //JS local bridges
    public class PageLoadBridge {
        /**
         * Called by the page when it has finished loading; bridge methods run off the main thread,
         * so hiding the view is posted to the UI thread.
         */
        @JavascriptInterface
        public void loadFinished() {
            getActivity().runOnUiThread(() -> progressBar.setVisibility(View.GONE));
        }
    }

    /**
     * Lets the page ask for the device position and receive it back as a JavaScript call.
     */
    public class LocationBridge {
        /**
         * Results come asynchronously through the callback; the permission request it may make
         * uses the location code, whose result is posted on EventBus.
         */
        @JavascriptInterface
        public void getLocation() {
            GpsLocationHelper.GpsLocationCallback callback = new GpsLocationHelper.GpsLocationCallback() {
                @Override
                public void onLocationFound(double latitude, double longitude, float accuracy) {
                    // Passes latitude, longitude and accuracy to the page's location service.
                    webView.loadUrl("javascript:ZenlaTia.Services.Location.update(" + latitude + ", " + longitude + "," + accuracy + ");");
                }

                @Override
                public void onProviderDisabled() {
                    // A disabled provider is reported to the page as an error.
                    webView.loadUrl("javascript:ZenlaTia.Services.Location.raiseError('message');");
                }

                @Override
                public void onLocationSearchStarted() {

                }
            };
            GpsLocationHelper.requestLocation(callback,true, getActivity(), LOCATION_PERMISSION_REQUEST_CODE);
        }

        @JavascriptInterface
        public void stopTracking() {
        }
    }

    /**
     * Downloads the visit's map area for offline use and reports progress to the page, where the
     * first half of the bar is already done.
     */
    public class OfflineBridge {
        /**
         * Page state changes are posted to the UI thread because bridge methods run off the main
         * thread.
         */
        @JavascriptInterface
        public void get(String place) {
            // The bar starts at 50 and the map download fills the range from 50 to 100.
            getActivity().runOnUiThread(() -> {
                webView.loadUrl("javascript:ZenlaTia.Offline.setState('map');");
                webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('50');");
            });

            // Nothing is downloaded unless the visit has north-east coordinates; the south-west
            // pair is then read without a check.
            if (MainApp.getUser().getVisit().latNE != null && MainApp.getUser().getVisit().longNE != null) {
                OfflineManager offlineManager = OfflineManager.getInstance(getActivity());

                String regionBounds = "region bounds" + String.valueOf(MainApp.getUser().getVisit().longNE) + " // "
                        + String.valueOf(MainApp.getUser().getVisit().latNE) + " // " + MainApp.getUser().getVisit().longSW;

                // The region is the box spanned by the visit's north-east and south-west corners.
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(new LatLng(MainApp.getUser().getVisit().latNE, MainApp.getUser().getVisit().longNE)) // Northeast
                        .include(new LatLng(MainApp.getUser().getVisit().latSW, MainApp.getUser().getVisit().longSW)) // Southwest
                        .build();

                float density = getContext().getResources().getDisplayMetrics().density;

                // The tile set covers zoom levels 0 to 20 at the screen's pixel density.
                OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                        "mapbox://styles/mapbox/bright-v9", bounds, 0, 20, density);

                byte[] metadata;
                try {
                    // The site name is stored as region metadata under FIELD_REGION_NAME, encoded
                    // as UTF-8 JSON; if encoding fails the region is created with null metadata.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FIELD_REGION_NAME", MainApp.getUser().getVisit().getSite().getName());

                    String json = jsonObject.toString();
                    metadata = json.getBytes("UTF-8");
                } catch (Exception e) {
                    String msg = "Failed to encode metadata: " + e.getMessage();
                    metadata = null;
                }

                offlineManager.createOfflineRegion(
                        definition,
                        metadata,
                        new OfflineManager.CreateOfflineRegionCallback() {
                            @Override
                            public void onCreate(OfflineRegion offlineRegion) {
                                // The download starts when the region becomes active, and the
                                // observer below follows it.
                                offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                                // Monitor the download progress using setObserver
                                offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {
                                    @Override
                                    public void onStatusChanged(OfflineRegionStatus status) {
                                        // Completed over required, times 100; for example 40 of
                                        // 100 resources gives 40.0.
                                        double percentage = status.getRequiredResourceCount() >= 0
                                                ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                                0.0;
                                        // On completion the page is set to 100 and 'done', and the
                                        // region is made inactive, which stops further updates.
                                        if (status.isComplete()) {
                                            getActivity().runOnUiThread(() -> {
                                                webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('100');");
                                                webView.loadUrl("javascript:ZenlaTia.Offline.setState('done');");
                                            });
                                            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                                        } else if (status.isRequiredResourceCountPrecise()) {
                                            // Half the download percentage is added to 50, so 40%
                                            // shows as 70 and 100% as 100; updates are sent only
                                            // when the required count is precise.
                                            webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('" + ((int) Math.round(percentage / 2) + 50) + "');");
                                            Timber.tag("Mapbox").d("download percent : " + (int) Math.round(percentage), new Object[0]);
                                            try {
                                                Timber.tag("Mapbox").d("user" + MainApp.getUser(), new Object[0]);
                                                Timber.tag("Mapbox").d("visit" + MainApp.getUser().getVisit(), new Object[0]);
                                                Timber.d("categories" + MainApp.getUser().getVisit().getMapCategories() , new Object[0]);
                                            } catch (NullPointerException e2) {
                                                Timber.tag("Mapbox").e(e2.toString());
                                            }

                                        }
                                        Timber.tag("Mapbox").d("Get size : total " + status.getCompletedResourceSize() + " // tile size : " + status.getCompletedTileSize(), new Object[0]);
                                    }

                                    @Override
                                    public void onError(OfflineRegionError error) {
                                        // Download errors are only logged; the page's progress is
                                        // not changed.
                                        Timber.tag("Mapbox").e("onError reason: %s", error.getReason());
                                        Timber.tag("Mapbox").e("onError message: %s", error.getMessage());
                                    }

                                    @Override
                                    public void mapboxTileCountLimitExceeded(long limit) {
                                        Timber.tag("Mapbox").e("Mapbox tile count limit exceeded: %s", limit);
                                    }
                                });
                            }

                            @Override
                            public void onError(String error) {
                                // A failure to create the region is only logged.
                                Timber.tag("Mapbox").e("Error: %s", error);
                            }
                        });
            }
        }
    }

    /**
     * Tells the page whether to show its elements as offline or online.
     */
    public void updateOfflineElements(boolean offline) {
        // Skipped until a page has been loaded, since there would be no script to receive the
        // call.
        if (webView.getUrl() == null) return;

        String js = offline ? "javascript:ZenlaTia.Offline.setElementsOffline('true');" : "javascript:ZenlaTia.Offline.setElementsOnline('true');";
        webView.loadUrl(js);
    }

}
