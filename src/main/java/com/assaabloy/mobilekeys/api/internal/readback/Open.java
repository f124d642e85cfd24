package com.assaabloy.mobilekeys.api.internal.readback;

/** Opens a readback exchange (JSON): the key's session and reader ids. */
public final class Open {
    private final String sessionId;
    private final String readerId;

    public Open(String sessionId, String readerId) {
        this.sessionId = sessionId;
        this.readerId = readerId;
    }
}
