package com.assaabloy.seos.access;

/** A session with the Seos applet could not be opened or selected. */
public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
