package unnamed;

import android.location.Location;

/** Keeps the last position found, for screens that search around the user later. */
public class LocationTracker {
    private static final LocationTracker INSTANCE = new LocationTracker();
    private Location lastLocation;

    public static LocationTracker getInstance() {
        return INSTANCE;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }
}
