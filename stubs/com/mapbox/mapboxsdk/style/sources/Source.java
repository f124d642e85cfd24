package com.mapbox.mapboxsdk.style.sources;

/** Stand-in for a Mapbox style source. */
public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
