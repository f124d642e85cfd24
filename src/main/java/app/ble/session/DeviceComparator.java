package app.ble.session;

import java.util.Comparator;

/** Orders devices nearest first: strongest filtered signal first. */
public final class DeviceComparator implements Comparator<ProximityDevice> {
    @Override
    public int compare(ProximityDevice first, ProximityDevice second) {
        return Integer.compare(second.getRssiTracker().getRssi(), first.getRssiTracker().getRssi());
    }
}
