package com.assaabloy.mobilekeys.api;

/** The transport to a reader failed. */
public class SeosResourceException extends RuntimeException {
    public SeosResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
