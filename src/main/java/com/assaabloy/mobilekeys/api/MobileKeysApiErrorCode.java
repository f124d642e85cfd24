package com.assaabloy.mobilekeys.api;

/** The error codes that the mobile-keys API reports to the app. */
public enum MobileKeysApiErrorCode {
    INTERNAL_ERROR,
    SDK_BUSY,
    VAULT_CORRUPT,
    INVALID_INVITATION_CODE,
    ENDPOINT_NOT_SETUP,
    SECURE_ELEMENT_ERROR,
    SERVER_UNREACHABLE
}
