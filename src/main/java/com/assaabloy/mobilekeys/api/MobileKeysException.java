/*
 * Carries an API error code and an optional error status object beside the usual message and
 * cause. Every constructor passes its values on to the four-argument one.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** A failed mobile-keys call, with the error code the app can act on. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;
    private final Object errorStatus;

    public MobileKeysException(MobileKeysApiErrorCode errorCode) {
        // The message is the code's enum name, for example "SDK_BUSY", and the status is null.
        this(errorCode.name(), errorCode, null, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        this(errorCode.name(), errorCode, cause, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, Object errorStatus) {
        // The message keeps the internal code's name, while the stored code is the API code that
        // the internal code maps to.
        this(errorCode.name(), errorCode.apiErrorCode(), cause, errorStatus);
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, Object errorStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    public Object getErrorStatus() {
        return errorStatus;
    }
}
