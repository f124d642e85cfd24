/*
 * Sends a lock's challenge and serial number to the server's "rtc-cookie" call through
 * SyncService, off the caller's thread. The reply's base64 cookie and its time are handed back
 * through a Callback. A server error comes back as the error with no cookie and time 0.
 */
package unnamed;

import android.util.Base64;

import com.brivono.fs.trframework.TRError;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches from the server the cookie that sets a lock's clock, for the lock's challenge (see
 * SyncService for the call).
 */
public class RtcCookieService {

    public interface Callback {
        void onComplete(TRError error, byte[] cookie, long cookieTime);
    }

    private static final RtcCookieService instance = new RtcCookieService();

    /**
     * A single worker thread runs the downloads one at a time, in the order they were requested.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static RtcCookieService getInstance() {
        return instance;
    }

    /**
     * The callback runs on the worker thread, not on the thread that called download.
     */
    public void download(final byte[] challenge, final String serialNumber, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                // The challenge is base64-encoded without line breaks so that it fits in one JSON
                // string.
                JsonUtil.put(body, "Challenge", Base64.encodeToString(challenge, Base64.NO_WRAP));
                JsonUtil.put(body, "SerialNumber", serialNumber);
                SyncService service = SyncService.getInstance();
                SyncService.Result r = service.post("rtc-cookie", body);
                // On failure the cookie is null and the time is 0.
                if (r.error != null) {
                    callback.onComplete(r.error, null, 0);
                } else {
                    String cookie = JsonUtil.getString(r.body, "Cookie");
                    // A reply without "Cookie" yields a null cookie, and one without "CookieTime"
                    // yields time 0.
                    callback.onComplete(null, cookie == null ? null : Base64.decode(cookie, Base64.DEFAULT),
                            JsonUtil.getLongOrDefault(r.body, "CookieTime", 0L));
                }
            }
        });
    }
}
