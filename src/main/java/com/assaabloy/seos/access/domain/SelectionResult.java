package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.apdu.ApduResult;

/** The answer to the SELECT that opened a session. */
public final class SelectionResult {
    private final byte[] data;

    public SelectionResult(ApduResult result) {
        this.data = result.getData();
    }

    public byte[] data() {
        return data.clone();
    }
}
