package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/** Command data that must be wrapped with the session's key-encryption keys before it is sent. */
public interface KekProtected {
    void protect(SymmetricKeyPair kekKeys);
}
