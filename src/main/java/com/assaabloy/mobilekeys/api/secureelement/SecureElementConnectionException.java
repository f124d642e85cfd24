package com.assaabloy.mobilekeys.api.secureelement;

/** The secure element could not be reached. */
public class SecureElementConnectionException extends SecureElementException {
    public SecureElementConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
