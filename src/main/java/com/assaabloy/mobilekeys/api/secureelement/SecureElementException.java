/*
 * Carries a secure-element failure and, when the applet answered with an error, its status word;
 * all three public constructors go through the private one, which sets whichever of cause and
 * status word was given.
 */
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.StatusWord;

/** A secure-element operation that failed, with the status word the applet answered when there is one. */
public class SecureElementException extends RuntimeException {
    private final StatusWord statusWord;

    public SecureElementException(String message) {
        this(message, null, null);
    }

    public SecureElementException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public SecureElementException(String message, StatusWord statusWord) {
        this(message, null, statusWord);
    }

    private SecureElementException(String message, Throwable cause, StatusWord statusWord) {
        super(message, cause);
        this.statusWord = statusWord;
    }

    /**
     * Null when the failure came from a cause or a plain message rather than an applet answer.
     */
    public StatusWord getStatusWord() {
        return statusWord;
    }
}
