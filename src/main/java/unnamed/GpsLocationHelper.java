/*
 * Gets the device position from the platform LocationManager, one request at a time. The manager
 * and listener are static and shared, so each new request first drops the previous one. request
 * checks the fine-location permission and picks GPS, falling back to the network provider. It then
 * registers a listener on the main looper. A negative interval marks a single fix, after which the
 * listener removes itself.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Finds the device's position. Without the location permission it asks for it under the caller's request
 * code (the answer comes back as LocationPermissionEvent); with location off it tells the callback.
 */
public class GpsLocationHelper {
    /**
     * Shared by all callers: starting any request replaces the one before it.
     */
    private static LocationManager locationManager;
    private static LocationListener listener;

    public interface GpsLocationCallback {
        void onLocationSearchStarted();

        void onProviderDisabled();

        void onLocationFound(double latitude, double longitude, float accuracy);
    }

    /** One position. */
    public static void requestLocation(GpsLocationCallback callback, boolean showProgress, Activity activity, int requestCode) {
        // An interval of -1 marks a single fix; onLocationChanged stops updates after the first
        // one.
        request(callback, activity, requestCode, -1);
    }

    /** A position every intervalMs until stop(). */
    public static void requestUpdates(GpsLocationCallback callback, boolean showProgress, Activity activity, long intervalMs) {
        // Request code 0 is the one used if the permission has to be asked for here.
        request(callback, activity, 0, intervalMs);
    }

    @SuppressLint("MissingPermission")
    private static void request(final GpsLocationCallback callback, Activity activity, int requestCode, long intervalMs) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Nothing is registered in this case. A position only comes from a later call once the
            // permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            return;
        }
        // The earlier listener is removed before its field is overwritten. Without this it would
        // keep receiving positions with no reference left to remove it.
        stop();
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred, the network provider is the fallback, and null means neither is
        // enabled.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            callback.onProviderDisabled();
            return;
        }
        callback.onLocationSearchStarted();
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Stopping before delivering lets the callback start a fresh request from inside
                // onLocationFound. Stopping after delivery would clear that new listener.
                if (intervalMs < 0)
                    stop();
                callback.onLocationFound(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onProviderDisabled();
            }
        };
        // Math.max turns the single-fix marker -1 into a minimum time of 0. The minimum distance
        // is 0, and callbacks run on the main thread.
        locationManager.requestLocationUpdates(provider, Math.max(intervalMs, 0), 0, listener, Looper.getMainLooper());
    }

    public static void stop() {
        // Safe to call repeatedly: the listener is cleared, so a second call removes nothing.
        if (locationManager != null && listener != null)
            locationManager.removeUpdates(listener);
        listener = null;
    }
}
