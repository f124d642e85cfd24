package unnamed;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/** Ends a camera move of the list map: the map takes automatic selection back. */
public class CameraAnimationCallback implements MapboxMap.CancelableCallback {
    private final MapFragment2 fragment;

    public CameraAnimationCallback(MapFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        MapFragment2.setAutoSelectEnabled(fragment, true);
    }

    @Override
    public void onFinish() {
        MapFragment2.setAutoSelectEnabled(fragment, true);
    }
}
