package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

/**
 * Represents the response from a reader, consisting of a status code
 * and optional payload data.
 */
public class OpeningResponse {

    public final byte       status;
    public final byte[]     data;
    public final OpeningStatus openingStatus;

    /**
     * Parses a full response buffer. The first byte is treated as the
     * status code; the remaining bytes are the payload.
     */
    public OpeningResponse(byte[] responseBuffer) {
        this.status        = extractStatus(responseBuffer);
        this.data          = extractData(responseBuffer);
        this.openingStatus = toOpeningStatus(status);
    }


    /**
     * Creates a response from a raw status byte with no payload data.
     */
    public OpeningResponse(byte status) {
        this.status        = status;
        this.data          = null;
        this.openingStatus = toOpeningStatus(status);
    }

    /**
     * Returns the raw status byte.
     */
    public byte getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returns {@code true} if the status is in the range 4–6, which all map to
     * {@link OpeningStatus#TIMED_OUT}.
     */
    public boolean isRetryableStatus() {
        return status <= 6 && status >= 4;
    }

    public OpeningStatus getOpeningStatus() {
        return openingStatus;
    }

    private byte extractStatus(byte[] buffer) {
        return (buffer != null && buffer.length > 0) ? buffer[0] : -1;
    }

    private byte[] extractData(byte[] buffer) {
        if (buffer == null || buffer.length <= 1) {
            return new byte[0];
        }
        byte[] dataOnly = new byte[buffer.length - 1];
        System.arraycopy(buffer, 1, dataOnly, 0, dataOnly.length);
        return dataOnly;
    }

    private OpeningStatus toOpeningStatus(byte statusByte) {
        switch (statusByte) {
            case 1:
                return OpeningStatus.SUCCESS;
            case 2:
                return OpeningStatus.REJECTED;
            case 3:
                return OpeningStatus.READER_ANTI_PASSBACK;
            case 4:
            case 5:
            case 6:
                return OpeningStatus.TIMED_OUT;
            case 7:
            default:
                return OpeningStatus.READER_FAILURE;
        }
    }
}
