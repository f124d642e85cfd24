/*
 * Collects static helpers used across the app: network checks, screen-size and density lookups,
 * private file reads and writes under the app's files folder, map-marker bitmaps rendered from
 * layouts, image URL resizing, encrypted preferences, a TLS client builder with a bundled CA and
 * client certificate, session-response parsing into the shared user, and teardown of lock and key
 * data at logout. Most helpers reach the application context through MainApp.getContext(), so they
 * assume the app has started. Cached values (screen sizes, display metrics, tablet flag, analytics
 * instance) are filled on first use and never reset, so later calls reuse what the first caller
 * saw. File writes go through WriteFileTask, either asynchronously via writeInternalFile or inline
 * via deleteInternalFile.
 */
package unnamed;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.brivono.fs.trframework.TRError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlatia.Api;
import com.zenlatia.MainApp;
import com.zenlatia.fonticon.TypefaceHolder;
import com.zenlatia.model.User;
import com.zenlatia.mtpa.R;
import com.zenlatia.ui.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class AppUtils {

    /**
     * Created lazily by logScreenView from the first activity passed in, and reused afterwards.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Upper-case hex alphabet indexed by a nibble value from 0 to 15; bytesToHex reads it.
     */
    public static final char[] HEX_DIGITS;

    static {
        // Zero marks the screen sizes as not yet measured, which getMinScreenSize and
        // getMaxScreenSize test for; the null values make getTablet and dpToPx compute on first
        // use.
        minScreenSize = maxScreenSize = 0;
        tablet = null;
        displayMetrics = null;
        HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }


    /**
     * Same check as isNetworkConnected, but a missing or disconnected active network is reported
     * by throwing NetworkException, so a caller can abort a request path with one call.
     */
    public static void assertNetworkConnected() throws NetworkException {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            throw new NetworkException();
        }
    }

    /**
     * Pixel length of the shorter and longer screen side, cached after the first measurement; 0
     * means not measured yet.
     */
    public static Integer minScreenSize;
    public static Integer maxScreenSize;

    /**
     * Measures the given activity's default display once; a 1080 by 2340 screen gives 1080.
     * Because the minimum is taken over both sides, the cached value does not depend on the
     * orientation at the time of the first call.
     */
    public static Integer getMinScreenSize(Activity activity){
        if (minScreenSize == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            minScreenSize =  Math.round(Math.min((int)dm.heightPixels, (int)dm.widthPixels));
        }

        return minScreenSize;
    }

    /**
     * Counterpart of getMinScreenSize that returns the longer side, 2340 for the same screen;
     * resizeImageUrl uses it as the width for full-screen images.
     */
    public static Integer getMaxScreenSize(Activity activity){
        if (maxScreenSize == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            maxScreenSize =  Math.round(Math.max((int)dm.heightPixels, (int)dm.widthPixels));
        }

        return maxScreenSize ;
    }

    /**
     * State of the last readInternalStoragePrivate call, held in static fields rather than locals,
     * so every call shares them.
     */
    public static FileReader fileReader;
    public static  BufferedReader reader;
    public static File currentFile;
    public static String lastLine;

    /**
     * Reads a file from the app's files folder and returns its lines joined with no separator, so
     * lines "ab" and "cd" give "abcd". A missing or unreadable file gives an empty string, and an
     * I/O error mid-read gives what was read so far; errors are logged and recorded to Crashlytics
     * instead of thrown.
     */
    public static String readInternalStoragePrivate(String file){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        StringBuilder text = new StringBuilder();
        lastLine = "" ;
        try {
            // Builds the same path WriteFileTask writes to, so a name passed to writeInternalFile
            // can be read back here.
            currentFile = new File(Environment.getDataDirectory() + "/data/" + Api.packageName + "/files/" + file);
            if (currentFile.exists() && currentFile.canRead()) {
                fileReader = new FileReader(currentFile);
                reader = new BufferedReader(fileReader);
                while ( (lastLine = reader.readLine()) != null ){
                    text.append(lastLine);
                }
                reader.close();
            }
        }
        catch (FileNotFoundException e) {
            crashlytics.log("Innkeep : File not found Exception on readInternalStoragePrivate");
            crashlytics.recordException((Throwable)e);
            e.printStackTrace();
        }
        catch (IOException e) {
            crashlytics.log("Innkeep : IOException on readInternalStoragePrivate");
            crashlytics.recordException((Throwable)e);
            e.printStackTrace();
        }

        return text.toString();
    }

    /**
     * Density scale of the application context's resources, such as 3.0 on a 480 dpi screen.
     */
    public static float getDensity() {
        return MainApp.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Metrics of the first activity passed to dpToPx, cached for all later conversions.
     */
    public static DisplayMetrics displayMetrics;

    /**
     * Converts dp to pixels at densityDpi / 160; at 480 dpi, 3 dp becomes 3 * 3.0 = 9 px. The
     * result is a float, so callers round it, as the marker code does.
     */
    public static float dpToPx(final float dp, Activity activity) {
        if (displayMetrics == null){
            displayMetrics  = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }

        float px = dp * (displayMetrics.densityDpi / 160f);

        return px;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false rather than an exception.
     */
    public static boolean isNetworkConnected() {
        Context context = MainApp.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Hands the write to AsyncTask, so this returns before the file is written. The list holds the
     * file name, then the content, which is the order WriteFileTask reads them in.
     */
    public static void writeInternalFile(String path,String content) {
        ArrayList params = new ArrayList<>();
        params.add(path);
        params.add(content);
        new AppUtils.WriteFileTask().execute(params);
    }
    /**
     * Deleting truncates the file to zero length instead of removing it, so
     * readInternalStoragePrivate then returns "". It is done before this returns, so a read
     * right after it finds the file empty.
     */
    public static void deleteInternalFile(String path) {
        ArrayList params = new ArrayList<>();
        params.add(path);
        params.add("");
        params.add("delete");
        new AppUtils.WriteFileTask().doInBackground(params);
    }

    /**
     * Writes or truncates a file under the app's files folder. params[0] is a list of file name,
     * content and an optional third entry "delete", which truncates an existing writable file
     * instead of writing. It always returns 1 and failures are only logged to Crashlytics, so
     * callers get no error signal.
     */
    public static class WriteFileTask extends AsyncTask<ArrayList<String>, Integer, Long> {

        @Override
        public Long doInBackground(ArrayList<String>... params) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            ArrayList paramsArray = params[0] ;
            try {
                String folder = Environment.getDataDirectory() + "/data/" + Api.packageName + "/files/";
                String folderLog=(folder + " // "+(String)paramsArray.get(0));
                // Create the parent path
                File dir = new File(folder);
                if(!dir.exists()) {
                    // Creates the files folder on first use so the file below has a parent to be
                    // created in.
                    dir.mkdirs();
                }
                // Target file
                File file = new File(dir, (String)paramsArray.get(0));
                // The delete branch neither creates the file nor touches a missing one, so a
                // missing file stays missing.
                if (paramsArray.size() > 2 && paramsArray.get(2)=="delete") {
                    if (file.exists() && file.canWrite()) {
                        FileWriter fileWriter = new FileWriter(file, false);
                        fileWriter.write("");
                        fileWriter.close();
                    }
                } else
                {
                    // Create the directory of the parent path
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    // Create the file
                    if (!file.exists()) {
                        // The file is created first so the canWrite check below can pass for a new
                        // name.
                        file.createNewFile();
                    }
                    // Writing infos in file
                    if (file.exists() && file.canWrite()) {
                        // Opened with append set to false, so earlier content is replaced; a null
                        // content leaves the file empty.
                        FileWriter fileWriter = new FileWriter(file, false);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        if (paramsArray.get(1)!=null){
                            fileWriter.write((String)paramsArray.get(1));
                        }
                        fileWriter.close();
                    }
                }

            } catch (FileNotFoundException e) {
                crashlytics.log("Innkeep : File Not Found Exception on writeInternalStoragePrivate");
                crashlytics.recordException((Throwable)e);
                e.printStackTrace();
            } catch (IOException e) {
                crashlytics.log("Innkeep : IOException on writeInternalStoragePrivate / folder : /files/ ; params :" + paramsArray.toString());
                crashlytics.recordException((Throwable)e);
                e.printStackTrace();
            }
            return Long.valueOf(1);
        }

        @Override
        public void onPostExecute(Long result) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Cached result of the is_tablet boolean resource; null until getTablet reads it.
     */
    public static Boolean tablet = null;

    /**
     * Return if the current device is a tablet or not.
     * The result is cached.
     *
     * @return True if the current device is a tablet.
     */
    public static boolean getTablet() {
        if (AppUtils.tablet == null) {
            AppUtils.tablet = MainApp.getContext().getResources().getBoolean(R.bool.is_tablet);
        }
        return AppUtils.tablet;
    }

    /**
     * Attaches platform, display language, CPU architecture and the tablet flag as Crashlytics
     * custom keys, and logs the current user's toString when a user exists, so later crash reports
     * carry this context.
     */
    public static void reportDeviceInfo() {
        // Device infos
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("Platform" , Api.platform);
        crashlytics.setCustomKey("Language" , Locale.getDefault().getDisplayLanguage());
        crashlytics.setCustomKey("CPU Architecture" , System.getProperty("os.arch"));
        crashlytics.setCustomKey("Is tablet" , String.valueOf(AppUtils.getTablet()));


        if (MainApp.getUser() != null) {
            crashlytics.log("user data : " + MainApp.getUser().toString());
        }


    }

    /**
     * Delegates with fullScreenSize false, so the view's own layout width is used.
     */
    public static String resizeImageUrl(String url, ImageView imageView) {
        return AppUtils.resizeImageUrl(url, imageView, false);
    }

    /**
     * Rewrites the image host in url into a resizing path built from the view's layout width and
     * height. It only rewrites when the layout width is nonzero and either the height is nonzero
     * or fullScreenSize is set; otherwise url comes back unchanged.
     */
    public static String resizeImageUrl(String url, ImageView imageView, Boolean fullScreenSize) {
        // original size for wide pictures
        int width = imageView.getLayoutParams().width;

        if (imageView.getLayoutParams().width != 0 && (imageView.getLayoutParams().height != 0 || fullScreenSize)) {
            if (fullScreenSize) {
                // Full-screen images take the longer screen side as their width, measured from
                // MainActivity.activity.
                width = AppUtils.getMaxScreenSize(MainActivity.activity);
            }

            // The first replace folds a "himg." host back to "img." before the second inserts the
            // size segment. Negative layout sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2)
            // are clamped to 0, so width -1 and height 200 give the segment 0x200-t.
            url = url.replace("himg.", "img.").replace("img.innkeep.example/", String.format("himg.innkeep.example/%1$dx%2$d-t/", Math.max(width, 0), Math.max(imageView.getLayoutParams().height, 0)));
        }
        return url;
    }

    /**
     * Renders the legacy marker layout, showing letter, into a bitmap for map use. A place with no
     * URL gets the TypefaceHolder typeface and a 3 dp border in markerColor; otherwise the border
     * is white. Either way the fill is markerColor.
     */
    public static Bitmap createLegacyMapMarker(Activity activity, PlaceInfo hotel, char letter, int markerColor){

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View marker = mInflater.inflate(R.layout.portal_adapter_map_marker_legacy, null, false);

        TextView tv = (TextView)marker.findViewById(R.id.tvLetter);
        tv.setText(String.valueOf(letter));

        if (hotel.getUrl() == null){
            tv.setTypeface(TypefaceHolder.getTypeface());

            ((GradientDrawable)tv.getBackground().getCurrent()).setStroke(Math.round(AppUtils.dpToPx(3.f, activity)), markerColor);
        } else {
            ((GradientDrawable)tv.getBackground().getCurrent()).setStroke(Math.round(AppUtils.dpToPx(3.f, activity)), Color.parseColor("#FFFFFF"));
        }

        ((GradientDrawable)tv.getBackground().getCurrent()).setColor(markerColor);

        // The view is never attached to a window, so it is measured with UNSPECIFIED specs to take
        // its natural size, then laid out at that size before its drawing cache is built.
        marker.setDrawingCacheEnabled(true);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache(true);
        Bitmap returnedBitmap = Bitmap.createBitmap(marker.getDrawingCache());
        // The drawing cache is turned off once the bitmap has been created from it.
        marker.setDrawingCacheEnabled(false);

        return returnedBitmap;
    }

    /**
     * Same rendering steps as createLegacyMapMarker for the pin layout, tinted with markerColor
     * through a color filter; hotel and letter are not used here.
     */
    public static Bitmap createMapMarker(Activity activity, PlaceInfo hotel, char letter, int markerColor){

        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View marker = mInflater.inflate(R.layout.portal_adapter_map_marker, null, false);
        ImageView img = (ImageView)marker.findViewById(R.id.ic_loc);
        img.setColorFilter(markerColor);

        marker.setDrawingCacheEnabled(true);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache(true);
        Bitmap returnedBitmap = Bitmap.createBitmap(marker.getDrawingCache());
        marker.setDrawingCacheEnabled(false);

        return returnedBitmap;
    }

    /**
     * Deletes each plain file in the app's files folder whose name contains ".pdf" anywhere, such
     * as a.pdf or a.pdf.tmp; subfolders and their contents are left alone.
     */
    public static void deleteOldPdfs() {

        File pdfReader = new File(Environment.getDataDirectory()+"/data/"+ Api.packageName +"/files");
        // listFiles returns null when the folder is missing or unreadable, and this check turns
        // that case into a no-op.
        if (pdfReader.listFiles()!= null){
            for (File file : pdfReader.listFiles()) {
                if (!file.isDirectory() && file.getName().contains(".pdf")) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Builds a map from two string-array resources, pairing entries by index. Entries past the end
     * of the shorter array are dropped, so lengths 5 and 3 give 3 pairs, and a key repeated in the
     * first array keeps the value of its last occurrence.
     */
    public static HashMap<String, String>  zipStringArrays(Activity activity, int array1, int array2) {
        String[] stringArray1 = activity.getResources().getStringArray(array1);
        String[] stringArray2 = activity.getResources().getStringArray(array2);
        HashMap<String,String> dataReturn = new HashMap<>();

        // Maps each element of stringArray1 to the element of stringArray2 at the same index.
        for ( int i=0, shorter = Math.min(stringArray1.length, stringArray2.length); i < shorter; i++ ) {
            dataReturn.put(stringArray1[i], stringArray2[i]);
        }

        return dataReturn;
    }

    // Encrypt a text and store the result into SharedPreference
    static public void saveEncryptedPreference(String key, String value) {
        // The key pair under the fixed alias is created if absent before encrypting, so the first
        // call on a device works. The encrypted text is stored under key in a private preferences
        // file; if key pair setup throws one of the listed exceptions, the error is printed and
        // nothing is stored.
        try {
            KeyStoreHelper.ensureKeyPair(MainApp.getContext(), "ZenlaTiaAlias");

            String encryptedToken = KeyStoreHelper.encrypt("ZenlaTiaAlias", value);
            MainApp.getContext().getSharedPreferences("ZenlaTiaKeyStore",Context.MODE_PRIVATE).edit().putString(key, encryptedToken).apply();

        }catch (  NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException w) {
           w.printStackTrace();
        }
    }

    // Get a SharedPreference stored with saveEncryptedPreference and decrypt it
    static public String getEncryptedPreference(String key) {
        // Returns "" when nothing is stored under key or when key pair setup throws; otherwise it
        // decrypts with the same alias that saveEncryptedPreference used.
        String encryptedTexte = "";
        try {
            KeyStoreHelper.ensureKeyPair(MainApp.getContext(), "ZenlaTiaAlias");
            String encryptedToken = MainApp.getContext().getSharedPreferences("ZenlaTiaKeyStore",Context.MODE_PRIVATE).getString(key,"");
            if (!encryptedToken.equals("")) {
                encryptedTexte = KeyStoreHelper.decrypt("ZenlaTiaAlias", encryptedToken);
            }
        }catch (  NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException w) {
            w.printStackTrace();
        }

        return encryptedTexte;

    }

    /**
     * On API 22 and up, all cookies are removed and flushed to storage. Older versions wrap the
     * removal in a CookieSyncManager sync so that it is persisted.
     */
    public static void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { // LOLLIPOP_MR1 is not LOLLIPOP
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(MainApp.getContext());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Builds an OkHttp builder for mutual TLS. The client certificate from a PKCS12 resource is
     * presented through the key manager, and the trust manager trusts the certificates held in
     * that same store, including the bundled server CA added to it. Any failure while loading or
     * initialising prints the error and returns a plain builder with the platform's default TLS
     * setup.
     */
    public static OkHttpClient.Builder buildSslClientBuilder(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput;
            Certificate ca;

            // Load internal CA.
            caInput = context.getResources().openRawResource(R.raw.api);
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // An empty Api.environment selects R.raw.bwr_ca; any other value selects
            // R.raw.bwr_ca_qa.
            int certificatePath = (Api.environment.isEmpty()) ? R.raw.bwr_ca : R.raw.bwr_ca_qa;

            // Load client certificate.
            InputStream clientInput = context.getResources().openRawResource(certificatePath);

            // Set up key store.
            KeyStore keyStore;
            try {
                keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(clientInput, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                clientInput.close();
            }
            // Adding the CA to the client key store lets one store feed both factories; it has to
            // happen before the factories below are initialised from the store.
            keyStore.setCertificateEntry("bw_server_side_chain", ca);

            // Set key manager with our client certificate keyStore.
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

            // Set trust manager that trusts the CAs in our keyStore.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

            // Build
            return new okhttp3.OkHttpClient.Builder().sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        } catch (CertificateException | NoSuchAlgorithmException | UnrecoverableKeyException | KeyStoreException | IOException | KeyManagementException e) {
            e.printStackTrace();
            return    new okhttp3.OkHttpClient.Builder();
        }

    }

    /**
     * popBackStack queues the pop rather than running it at once, so the count read in the loop
     * condition stays the same, and one pop is queued per entry present at the call.
     */
    public static void popAll(FragmentManager stack) {
        for (int i = 0; i < stack.getBackStackEntryCount(); i++) {
            stack.popBackStack();
        }
    }

    // Parse a response body into JSON and save the session's user data
    public static JSONObject parseSessionResponse(Response<ResponseBody> response) {
        // Reads the body, or the error body when the body is null and the call failed, into one
        // string, and parses it as JSON once it contains "{". When the JSON has a _session object,
        // its visit and user fields are copied into the user from MainApp.getUser(). The method
        // never returns null, because any failure to read or parse the top-level JSON gives an
        // empty JSONObject.
        JSONObject jsonValue = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            String line;
            if (response.body() != null) {
                br = new BufferedReader(new InputStreamReader(((ResponseBody) response.body()).byteStream()));
            } else if (!response.isSuccessful()) {
                br = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
            }

            try {
                // If neither body was chosen above, br is null here and the resulting exception
                // reaches the outer catch, which gives an empty JSONObject.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (sb.toString() != "false" && sb.toString().contains("{")) {
                // Escaped ampersands are turned back into "&" before parsing, so "a &amp; b"
                // reaches the JSON as "a & b".
                String jsonStr = sb.toString().replace("&amp;", "&");

                jsonValue = new JSONObject(jsonStr);

                JSONObject j;

                // A missing visit or user object throws JSONException inside this block. That
                // stops the copy at that point, but the parsed JSON is still returned.
                if (jsonValue.has("_session")) {
                    try {
                        j = jsonValue.getJSONObject("_session");
                        JSONObject userVisit = j.getJSONObject("visit");
                        MainApp.getUser().setRoomNumber(userVisit.optString("roomnumber"));
                        MainApp.getUser().getVisit().setId(userVisit.optInt("id"));
                        JSONObject userSession = j.getJSONObject("user");

                        MainApp.getUser().setEmail(userSession.optString("email"));
                        MainApp.getUser().setLang(userSession.optString("lang"));
                        MainApp.getUser().setFirstName(userSession.optString("firstname"));
                        MainApp.getUser().setLastName(userSession.optString("lastname"));
                        MainApp.getUser().setLoginName(userSession.optString("loginname"));
                        MainApp.getUser().setName(userSession.optString("name"));
                        MainApp.getUser().setPhone(userSession.optString("phone"));
                        MainApp.getUser().setAvatar(userSession.optString("avatar"));

                        // An empty idMethods arrives as the text "[]" rather than an object, so it
                        // is skipped; any other value is read as an object keyed by method id.
                        if ((userSession.has("idMethods") && !userSession.getString("idMethods").equals("[]"))) {
                            try {
                                JSONObject idMethodsJson = userSession.getJSONObject("idMethods");

                                Iterator<String> iterator = idMethodsJson.keys();

                                // Each entry needs displayName; a missing one throws and ends the
                                // loop, keeping the methods already added. url and details are set
                                // only when non-empty, and a key already in the map is replaced.
                                while (iterator.hasNext()) {
                                    String imKey = iterator.next().toString();
                                    JSONObject im = idMethodsJson.getJSONObject(imKey);
                                    IdMethod currentIdMethod = new IdMethod(imKey, im.getString("displayName"));

                                    if (im.optString("url").length() > 0) {
                                        currentIdMethod.setUrl(im.optString("url"));
                                    }

                                    if (im.optString("details").length() > 0) {
                                        currentIdMethod.setDetails(im.optString("details"));
                                    }

                                    MainApp.getUser().idMethods.put(imKey, currentIdMethod);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonValue = null;
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return jsonValue != null ? jsonValue : new JSONObject();
    }

    /**
     * Locks phones to portrait and tablets to landscape, using the cached getTablet flag.
     */
    public static void applyOrientation(Activity activity) {
        if (AppUtils.getTablet() == false) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Applies typeface to each direct TextView child of the toolbar, such as the title; a null
     * toolbar is ignored, and nested views are not searched.
     */
    public static void setToolbarTypeface(Toolbar toolbar, Typeface typeface) {
        if (toolbar != null) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof TextView) {
                    TextView title = (TextView) child;
                    // API 21 falls back to the system sans-serif typeface
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                        title.setTypeface(Typeface.SANS_SERIF);
                    } else {
                        title.setTypeface(typeface);
                    }
                }
            }
        }
    }

    // Resize the list view so that all its items are shown without scrolling
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures each adapter item at the list's width with unbounded height, sums the heights
        // and adds one divider between each pair; three items of 50 px with 2 px dividers give 150
        // + 2 * 2 = 154. A list without an adapter is left as is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View itemView = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous item view is passed back as the convert view, so an adapter that
            // recycles it builds one view for the whole pass.
            itemView = listAdapter.getView(i, itemView, listView);
            if (i == 0) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            itemView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += itemView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The stored hotelImage path is the one saveImageToStorage returns right away, so the file may
     * not exist yet when the preferences are applied.
     */
    public static void saveHotelInfo(Context context, String hotelName, String hotelAddress, String imageUrl) {
        String imagePath = saveImageToStorage(context, imageUrl);
        SharedPreferences.Editor editor = context.getSharedPreferences("hotelInfo", Context.MODE_PRIVATE).edit();
        editor.putString("hotelName", hotelName);
        editor.putString("hotelAddress", hotelAddress);
        editor.putString("hotelImage", imagePath);
        editor.apply();
    }

    // Download the image and store it as a PNG; returns the path it is saved to
    public static String saveImageToStorage(Context context, String imageUrl) {
        final File directory = new ContextWrapper(context).getDir("hotelImage", Context.MODE_PRIVATE);
        String[] urlParts = imageUrl.split("/");
        final String fileName = urlParts[urlParts.length - 1];
        Glide.with(context).load(imageUrl).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Glide delivers the drawable on the main thread, so the PNG compression and the
                // file write run on a new thread.
                final Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                new Thread(() -> {
                    File imageFile = new File(directory, fileName);
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String message = "image saved to >>>" + imageFile.getAbsolutePath();
                }).start();
            }

            @Override
            public void onLoadFailed(Drawable placeholder) {
                super.onLoadFailed(placeholder);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
        return directory.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * Each byte becomes two upper-case hex digits, high nibble first. Masking with 0xFF keeps
     * negative bytes positive, so (byte) -85 gives v = 171, nibbles 10 and 11, and the text "AB".
     * An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns 16 bytes drawn from SecureRandom.
     */
    public static byte[] generateSalt() throws NoSuchAlgorithmException {
        SecureRandom random = new SecureRandom();
        byte bytes[] = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Does nothing when activity is null or no view has focus, because hiding the soft keyboard
     * needs the focused view's window token.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reads hex digits two at a time, high nibble first, so "1F" gives 1 << 4 | 15 = 31. The
     * output array is half the input length, and Character.digit accepts upper- and lower-case
     * digits.
     */
    public static byte[] hexToBytes(char[] hexChars) {
        byte[] bytes = new byte[hexChars.length >> 1];
        for ( int i = 0, j = 0; j < hexChars.length; i++ ) {
            int f = Character.digit(hexChars[j++], 16) << 4;
            f = f | Character.digit(hexChars[j++], 16);
            bytes[i] = (byte) (f & 0xFF);
        }
        return bytes;
    }

    /**
     * Derives a 128-bit PBKDF2 key with HMAC-SHA1 and 1000 iterations over a fresh random 16-byte
     * salt. The salt is drawn on each call, so two calls on the same password give different
     * bytes.
     */
    public static byte[] pbkdf2Hash(String password) throws Exception {
         byte bytes[] = new byte[16];
        SecureRandom random = new SecureRandom();

        random.nextBytes(bytes);

        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), bytes, 1000, 128);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        factory.generateSecret(spec).getEncoded();

        return factory.generateSecret(spec).getEncoded();
    }

    /**
     * Logs a screen_view event with screenTag as the screen name and the activity's simple class
     * name as the screen class.
     */
    public static void logScreenView(Activity activity, String screenTag) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(activity);
        }
        Bundle params = new Bundle();

        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenTag);
        params.putString("screen_class", activity.getClass().getSimpleName());
        analytics.logEvent("screen_view", params);
    }

    /**
     * Null or empty input gives false; otherwise the whole text must match the platform's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Removes the stored lock-module entry, mobile-key registration, sync data and a framework
     * preferences file at logout. Each step after the first runs in its own try, so a failure in
     * one still lets the later ones run; only the first step checks context for null.
     */
    public static void clearSessionData(Context context) {

        // Remove the stored lock module data
        if (context != null) {
            MainApp.getUser();
            String secret = User.getSecret();
            SecureStore preferences = new SecureStore(context, "LockModule", secret, true);
            preferences.remove("encodedJsonString");
        }

        // Unregister Mobile Key
        try {
            // Unregistering completes later through the callback. Success is only logged, and
            // failure is recorded to Crashlytics without a retry.
            MobileKeysApi.getInstance().getMobileKeys().unregisterEndpoint(new MobileKeysCallback() {
                @Override
                public void handleMobileKeysTransactionCompleted() {
                    Timber.tag(MobileKeysConfig.LOG_TAG).d("Endpoint successfully unregistered", new Object[0]);
                }

                @Override
                public void handleMobileKeysTransactionFailed(MobileKeysException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        } catch (Exception e) {
            Timber.tag(MobileKeysConfig.LOG_TAG).e(e);
        }

        // Clear all Sync data
        try {
            clearSyncData(context);
        } catch (Exception e) {
            Timber.tag(SyncConfig.LOG_TAG).e(e);
        }

        // Clear all Onity Data
        try {
            // Clears every key of that preferences file with apply, so the disk write finishes
            // after this returns, and then disables the manager.
            SharedPreferences settings = context.getSharedPreferences("OnityFramework", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.apply();
            OnityManager.getInstance().setEnabled(false);
        } catch (Exception e) {
            Timber.tag("onity").e(e);
        }
    }

    /**
     * Stops the lock framework's engine, then clears its keys. The framework refuses while a sync or a lock
     * session still ends: it is tried again a second later, unless the framework has been started anew meanwhile.
     */
    static void clearSyncData(Context context) {
        // The instance is captured before clearing so that a retry can tell, by comparing
        // identity, whether the framework was restarted in the meantime.
        SyncManager manager = SyncManager.getInstance();
        if (manager != null)
            manager.stopEngine();
        TRError error = SyncManager.clear(context);
        if (error != null) {
            Timber.tag(SyncConfig.LOG_TAG).w(error.getMessage());
            // Retries run on the main looper one second apart until clear returns no error or the
            // instance changes; each retry stops the same engine again before clearing.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (SyncManager.getInstance() == manager)
                    clearSyncData(context);
            }, 1000);
        }
    }
}
