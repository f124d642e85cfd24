package com.assaabloy.mobilekeys.api;

/** A failed mobile-keys operation. */
public class MobileKeysException extends Exception {
    public MobileKeysException(String message) {
        super(message);
    }
}
