package com.mapbox.mapboxsdk.plugins.annotation;

/** Stand-in for the symbol click listener. */
public interface OnSymbolClickListener {
    boolean onAnnotationClick(Symbol symbol);
}
