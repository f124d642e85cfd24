/*
 * Lifecycle calls only track onCreate and onDestroy. getMapAsync answers synchronously before
 * onCreate and through a post after it.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Mapbox map view: an empty view that hands out its map controller once created. */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap();
    private boolean created;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (created)
            post(() -> callback.onMapReady(map));
        else
            callback.onMapReady(map);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        created = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
