/*
 * Names each session timeout with a fixed numeric code, 1 through 4, read through the code field.
 */
package app.ble.session;

/** Which session timeout expired. */
public enum LinkError {
    CONNECTION_TIMEOUT(1),
    DISCONNECTION_TIMEOUT(2),
    APDU_TIMEOUT(3),
    FRAGMENT_TIMEOUT(4);

    public final int code;

    LinkError(int code) {
        this.code = code;
    }
}
