/*
 * Maps each internal failure code onto the smaller set of error codes the app sees, fixed per
 * constant at construction, and turns an HTTP status from the server into one of these codes.
 * Several internal codes share INTERNAL_ERROR, so the app cannot tell them apart.
 */
package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/** Error codes inside the SDK; each one is reported to the app as its API error code. */
public enum InternalErrorCode {
    UNKNOWN_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    INTERNAL_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    UNKNOWN_INVITATION_CODE(MobileKeysApiErrorCode.INVALID_INVITATION_CODE),
    ENDPOINT_NOT_SETUP(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP),
    ENDPOINT_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_ENCRYPTION_FAILED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    /**
     * Of the two storage failures, only decryption is reported as a corrupt vault; encryption
     * failure stays INTERNAL_ERROR.
     */
    DATA_STORAGE_DECRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    API_SESSION_CLOSED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    SECURE_ELEMENT_ERROR(MobileKeysApiErrorCode.SECURE_ELEMENT_ERROR),
    SDK_BUSY(MobileKeysApiErrorCode.SDK_BUSY),
    SERVER_COMMUNICATION_FAILED(MobileKeysApiErrorCode.SERVER_UNREACHABLE);

    private final MobileKeysApiErrorCode apiErrorCode;

    InternalErrorCode(MobileKeysApiErrorCode apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public MobileKeysApiErrorCode apiErrorCode() {
        return apiErrorCode;
    }

    /** The code for an HTTP status the server answered with. */
    public static InternalErrorCode fromStatusCode(int statusCode) {
        // 400 and 404 both mean the invitation code was not recognised; any status not listed, 500
        // for example, falls to UNKNOWN_ERROR, which the app sees as INTERNAL_ERROR.
        switch (statusCode) {
            case 400:
            case 404:
                return UNKNOWN_INVITATION_CODE;
            case 503:
                return SERVER_COMMUNICATION_FAILED;
            default:
                return UNKNOWN_ERROR;
        }
    }
}
