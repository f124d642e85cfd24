package com.mapbox.mapboxsdk.maps;

/** Stand-in for the Mapbox map-ready callback. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
