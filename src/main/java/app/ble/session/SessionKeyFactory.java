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
    public static SecureChannel fromResult(SessionEstablishmentResult sessionEstablishmentResult) {
        return new SessionSecureChannel(sessionEstablishmentResult.encryptionAlgorithm(),
                sessionEstablishmentResult.derivationResult().encryptionKey(),
                sessionEstablishmentResult.derivationResult().macKey(),
                sessionEstablishmentResult.derivationResult().kekEncryptionKey(),
                sessionEstablishmentResult.derivationResult().kekMacKey(),
                sessionEstablishmentResult.sendSequenceCounter());
    }

    public static SecureChannel create(
            EncryptionAlgorithm sessionEncryptionAlgorithm,
            HashAlgorithm sessionHashAlgorithm,
            RandomBundle randomBundle)
    {
        return SessionSecureChannel.create(sessionEncryptionAlgorithm, sessionHashAlgorithm, randomBundle);
    }
}
