package unnamed;

/**
 * Operations that the server enables by its API version.
 */
public enum FrameworkFeature {
    GeolocationSync,
    BeaconLogging
}
