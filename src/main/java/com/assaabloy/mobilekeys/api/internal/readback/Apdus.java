package com.assaabloy.mobilekeys.api.internal.readback;

import java.util.List;

/** A readback step (JSON): APDUs in hex, to run on the secure element or answered by it. */
public final class Apdus {
    private final String sessionId;
    private final List<String> readbackApdus;

    public Apdus(String sessionId, List<String> readbackApdus) {
        this.sessionId = sessionId;
        this.readbackApdus = readbackApdus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getReadbackApdus() {
        return readbackApdus;
    }
}
