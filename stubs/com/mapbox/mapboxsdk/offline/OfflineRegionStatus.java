package com.mapbox.mapboxsdk.offline;

/** Stand-in for the Mapbox offline download status. */
public class OfflineRegionStatus {
    /**
     * Fixed at zero, unlike Mapbox's live counts.
     */
    public long getCompletedResourceCount() { return 0; }
    public long getRequiredResourceCount() { return 0; }
    public long getCompletedResourceSize() { return 0; }
    public long getCompletedTileSize() { return 0; }
    public boolean isComplete() { return false; }
    public boolean isRequiredResourceCountPrecise() { return false; }
}
