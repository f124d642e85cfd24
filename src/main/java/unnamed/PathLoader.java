/*
 * Sends the signed-in user's auth and current visit id to the paths endpoint, with an optional
 * path id, and turns the reply's paths array into PathItem objects. The call is asynchronous:
 * results come back only as a PathsLoadedEvent on the default EventBus. That event is posted after
 * every response or failure, with an empty list when nothing could be read. The requested path id
 * travels back in the event, so a subscriber can select that path.
 */
package unnamed;

import android.graphics.Color;

import com.mapbox.geojson.Point;
import com.zenlatia.MainApp;
import com.zenlatia.model.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Loads the visit's paths from the server (all, or the one asked for) and posts them as PathsLoadedEvent. */
public class PathLoader {

    public void loadPaths() throws LocationException {
        load(null);
    }

    public void loadPath(String pathId) throws LocationException {
        load(pathId);
    }

    private void load(final String pathId) throws LocationException {
        // Missing auth or a missing visit fails at once with LocationException, before any request
        // is made.
        if (User.getAuth() == null || MainApp.getUser().getVisit() == null)
            throw new LocationException();
        try {
            JSONObject json = new JSONObject().put("auth", User.getAuth()).put("visit", MainApp.getUser().getVisit().id);
            // Without a path id the server is asked for all of the visit's paths.
            if (pathId != null)
                json.put("path_id", pathId);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            MainApp.api.paths(body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    ArrayList<PathItem> paths = new ArrayList<>();
                    try {
                        if (response.isSuccessful()) {
                            // A successful body is read in full; a malformed path ends the loop
                            // but keeps the paths parsed before it.
                            JSONArray jPaths = new JSONObject(response.body().string()).getJSONArray("paths");
                            for (int i = 0; i < jPaths.length(); i++)
                                paths.add(toPath(jPaths.getJSONObject(i)));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    // Posted whether parsing succeeded or not, and a non-2xx reply yields an empty
                    // list.
                    EventBus.getDefault().post(new PathsLoadedEvent(paths, pathId));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure is reported the same way as an empty reply, with the
                    // requested id still attached.
                    EventBus.getDefault().post(new PathsLoadedEvent(new ArrayList<>(), pathId));
                }
            });
        } catch (JSONException e) {
            // A JSONException while building the request becomes an unchecked
            // IllegalStateException, so callers handle only LocationException.
            throw new IllegalStateException(e);
        }
    }

    // A path: {"id", "name", "icon", "color": "#RRGGBB", "credits", "points": [[longitude, latitude], ...]}
    static PathItem toPath(JSONObject json) throws JSONException {
        List<Point> points = new ArrayList<>();
        JSONArray jPoints = json.getJSONArray("points");
        for (int i = 0; i < jPoints.length(); i++)
            points.add(Point.fromLngLat(jPoints.getJSONArray(i).getDouble(0), jPoints.getJSONArray(i).getDouble(1)));
        // optString turns a missing icon or missing credits into an empty string, and a missing
        // color into black.
        return new PathItem(json.getString("id"), json.getString("name"), json.optString("icon"),
                Color.parseColor(json.optString("color", "#000000")), points, json.optString("credits"));
    }
}
