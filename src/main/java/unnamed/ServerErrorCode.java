/*
 * Lists the ways a server call can fail, each with a numeric code.
 */
package unnamed;

/**
 * How a server call failed.
 */
public enum ServerErrorCode {
    TRServerErrorCodeAppError,
    TRServerErrorCodeTimeout,
    TRServerErrorCodeNetworkFailure,
    TRServerErrorCodeUnexpectedResponse,
    TRServerErrorCodeMissingHeaderField,
    TRServerErrorCodeMissingBodyField;

    public int getCode() {
        // Codes start at 1: TRServerErrorCodeAppError is 1 and TRServerErrorCodeMissingBodyField
        // is 6.
        return ordinal() + 1;
    }
}
