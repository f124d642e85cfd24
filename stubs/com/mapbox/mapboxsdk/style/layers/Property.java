package com.mapbox.mapboxsdk.style.layers;

/** Stand-in for the Mapbox layer property constants used. */
public final class Property {
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
    public static final String LINE_CAP_ROUND = "round";
    public static final String LINE_JOIN_MITER = "miter";
}
