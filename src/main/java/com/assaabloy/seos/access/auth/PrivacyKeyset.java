package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** The keyset a session is opened with: which key of the selected ADF it uses. */
public abstract class PrivacyKeyset {
    private final KeyNumber keyNumber;

    protected PrivacyKeyset(KeyNumber keyNumber) {
        this.keyNumber = keyNumber;
    }

    public KeyNumber keyNumber() {
        return keyNumber;
    }
}
