package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** Stand-in for the Mapbox annotation plugin's symbol options. */
public class SymbolOptions {
    private LatLng latLng;
    private String iconImage;
    private Float[] iconOffset;
    private String textField;
    private Float iconSize;

    public SymbolOptions withLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public SymbolOptions withIconImage(String iconImage) {
        this.iconImage = iconImage;
        return this;
    }

    public SymbolOptions withIconOffset(Float[] iconOffset) {
        this.iconOffset = iconOffset;
        return this;
    }

    public SymbolOptions withTextField(String textField) {
        this.textField = textField;
        return this;
    }

    public SymbolOptions withIconSize(Float iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getTextField() {
        return textField;
    }
}
