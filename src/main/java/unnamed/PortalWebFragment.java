/*
 * Hosts a WebView that shows the current user's visit page and connects that page to native
 * features. onCreateView finds the view and calls setupWebView. setupWebView exposes two script
 * bridges, installs a client that caches png/jpeg responses on disk and filters navigation, and
 * installs a chrome client for full-screen video and file picking. Results of started activities
 * come back through onActivityResult, which routes them by request code: identification results go
 * to the page script, file picks go to the stored filePathCallback, and other codes go to the
 * callback manager. The bridges answer the page by loading javascript: URLs: one downloads an
 * offline map region and reports progress, and the other forwards GPS fixes.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.zenlatia.Api;
import com.zenlatia.MainApp;
import com.zenlatia.mtpa.R;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("JavascriptInterface")
public class PortalWebFragment extends Fragment {

    /**
     * Assigned in onCreateView. Every other method here dereferences it, so they can only run
     * after the view has been created.
     */
    public WebView webView;

    // Callback for the file chooser
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds a "file:" URI string for the camera output file. openImageChooser sets it, and
     * onActivityResult reads it when the chooser returns no data intent.
     */
    public String photoPath;

    // CALLBACK REQUEST CODE
    public int FILECHOOSER_REQUEST_CODE = 10;
    /**
     * Passed to requestPermissions when either the camera permission or the storage permission is
     * missing.
     */
    public int JS_VERSION_PERMISSION_CODE = 123;
    public CallbackManager callbackManager;
    /**
     * A result with this code is expected to carry "token" and "method" extras, which are
     * forwarded to the page.
     */
    public int identificationRequestCode = 80;

    /**
     * Matched only so that these results are swallowed instead of reaching callbackManager.
     */
    public int offlineRequestCode = 30;

    /**
     * Passed as the last argument of GpsLocationHelper.requestUpdates.
     */
    public int locationIntervalMs = 20;

    public PortalWebFragment() {
        // Required empty public constructor
    }

    /**
     * The branches test the request codes in a fixed order: identification, offline, then file
     * chooser. These are public non-final ints, so if two of them were made equal, the earlier
     * branch would take every such result. Any unmatched code goes to callbackManager, and only
     * when one is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == identificationRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extra = intent.getExtras();
                try {
                    JSONObject credentials = new JSONObject();
                    // jsonValue embeds the token as a JSON value when it parses as one. For
                    // example, {"a":1} becomes a nested object and true becomes a boolean. Other
                    // text stays a string.
                    credentials.put("authtoken", jsonValue(extra.getString("token")));
                    // The method is quoted as a JSON string, and a null method becomes the text
                    // "null". Both arguments pass through scriptLiteral before they are placed in
                    // the URL. Example: method "fb" and token "abc" give
                    // connectedTo("fb",{"authtoken":"abc"}).
                    webView.loadUrl("javascript:ZenlaTia.Identification.connectedTo(" + scriptLiteral(JSONObject.quote(String.valueOf(extra.getString("method")))) + "," + scriptLiteral(credentials.toString()) + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else if (requestCode == offlineRequestCode) {
            // Nothing to do for offline requests
        } else if (requestCode == FILECHOOSER_REQUEST_CODE) {
            // Stays null when the user cancels or no URI is found, and WebView treats a null value
            // as a cancelled pick.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A null result intent is treated as a camera capture, and the result is the file
                // URI saved in photoPath.
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (photoPath != null) {
                        results = new Uri[]{Uri.parse(photoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // filePathCallback is set by onShowFileChooser before the chooser starts. Clearing it
            // after delivery stops a later chooser from answering an already-used callback.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {

            // This is the Facebook SDK callback manager. The field is public and is never assigned
            // inside this class.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Reads an optional "params" argument only to check that it parses as a JSON array. The parsed
     * array is discarded, and a parse error is only printed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_portal_empty_web_view, container, false);

        if (getArguments() != null) {
            if (getArguments().getString("params") != null) {
                try {
                    new JSONArray(getArguments().getString("params"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // setupWebView must come after this lookup, because it configures webView and loads the
        // start URL right away.
        webView = (WebView) view.findViewById(R.id.wv);
        setupWebView();
        return view;
    }

    /**
     * A null input gives JSONObject.NULL. Otherwise the trimmed text is read as one JSON value,
     * and the raw text is returned when the value fails to parse or more input follows it.
     * Examples: "42" gives Integer 42, "[1] [2]" gives the original string, and "{\"id\":7}" gives
     * a JSONObject.
     */
    private static Object jsonValue(String text) {
        if (text == null) {
            return JSONObject.NULL;
        }
        try {
            JSONTokener tokener = new JSONTokener(text.trim());
            Object value = tokener.nextValue();
            return tokener.more() ? text : value;
        } catch (JSONException e) {
            return text;
        }
    }

    private static String scriptLiteral(String json) {
        return json.replace("%", "\\u0025").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Matches the configured domain exactly or any subdomain of it, ignoring case. The leading "."
     * in the suffix matters: with a domain of site.test, "m.site.test" matches but "mysite.test"
     * does not. A null host gives false.
     */
    private static boolean isAppHost(String host) {
        return host != null && (host.equalsIgnoreCase(Api.domain) || host.toLowerCase().endsWith("." + Api.domain.toLowerCase()));
    }

    /**
     * Creates an empty .jpg file in the public Pictures directory with the prefix
     * JPEG_<timestamp>_. createTempFile adds a unique part to the name, so two calls in the same
     * second do not collide. An IOException is thrown if the file cannot be created.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Shows full-screen content by adding the supplied view over the activity's decor view, and
     * restores the saved window state when it hides. It also routes page file inputs into
     * openImageChooser.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        /**
         * A non-null value means a custom view is currently on screen. The fields below it hold
         * the state that onHideCustomView restores.
         */
        public View customView;
        public int previousOrientation;
        public int previousUiVisibility;
        public CustomViewCallback customViewCallback;


        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns a poster only while a custom view is shown. A null return leaves WebView's
            // default in place. The bitmap is decoded from a fixed numeric resource id.
            if (customView == null) {
                return null;
            }

            return BitmapFactory.decodeResource(getContext().getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView in reverse order. It requires that onShowCustomView has stored a
         * callback, because customViewCallback is dereferenced without a check.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.previousUiVisibility);
            getActivity().setRequestedOrientation(this.previousOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A show request that arrives while a view is already up closes the current view, and
            // the new view is never displayed.
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.customView = paramView;
            // The visibility and orientation are saved before they are changed, so that
            // onHideCustomView can put them back.
            this.previousUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.previousOrientation = getActivity().getRequestedOrientation();
            this.customViewCallback = paramCustomViewCallback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
            // Applies a fixed system UI visibility flag value. The earlier value was saved above.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(3846);
        }


        /**
         * Any callback still pending is answered with null first, because WebView expects every
         * callback to receive exactly one answer. Returning true tells WebView that this class
         * will deliver the result.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (PortalWebFragment.this.filePathCallback != null) {
                PortalWebFragment.this.filePathCallback.onReceiveValue(null);
            }
            PortalWebFragment.this.filePathCallback = filePathCallback;

            // If permissions are missing, no chooser starts. The stored callback then stays
            // pending until the next file chooser request answers it with null.
            openImageChooser();

            return true;
        }


    }

    public final void setupWebView() {
        // Each object is exposed to page script under the given name. Only its methods annotated
        // with @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new OfflineBridge(), "androidPreloadQueue");
        webView.addJavascriptInterface(new LocationBridge(), "androidLocation");
        // Set custom web view client
        webView.setWebViewClient(new WebViewClient() {
            // The first three overrides only delegate to the default client.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            // WebView calls this off the UI thread, so the blocking download below does not stall
            // the UI. Each png/jpeg URL is served from a file on disk, and the file is downloaded
            // on first use. Files are never refreshed.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String mimeType = "";
                String url = request.getUrl().toString();
                if (url.indexOf(".png") > 0 || url.indexOf(".jpg") > 0 || url.indexOf(".jpeg") > 0) {

                    if (url.indexOf(".png") > 0) mimeType = "image/png";
                    else mimeType = "image/jpeg";
                    StringBuilder sb = new StringBuilder();
                    sb.append(Environment.getDataDirectory()).append("/data").append(Api.packageFolder).append("/images/");
                    File destFolder = new File(sb.toString());
                    if (!destFolder.exists()) {
                        destFolder.mkdirs();
                    }
                    sb.setLength(0); //reset de la chaîne
                    String fileName = url.replace("http://", "").replace("/", "_");
                    fileName = fileName.replace(".", "_");
                    File fileImage = new File(sb.append(destFolder).append("/").append(fileName).toString()); //on concatène le nouveau nom de fichier
                    try {
                        InputStream fis;
                        // An existing file is returned without any network access.
                        if (!fileImage.exists()) {
                            HttpURLConnection connection = null;
                            // The finally block deletes the file unless every step succeeded. A
                            // failed or partial download therefore leaves nothing behind, and the
                            // next request tries the download again.
                            boolean saved = false;
                            try {
                                fileImage.createNewFile();
                                URL urlJ = new URL(url);
                                connection = (HttpURLConnection) urlJ.openConnection();
                                connection.setUseCaches(false);
                                try (InputStream input = new BufferedInputStream(connection.getInputStream());
                                     OutputStream output = new FileOutputStream(fileImage)) {
                                    byte data[] = new byte[4096];
                                    int count;
                                    // read returns -1 at end of stream. A zero-length read just
                                    // repeats the loop.
                                    while ((count = input.read(data, 0, data.length)) >= 0) {
                                        output.write(data, 0, count);
                                    }
                                }
                                saved = true;
                            } finally {
                                if (connection != null) connection.disconnect();
                                if (!saved) fileImage.delete();
                            }
                            fis = new FileInputStream(fileImage);
                        } else {
                            fis = new FileInputStream(fileImage);
                        }
                        return new WebResourceResponse(mimeType, "UTF-8", fis);
                    } catch (IOException e) {
                        // fall back to the default handling
                    }
                }
                // Reached for non-image URLs and after any IOException. The default implementation
                // returns null, so WebView loads the resource itself.
                return super.shouldInterceptRequest(view, request);
            }

            // Always returns true, so WebView never navigates on its own. Only the branch actions
            // run: mailto/tel links open an external activity, the logout URL clears the cache and
            // logs out the visit if one exists, app hosts load in this view, and every other URL
            // is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                Pattern pattern = Pattern.compile("(.*)(social/)(.*)(/login)");
                Matcher matcher = pattern.matcher(url);
                // The order matters. mailto and tel are checked first, and the logout test is a
                // plain substring match anywhere in the URL.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } else if (url.contains("zenlatia.studio/logout")) {
                    webView.stopLoading();
                    webView.destroyDrawingCache();
                    webView.clearCache(true);
                    // PORTAL SITE LOGOUT
                    if (MainApp.getUser().getVisit() != null)
                        MainApp.getUser().getVisit().siteLogout(getActivity());

                } else if (isAppHost(request.getUrl().getAuthority()))
                    view.loadUrl(url);

                return true;
            }
        });

        // This client supplies full-screen video and the file chooser for page input elements.
        webView.setWebChromeClient(new CustomWebChromeClient());
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The database path is built from the app's package name.
        webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached resources are used whenever they are present, even stale ones, and the network is
        // used only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setSupportZoom(false);


        webView.getSettings().setAppCacheEnabled(true);

        // The application cache is stored in the app's cache directory.
        String path = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(path);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        // The limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);
        // Allow cookie

        CookieManager.getInstance().setAcceptCookie(true);

        // This requires the current user to have a visit. The flag below is set only after loading
        // has started.
        webView.loadUrl(MainApp.getUser().getVisit().getUrl());

        MainApp.portalActive = true;

    }

    public final void openImageChooser() {

        // CHECK PERMISSION
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

// Create the intent that will let the user chose the camera or the file chooser
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {

                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", photoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Stores the output path in URI form, for example
                    // "file:/…/Pictures/JPEG_x.jpg", so that onActivityResult can Uri.parse it
                    // directly.
                    photoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    // Removing the intent drops the camera option, and the chooser offers file
                    // selection only.
                    takePictureIntent = null;
                }
            }

            // Create the intent that will let the user choose only files
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);

            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // An empty array still yields a valid chooser, with only the content selection.
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

// Show the chooser
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // The result arrives in onActivityResult under FILECHOOSER_REQUEST_CODE.
            startActivityForResult(chooserIntent, FILECHOOSER_REQUEST_CODE);
        } else
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, JS_VERSION_PERMISSION_CODE);

    }

    /**
     * Bridge methods are called on a background thread, so the first page updates are posted to
     * the UI thread. The page's progress starts at 50, and the download then fills the range from
     * 50 to 100.
     */
    public class OfflineBridge {

        @JavascriptInterface
        public void get(final String primaryColor) {
            getActivity().runOnUiThread(() -> {
                webView.loadUrl("javascript:ZenlaTia.Offline.setState('map');");
                webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('50');");

            });
            // The region is created only when both north-east coordinates are present. The bounds
            // are built from the north-east and south-west corners of the visit.
            if (MainApp.getUser().getVisit().latNE != null && MainApp.getUser().getVisit().longNE != null) {

// Create offline manager
                OfflineManager offlineManager = OfflineManager.getInstance(getActivity());
                String regionName = "region bounds" + String.valueOf(MainApp.getUser().getVisit().longNE) + " // " + String.valueOf(MainApp.getUser().getVisit().latNE) + " // " + MainApp.getUser().getVisit().longSW;
// Create a bounding box for the offline region
                LatLngBounds latLngBounds = new LatLngBounds.Builder()
                        //NE
                        .include(new LatLng(MainApp.getUser().getVisit().latNE, MainApp.getUser().getVisit().longNE))
                        //SW
                        .include(new LatLng(MainApp.getUser().getVisit().latSW, MainApp.getUser().getVisit().longSW))
                        .build();
// Define the offline region


                float pixelRatio = getContext().getResources().getDisplayMetrics().density;

                // This defines a tile pyramid over the bounds for zoom levels 0 to 20 at the
                // screen density.
                OfflineTilePyramidRegionDefinition definition = new OfflineTilePyramidRegionDefinition(
                        "mapbox://styles/mapbox/bright-v9",
                        latLngBounds,
                        0, //minzoom
                        20, //maxzoom
                        pixelRatio);

// Set the metadata
                byte[] metadata;

                // The site name is stored as JSON in UTF-8. On any exception the metadata becomes
                // null, and region creation still goes ahead.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(
                            "FIELD_REGION_NAME",
                            MainApp.getUser().getVisit().getSite().getName()
                    );
                    String json = jsonObject.toString();
                    metadata = json.getBytes("UTF-8");
                } catch (Exception exception) {
                    metadata = null;
                    String error = "Failed to encode metadata: " + exception.getMessage();
                }

// Create the offline region and launch the download
                offlineManager.createOfflineRegion(definition, metadata, new OfflineManager.CreateOfflineRegionCallback() {
                    @Override
                    public void onCreate(OfflineRegion offlineRegion) {
                        // Setting the state to active starts the download. The observer then
                        // receives status updates until the download completes.
                        offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
                        // Monitor the download progress using setObserver
                        offlineRegion.setObserver(new OfflineRegion.OfflineRegionObserver() {

                            @Override
                            public void onStatusChanged(OfflineRegionStatus status) {

                                // Progress is the share of completed resources out of required
                                // ones. For example, 30 of 120 gives 25.0. While the count is
                                // precise, the page is sent 50 + Math.round(12.5) = 63.
                                double percentage = status.getRequiredResourceCount() >= 0
                                        ? (100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount()) :
                                        0.0;


                                // On completion the page gets 100 and the state 'done' on the UI
                                // thread, and the region is set back to inactive.
                                if (status.isComplete()) {

                                    // Download complete

                                    getActivity().runOnUiThread(() -> {
                                        webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('100');");
                                        webView.loadUrl("javascript:ZenlaTia.Offline.setState('done');");
                                    });

                                    offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
                                } else if (status.isRequiredResourceCountPrecise()) {

                                    // The second half of the progress bar follows the download
                                    webView.loadUrl("javascript:ZenlaTia.Offline.setProgress('" + (int) (50 + Math.round(percentage / 2)) + "');");
                                    String percent = "download percent : " + (int) Math.round(percentage);
                                    try {
                                        String user = "user" + MainApp.getUser();
                                        String visit = "visit" + MainApp.getUser().getVisit();
                                        String categories = "categories" + MainApp.getUser().getVisit().getMapCategories();
                                    } catch (NullPointerException e) {

                                    }
                                }

                                String total = "total " + status.getCompletedResourceSize() + " // tile size : " + status.getCompletedTileSize();
                            }

                            @Override
                            public void onError(OfflineRegionError error) {
                                String reason = "onError reason: " + error.getReason();
                                String message = "onError message: " + error.getMessage();
                            }

                            @Override
                            public void mapboxTileCountLimitExceeded(long l) {
                                String total = "Mapbox tile count limit exceeded: " + l;
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        String totale = "Error: " + error;
                    }
                });
            }
        }
    }

    /**
     * Page script starts GPS updates through getLocation.
     */
    public class LocationBridge {

        public LocationBridge() {

        }

        @android.webkit.JavascriptInterface
        public void getLocation() {


            // Each fix is forwarded to the page as three numbers. Java's default number formatting
            // is used, so 48.85, 2.35 and 12.0f become update(48.85, 2.35,12.0). A disabled
            // provider raises a page error instead.
            GpsLocationHelper.requestUpdates(new GpsLocationHelper.GpsLocationCallback() {
                @Override
                public void onLocationFound(double latitude, double longitude, float accuracy) {
                    webView.loadUrl("javascript:ZenlaTia.Services.Location.update(" + latitude + ", " + longitude + "," + accuracy + ");");
                }

                @Override
                public void onProviderDisabled() {
                    webView.loadUrl("javascript:ZenlaTia.Services.Location.raiseError('message');");

                }

                @Override
                public void onLocationSearchStarted() {

                }
            }, true, getActivity(), locationIntervalMs);
        }


        @android.webkit.JavascriptInterface
        public void stopTracking() {

        }

    }

}
