/*
 * Pairs a numeric status code with an optional message, and judges success from the code alone.
 */
package app.ble.session;

public class ResponseStatus {
    public final String message;
    public final int statusCode;

    public ResponseStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean hasMessage() {
        String message = this.message;
        return (message == null || message.isEmpty()) ? false : true;
    }

    public boolean isSuccessful() {
        return isSuccessCode(this.statusCode);
    }

    public static boolean isSuccessCode(int code) {
        // Accepts just 200, 201, 202 and 204, so 203 or any 3xx code counts as unsuccessful.
        return code == 200 || code == 201 || code == 202 || code == 204;
    }
}
