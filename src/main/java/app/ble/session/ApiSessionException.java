package app.ble.session;

/** A request to the server that could not be made or was refused as a whole. */
public class ApiSessionException extends Exception {
    public ApiSessionException(String message) {
        super(message);
    }

    public ApiSessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
