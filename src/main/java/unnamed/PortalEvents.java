package unnamed;

import com.zenlatia.ui.PortalWebViewActivity;

import org.json.JSONObject;

/** Links the portal's web page to the portal activity and its screens: the callbacks each side registers. */
public class PortalEvents {
    private static final PortalEvents INSTANCE = new PortalEvents();

    /** Told the path the portal asks the map to show. */
    public interface OfflineCallback {
        void onOffline(JSONObject params);
    }

    public PortalWebViewActivity.VoidCallback backCallback;
    public PortalWebViewActivity.StringCallback linkCallback;
    public PortalWebViewActivity.JsonCallback locationCallback;
    public OfflineCallback offlineCallback;
    public PortalWebViewActivity.FragmentRequestListener fragmentRequestListener;
    // 0: the list map (MapFragment2); 1: the card map (MapFragment).
    public int mapMode = 0;

    public static PortalEvents getInstance() {
        return INSTANCE;
    }

    public int getMapMode() {
        return mapMode;
    }

    public void setFragmentRequestListener(PortalWebViewActivity.FragmentRequestListener listener) {
        fragmentRequestListener = listener;
        // A new portal activity has no map screen yet: the map callbacks of an earlier one's are dropped.
        locationCallback = null;
        offlineCallback = null;
    }

    public void registerBackCallback(PortalWebViewActivity.VoidCallback callback) {
        backCallback = callback;
    }

    public void registerStringCallback(PortalWebViewActivity.StringCallback callback) {
        linkCallback = callback;
    }

    public void setPoiListener(PortalWebViewActivity.JsonCallback listener) {
        locationCallback = listener;
    }

    public void setPathListener(PortalWebViewActivity.JsonResultCallback listener) {
        offlineCallback = listener == null ? null : listener::onCallback;
    }
}
