package com.mapbox.mapboxsdk;

import android.content.Context;

/** Stand-in for the Mapbox map SDK's entry: keeps the access token it is given. */
public final class Mapbox {
    private static Mapbox instance;
    private final String accessToken;

    private Mapbox(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null || !String.valueOf(accessToken).equals(instance.accessToken))
            instance = new Mapbox(accessToken);
        return instance;
    }

    public static String getAccessToken() {
        return instance == null ? null : instance.accessToken;
    }
}
