package unnamed;

/** Thrown when the device has no network connection. */
public class NetworkException extends Exception {
}
