/*
 * Builds SecureMessaging instances backed by SecureChannel3. One builds it from an established
 * session result, and the other passes the algorithms and a random bundle through.
 */
package app.ble.session;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;

/**
 * Factory class for SessionKey instantiation.
 *
 */
public final class SessionKeyFactory
{
    /**
     * Unpacks the result into the encryption algorithm, four keys from derivationResult() and the
     * send sequence counter. The argument order must match the SecureChannel3 constructor.
     */
    public static SecureMessaging fromResult(SessionEstablishmentResult sessionEstablishmentResult) {
        return new SecureChannel3(sessionEstablishmentResult.encryptionAlgorithm(),
                sessionEstablishmentResult.derivationResult().encryptionKey(),
                sessionEstablishmentResult.derivationResult().macKey(),
                sessionEstablishmentResult.derivationResult().kekEncryptionKey(),
                sessionEstablishmentResult.derivationResult().kekMacKey(),
                sessionEstablishmentResult.sendSequenceCounter());
    }

    /**
     * Passes all three arguments unchanged to SecureChannel3.create.
     */
    public static SecureMessaging create(
            EncryptionAlgorithm sessionEncryptionAlgorithm,
            HashAlgorithm sessionHashAlgorithm,
            RandomBundle randomBundle)
    {
        return SecureChannel3.create(sessionEncryptionAlgorithm, sessionHashAlgorithm, randomBundle);
    }
}
