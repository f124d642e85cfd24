package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/** Stand-in for the Mapbox offline region definition: style, bounds, zoom range and pixel ratio. */
public class OfflineTilePyramidRegionDefinition {
    public final String styleUrl;
    public final LatLngBounds bounds;
    public final double minZoom, maxZoom;
    public final float pixelRatio;

    public OfflineTilePyramidRegionDefinition(String styleUrl, LatLngBounds bounds, double minZoom, double maxZoom, float pixelRatio) {
        this.styleUrl = styleUrl;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.pixelRatio = pixelRatio;
    }
}
