/*
 * Coordinates are stored unchecked, unlike Mapbox, which rejects an out-of-range latitude.
 */
package com.mapbox.mapboxsdk.geometry;

/** Stand-in for the Mapbox map SDK's position. */
public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
