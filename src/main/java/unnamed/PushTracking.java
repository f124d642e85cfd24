package unnamed;

import android.app.Activity;

import com.zenlatia.MainApp;
import com.zenlatia.model.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

/** Remembers whether the app was opened from a push, and reports the opening of a push campaign. */
public class PushTracking {
    private static final PushTracking INSTANCE = new PushTracking();
    private boolean fromPush;
    private String csid = "";
    private String udid = "";

    public static PushTracking getInstance() {
        return INSTANCE;
    }

    public boolean isFromPush() {
        return fromPush;
    }

    public void setFromPush(boolean fromPush) {
        this.fromPush = fromPush;
    }

    public void setCsid(String csid) {
        this.csid = csid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * Sends a "push_open" event for the campaign csid and the push udid. One that cannot be sent is queued as a
     * line "appId:context" in the activity's files/trackdata, which TrackWorker sends once a network is there.
     */
    public void track(Activity activity, String csid, String udid) {
        try {
            JSONObject data = new JSONObject().put("csid", csid).put("udid", udid);
            String line = User.getAppId() + ":" + new JSONObject(data.toString()).put("event", "push_open");
            MainApp.tracker.track(User.getAppId(), new JSONObject(), data, "push_open")
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(() -> { }, error -> {
                        File queue = new File(activity.getFilesDir(), "trackdata");
                        queue.mkdirs();
                        Files.write(new File(queue, String.valueOf(System.nanoTime())).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8));
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
