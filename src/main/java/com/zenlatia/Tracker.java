/*
 * Builds one tracking event as a JSON object and posts it through LuApi.track. MainApp.init
 * creates the single instance with the shared api.
 */
package com.zenlatia;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Completable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Sends one queued tracking event (app id, context, data, event name) to the server. */
public class Tracker {
    private final Api.LuApi api;

    public Tracker(Api.LuApi api) {
        this.api = api;
    }

    /**
     * No request is sent until the returned Completable is subscribed. A null context or data
     * leaves its key out, because JSONObject.put drops null values.
     */
    public Completable track(String appId, JSONObject context, JSONObject data, String event) {
        try {
            JSONObject json = new JSONObject()
                    .put("appid", appId)
                    .put("context", context)
                    .put("data", data)
                    .put("event", event);
            return api.track(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
        } catch (JSONException e) {
            // A build error comes back as a failed Completable instead of a throw, so callers
            // handle it the same way as a network error.
            return Completable.error(e);
        }
    }
}
