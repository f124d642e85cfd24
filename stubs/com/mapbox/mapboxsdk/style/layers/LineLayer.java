package com.mapbox.mapboxsdk.style.layers;

/** Stand-in for a Mapbox line layer drawn from a source. */
public class LineLayer extends Layer {
    public final String sourceId;

    public LineLayer(String id, String sourceId) {
        super(id);
        this.sourceId = sourceId;
    }
}
