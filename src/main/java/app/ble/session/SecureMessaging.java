package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/** Secure messaging of an authenticated Seos session: encrypts and MACs commands, checks and decrypts answers. */
public interface SecureMessaging {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    /** The MAC of a command's header and data. */
    byte[] protectCommand(byte[] header, byte[] commandData);

    /** The MAC an answer must carry. */
    byte[] protectResponse(byte[] data);

    TagList secureApdu(ApduCommand apdu, byte[] content, Byte lenExp);

    void verifyResponse(TagList tags, StatusWord sw);

    void setKeyPair(SymmetricKeyPair keys);

    void protectWithKek(KekProtected kekProtected);

    void reset();

    SessionEstablishmentResult getEstablishmentResult();
}
