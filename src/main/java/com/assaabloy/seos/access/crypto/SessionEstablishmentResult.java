/*
 * Bundles the cipher, the derived keys and the initial send sequence counter of an authenticated
 * session; the counter array is copied on the way in and on the way out, so no caller can change
 * the stored counter.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

/** What an authenticated session was set up with: its cipher, its keys and its initial send sequence counter. */
public final class SessionEstablishmentResult {
    private final EncryptionAlgorithm encryptionAlgorithm;
    private final KeyDerivationResult derivationResult;
    private final byte[] sendSequenceCounter;

    public SessionEstablishmentResult(EncryptionAlgorithm encryptionAlgorithm, KeyDerivationResult derivationResult,
                                      byte[] sendSequenceCounter) {
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.derivationResult = derivationResult;
        // A null counter stays null, since ArrayUtils.copy passes null through.
        this.sendSequenceCounter = ArrayUtils.copy(sendSequenceCounter);
    }

    public EncryptionAlgorithm encryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public KeyDerivationResult derivationResult() {
        return derivationResult;
    }

    public byte[] sendSequenceCounter() {
        // Each call returns a fresh copy; callers that advance the counter must keep their own
        // array.
        return ArrayUtils.copy(sendSequenceCounter);
    }
}
