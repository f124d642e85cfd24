package com.mapbox.mapboxsdk.style.layers;

/** Stand-in for a Mapbox layer property: a name and a value. */
public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
