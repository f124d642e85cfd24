package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/** Data stored by an older SDK version could not be moved into the current store. */
public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, ApiException cause) {
        super(message, cause);
    }
}
