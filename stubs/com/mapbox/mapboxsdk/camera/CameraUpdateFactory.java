package com.mapbox.mapboxsdk.camera;

/** Stand-in for the Mapbox camera move factory. */
public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
