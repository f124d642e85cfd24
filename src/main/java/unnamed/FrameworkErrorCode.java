/*
 * Lists the framework error codes. Each constant's numeric code is its ordinal, so Undefined is 0
 * and each code is the constant's position. getValue returns the same number as getCode, and
 * fromCode maps a number back by scanning all constants.
 */
package unnamed;

/**
 * The framework's error codes, carried by TRError and parcelled as their code.
 */
public enum FrameworkErrorCode {
    /**
     * Being first, Undefined has code 0. Inserting or reordering constants shifts the code of
     * every constant after the change.
     */
    TRFrameworkErrorUndefined,
    TRFrameworkErrorApiNotInitialized,
    TRFrameworkErrorAlreadyAuthorized,
    TRFrameworkErrorSyncActive,
    TRFrameworkErrorDeviceActive,
    TRFrameworkErrorOpenDeviceCardDataNotAccepted,
    TRFrameworkErrorDeviceCommunicationFailure,
    TRFrameworkErrorSyncFailure,
    TRFrameworkErrorDeviceConnectionFailure,
    TRFrameworkErrorDeviceCredentialsNotFound,
    TRFrameworkErrorDiscoveryCancelled,
    TRFrameworkErrorBTLENotSupported,
    TRFrameworkErrorBTLEOff,
    TRFrameworkErrorBTLEDisconnected,
    TRFrameworkErrorTimeValidationFailed,
    TRFrameworkErrorInvalidParam,
    TRFrameworkErrorInvalidApiCall,
    TRFrameworkErrorAuthorizationInvalidated,
    TRFrameworkErrorScanningTooFrequently,
    TRFrameworkErrorSerialNumberDisabled,
    TRFrameworkErrorInitFailureIncorrectPassword,
    TRFrameworkErrorIncorrectPinCode,
    TRFrameworkErrorPrivacyModeEnabled,
    TRFrameworkErrorBrokerLockout,
    TRFrameworkErrorBrokerMaintenanceRequired,
    TRFrameworkErrorServerTimeout,
    TRFrameworkErrorRemoteRtcUpdateDownloadFailed,
    TRFrameworkErrorUndefinedDeviceFailure,
    TRFrameworkErrorHostCommandNotSupported,
    TRFrameworkErrorUserCancelled,
    TRFrameworkErrorDeviceCommandPending,
    TRFrameworkErrorBadPin,
    TRFrameworkErrorLocationServicesDisabled,
    TRFrameworkErrorInsufficientLocationPermissions,
    TRFrameworkErrorLicenseNotFound,
    /**
     * The last of 36 constants, so it has code 35.
     */
    TRFrameworkErrorTransferNotAllowed;

    public int getCode() {
        return ordinal();
    }

    public int getValue() {
        return getCode();
    }

    /**
     * An unknown code reads as Undefined.
     */
    public static FrameworkErrorCode fromCode(int code) {
        // A linear scan: fromCode(2) gives TRFrameworkErrorAlreadyAuthorized, while fromCode(36)
        // or fromCode(-1) matches nothing and falls through to Undefined.
        for (FrameworkErrorCode c : values()) {
            if (c.getCode() == code) {
                return c;
            }
        }
        return TRFrameworkErrorUndefined;
    }
}
