package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** The keyset of a Seos applet that holds no keys yet (before its endpoint is set up). */
public final class GenesisPrivacyKeyset extends PrivacyKeyset {
    public GenesisPrivacyKeyset() {
        super(KeyNumber.KEY_0);
    }
}
