package unnamed;

/**
 * Which beacons discovery logs: none, every one, or the first of each device.
 */
public enum BeaconLoggingMode {
    Off,
    All,
    First
}
