package unnamed;

/** Thrown when the device has no registration to ask the server with. */
public class LocationException extends Exception {
}
