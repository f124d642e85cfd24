/*
 * The box is the plain minimum and maximum of the included points, and build needs at least two
 * include calls, with duplicates counted.
 */
package com.mapbox.mapboxsdk.geometry;

/** Stand-in for the Mapbox map SDK's bounds: the box around the positions included. */
public class LatLngBounds {
    public final double latNorth, lonEast, latSouth, lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public LatLng getCenter() {
        return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2);
    }

    public static class Builder {
        private double north = -90, south = 90, east = -180, west = 180;
        private int count;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            count++;
            return this;
        }

        public LatLngBounds build() {
            if (count < 2)
                throw new IllegalStateException("Cannot create a LatLngBounds from less than 2 points");
            return new LatLngBounds(north, east, south, west);
        }
    }
}
