/*
 * Stores the current stay's door and uploads door-lock events, using the default shared
 * preferences for both. sendEvents wraps the events and the user's auth in a JSON body and posts
 * it asynchronously through MainApp.api. On success it removes the stored queue. On an error
 * response, a network failure or a JSON error, it writes these events back as the queue.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenlatia.MainApp;
import com.zenlatia.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Keeps the door of the current stay and sends the queued door-lock events to the server. */
public class DoorLockHelper {

    public static void setCurrentDoor(Context context, String door) {
        // apply writes to disk in the background, but getCurrentDoor sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("doorlockDoor", door).apply();
    }

    public static String getCurrentDoor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("doorlockDoor", null);
    }

    /** Sends the events; the queue ("doorlockEvents") is emptied once the server has them, kept otherwise. */
    public static void sendEvents(final Context context, final JSONArray events) {
        try {
            JSONObject json = new JSONObject().put("auth", User.getAuth()).put("events", events);
            // The JSON text is sent as the request body with the media type application/json,
            // charset UTF-8.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            MainApp.api.doorEvents(body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx response is handled like a network failure: the events are kept
                    // for a later send.
                    if (response.isSuccessful())
                        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("doorlockEvents").apply();
                    else
                        keep(context, events);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    keep(context, events);
                }
            });
        } catch (JSONException e) {
            keep(context, events);
        }
    }

    /**
     * Replaces any queue already stored with this array, rather than appending to it.
     */
    private static void keep(Context context, JSONArray events) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("doorlockEvents", events.toString()).apply();
    }
}
