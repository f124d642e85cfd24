package com.assaabloy.seos.access.util;

/** A secure-messaging counter that does not match the expected one. */
public class InvalidCounterException extends SeosException {
    public InvalidCounterException(short counter) {
        super("Invalid counter: " + counter);
    }
}
