package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** A session without privacy keys, using the given key number of the selected ADF. */
public final class DisabledPrivacyKeyset extends PrivacyKeyset {
    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        super(keyNumber);
    }
}
