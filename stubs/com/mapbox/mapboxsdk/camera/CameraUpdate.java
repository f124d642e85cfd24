package com.mapbox.mapboxsdk.camera;

/** Stand-in for a Mapbox camera move: the position to move to. */
public final class CameraUpdate {
    public final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
