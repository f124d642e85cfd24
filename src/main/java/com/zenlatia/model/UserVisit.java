package com.zenlatia.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.zenlatia.MainApp;
import com.zenlatia.ui.PortalWebViewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.AppUtils;
import unnamed.CategoriesLoadedEvent;
import unnamed.CategoryItem;
import unnamed.LoadCompleteEvent;
import unnamed.PlaceInfo;
import unnamed.PortalEvents;
import unnamed.UserUpdatedEvent;

/**
 * A visit of one site: logs in to the site (by key, password or booking), keeps the session and the site
 * data the portal reads, opens the portal, and logs out.
 */
public class UserVisit {
    public static Map<String, String> hotelDatas;

    public int id;
    public String url;
    public String sessionId = "";
    public UserSite site;
    public Map<String, String> oauthLinks = new HashMap<>();
    public List<CategoryItem> mapCategories = new ArrayList<>();
    public Double latNE, longNE, latSW, longSW;
    public boolean maskLocation = false;
    public Timer expirationTimer;

    public static void siteLogin(String siteKey, String tokenFrom, JSONObject jBooking) {
        siteLogin(siteKey, tokenFrom, jBooking, null, null, null);
    }

    public static void siteLogin(String siteKey, String tokenFrom, JSONObject jBooking, String password) {
        siteLogin(siteKey, tokenFrom, jBooking, password, null, null);
    }

    public static void siteLogin(String siteKey, String tokenFrom, JSONObject jBooking, String password, String login) {
        siteLogin(siteKey, tokenFrom, jBooking, password, login, null);
    }

    /** Asks the server for a session on the site; a reply with an error message is posted as LoadCompleteEvent. */
    public static void siteLogin(String siteKey, String tokenFrom, JSONObject jBooking, String password, String login, JSONObject jIdentification) {
        try {
            JSONObject json = new JSONObject()
                    .put("auth", User.getAuth())
                    .put("key", siteKey)
                    .put("from", tokenFrom);
            if (jBooking != null) json.put("booking", jBooking);
            if (password != null) json.put("password", password);
            if (login != null) json.put("login", login);
            if (jIdentification != null) json.put("identification", jIdentification);
            MainApp.api.siteLogin(body(json)).enqueue(new SessionCallback());
        } catch (JSONException e) {
            EventBus.getDefault().post(new LoadCompleteEvent(e.getMessage()));
        }
    }

    /** Creates the user's account on the server: the user then has the account's name. */
    public static void createAccount(String firstName, String lastName, String phone, String email) {
        try {
            JSONObject json = new JSONObject()
                    .put("auth", User.getAuth())
                    .put("firstname", firstName)
                    .put("lastname", lastName)
                    .put("phone", phone)
                    .put("email", email);
            MainApp.api.createAccount(body(json)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        JSONObject reply = new JSONObject((response.isSuccessful() ? response.body() : response.errorBody()).string());
                        if (response.isSuccessful()) {
                            MainApp.getUser().setName(reply.optString("name"));
                            EventBus.getDefault().post(new UserUpdatedEvent());
                            EventBus.getDefault().post(new LoadCompleteEvent(null));
                        } else {
                            EventBus.getDefault().post(new LoadCompleteEvent(reply.optString("message")));
                        }
                    } catch (IOException | JSONException e) {
                        EventBus.getDefault().post(new LoadCompleteEvent(e.getMessage()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    EventBus.getDefault().post(new LoadCompleteEvent(t.getMessage()));
                }
            });
        } catch (JSONException e) {
            EventBus.getDefault().post(new LoadCompleteEvent(e.getMessage()));
        }
    }

    public void siteLogout(final Activity activity) {
        AppUtils.clearSessionData(activity);
        try {
            JSONObject json = new JSONObject().put("auth", User.getAuth()).put("visit", id).put("session", sessionId);
            MainApp.api.siteLogout(body(json)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    activity.runOnUiThread(() -> MainApp.getUser().endVisit(activity));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    activity.runOnUiThread(() -> MainApp.getUser().endVisit(activity));
                }
            });
        } catch (JSONException e) {
            MainApp.getUser().endVisit(activity);
        }
    }

    /**
     * Loads the site's map categories and their places from the server, then posts CategoriesLoadedEvent. A
     * category: {"name", "icon", "color": "#RRGGBB", "places": [{"name", "latitude", "longitude", "description", "url"}]}.
     */
    public void mapData() {
        try {
            JSONObject json = new JSONObject().put("auth", User.getAuth()).put("visit", id);
            MainApp.api.mapData(body(json)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    List<CategoryItem> categories = new ArrayList<>();
                    try {
                        if (response.isSuccessful()) {
                            JSONArray jCategories = new JSONObject(response.body().string()).getJSONArray("categories");
                            for (int i = 0; i < jCategories.length(); i++) {
                                JSONObject jCategory = jCategories.getJSONObject(i);
                                CategoryItem category = new CategoryItem(jCategory.getString("name"), jCategory.optString("icon"),
                                        Color.parseColor(jCategory.optString("color", "#000000")), true);
                                JSONArray jPlaces = jCategory.getJSONArray("places");
                                for (int j = 0; j < jPlaces.length(); j++) {
                                    JSONObject jPlace = jPlaces.getJSONObject(j);
                                    category.getPlaces().add(new PlaceInfo(jPlace.getString("name"), jPlace.getDouble("latitude"),
                                            jPlace.getDouble("longitude"), jPlace.optString("description"), jPlace.optString("url")));
                                }
                                categories.add(category);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                    mapCategories = categories;
                    EventBus.getDefault().post(new CategoriesLoadedEvent());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    EventBus.getDefault().post(new CategoriesLoadedEvent());
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancelExpirationTimer() {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer = null;
        }
    }

    /** Reads the site's session reply: the portal url, the site, its data, the social login links and the map. */
    public void load(JSONObject reply) throws JSONException {
        url = reply.getString("url");
        sessionId = reply.optString("session", "");
        id = reply.optInt("id", 0);
        JSONObject jSite = reply.getJSONObject("site");
        site = new UserSite.Builder(jSite.optInt("id"), jSite.optString("name"))
                .key(jSite.optString("key"))
                .address(jSite.optString("address"))
                .timezone(jSite.optString("timezone"))
                .latitude(jSite.optDouble("latitude", 0))
                .longitude(jSite.optDouble("longitude", 0))
                .build();
        hotelDatas = strings(reply.optJSONObject("hotel"));
        oauthLinks = strings(reply.optJSONObject("oauth"));
        PortalEvents.getInstance().mapMode = reply.optInt("map_mode", 0);
        JSONObject jMap = reply.optJSONObject("map");
        if (jMap != null) {
            latNE = jMap.has("latNE") ? jMap.getDouble("latNE") : null;
            longNE = jMap.has("longNE") ? jMap.getDouble("longNE") : null;
            latSW = jMap.has("latSW") ? jMap.getDouble("latSW") : null;
            longSW = jMap.has("longSW") ? jMap.getDouble("longSW") : null;
            maskLocation = jMap.optBoolean("maskLocation", false);
        }
        if (reply.has("expires")) {
            cancelExpirationTimer();
            expirationTimer = new Timer();
            expirationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sessionId = "";
                }
            }, reply.getLong("expires") * 1000);
        }
    }

    private static Map<String, String> strings(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    private static RequestBody body(JSONObject json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /** Opens the portal on a session reply, or posts the server's error message (the login forms hear only of a failure). */
    static class SessionCallback implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            String message;
            try {
                ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                JSONObject reply = new JSONObject(responseBody.string());
                if (response.isSuccessful() && reply.has("url")) {
                    UserVisit visit = MainApp.getUser().getVisit();
                    visit.load(reply);
                    Intent intent = new Intent(MainApp.getContext(), PortalWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainApp.getContext().startActivity(intent);
                    return;
                }
                message = reply.optString("message", String.valueOf(response.code()));
            } catch (IOException | JSONException | NullPointerException e) {
                message = e.getMessage();
            }
            EventBus.getDefault().post(new LoadCompleteEvent(message));
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            EventBus.getDefault().post(new LoadCompleteEvent(t.getMessage()));
        }
    }

    public UserSite getSite() {
        return site;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<CategoryItem> getMapCategories() {
        return mapCategories;
    }
}
