package com.mapbox.mapboxsdk.offline;

/** Stand-in for the Mapbox offline download error: reason and message. */
public class OfflineRegionError {
    private final String reason;
    private final String message;

    public OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
