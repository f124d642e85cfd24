package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for a Mapbox offline region. There is no map tile service here: activating the download reports
 * an error to the observer.
 */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public final OfflineTilePyramidRegionDefinition definition;
    public final byte[] metadata;
    private OfflineRegionObserver observer;
    private int state = STATE_INACTIVE;

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    OfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.definition = definition;
        this.metadata = metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
        if (state == STATE_ACTIVE)
            fail();
    }

    /**
     * Activating reports an error at once, whereas in Mapbox an active region downloads and
     * reports progress through onStatusChanged.
     */
    public void setDownloadState(int state) {
        this.state = state;
        if (state == STATE_ACTIVE && observer != null)
            fail();
    }

    private void fail() {
        observer.onError(new OfflineRegionError("OTHER", "No map tile service available"));
    }
}
