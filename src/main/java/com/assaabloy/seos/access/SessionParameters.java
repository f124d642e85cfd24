/*
 * Bundles the SELECT a session starts with and the optional privacy keyset whose key number goes
 * into that SELECT's P2; the Builder is the only way to make one, and build passes on whatever was
 * set, null included.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.PrivacyKeyset;

/** What a session selects and with which keyset. */
public final class SessionParameters {
    private final Select selection;
    private final PrivacyKeyset privacyKeyset;

    private SessionParameters(Select selection, PrivacyKeyset privacyKeyset) {
        this.selection = selection;
        this.privacyKeyset = privacyKeyset;
    }

    public Select selection() {
        return selection;
    }

    public PrivacyKeyset privacyKeyset() {
        return privacyKeyset;
    }

    public static final class Builder {
        private Select selection;
        private PrivacyKeyset privacyKeyset;

        public Builder setSelection(Select selection) {
            this.selection = selection;
            return this;
        }

        /**
         * Leaving the keyset unset makes the session select with P2 = 0.
         */
        public Builder setPrivacyKeyset(PrivacyKeyset privacyKeyset) {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        public SessionParameters build() {
            return new SessionParameters(selection, privacyKeyset);
        }
    }
}
