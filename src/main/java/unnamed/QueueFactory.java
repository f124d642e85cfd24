package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** 
 * helper for creating new volley request queue.
 */
public class QueueFactory {

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack An {@link HttpStack} to use for the network, or null for default.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue createQueue(Context context, HttpStack stack) {
        final BasicNetwork network;
        if (stack == null) {
            // On SDK 9 and later the default is HurlStack. Older builds use AndroidHttpClient with
            // a user agent of package name and version code, such as "pkg/12".
            if (Build.VERSION.SDK_INT >= 9)
              network = new BasicNetwork(new HurlStack());
            else {
                String userAgent = "volley/0";
                try {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    userAgent = packageName + "/" + info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the default user agent
                }
                // If the package lookup fails, the user agent stays "volley/0".
                network = new BasicNetwork(new HttpClientStack(AndroidHttpClient.newInstance(userAgent)));
            }
        } else {
            network = new BasicNetwork(stack);
        }
        return createQueue(context, network);
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param network A {@link Network} to use for the network.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue createQueue(Context context, Network network) {
        // The disk cache lives in a "volley" subdirectory of the app's cache directory.
        final File cacheDir = new File(context.getCacheDir(), "volley");
        final RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // The queue is started here, so callers receive it already running.
        queue.start();

        return queue;
    }

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue createQueue(Context context) {
        // The cast picks the HttpStack overload, because a bare null would fit both the HttpStack
        // and Network overloads.
        return createQueue(context, (HttpStack) null);
    }
}
