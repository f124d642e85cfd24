package com.mapbox.mapboxsdk.offline;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Mapbox offline manager: keeps the regions it is asked to create. */
public class OfflineManager {
    private static OfflineManager instance;
    public final List<OfflineRegion> regions = new ArrayList<>();

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null)
            instance = new OfflineManager();
        return instance;
    }

    /**
     * Calls back at once on the caller's thread, whereas Mapbox creates the region asynchronously.
     */
    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, CreateOfflineRegionCallback callback) {
        OfflineRegion region = new OfflineRegion(definition, metadata);
        regions.add(region);
        callback.onCreate(region);
    }
}
