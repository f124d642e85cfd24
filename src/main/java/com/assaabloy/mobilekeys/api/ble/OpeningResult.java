/*
 * Immutable holder built once per finished opening, pairing the outcome with the opening type and
 * the reader's raw status bytes.
 */
package com.assaabloy.mobilekeys.api.ble;

/** What a reader answered at the end of an opening. */
public class OpeningResult {
    private final OpeningStatus openingStatus;
    /**
     * Passed through unchecked, so it may be null or empty.
     */
    private final byte[] statusPayload;
    private final OpeningType openingType;

    public OpeningResult(OpeningStatus openingStatus, byte[] statusPayload, OpeningType openingType) {
        this.openingStatus = openingStatus;
        this.statusPayload = statusPayload;
        this.openingType = openingType;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    public byte[] getStatusPayload() {
        return statusPayload;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }
}
