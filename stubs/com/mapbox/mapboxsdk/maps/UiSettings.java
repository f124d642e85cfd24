package com.mapbox.mapboxsdk.maps;

/** Stand-in for the Mapbox map's UI settings: keeps what it is given. */
public final class UiSettings {
    public boolean compassEnabled = true;
    public boolean attributionEnabled = true;
    public boolean logoEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }
}
