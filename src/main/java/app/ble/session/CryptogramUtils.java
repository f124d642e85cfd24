package app.ble.session;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.InvalidCounterException;
import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

public final class CryptogramUtils {

    public static final int BLOCK_LENGTH = 8;
    public static final int DOUBLE_BLOCK_LENGTH = 16;
    public static final byte[] DEFAULT_VALUE_A = HexUtils.toBytes("");
    public static final byte[] DEFAULT_VALUE_B = HexUtils.toBytes("");

    /**
     * Creates, encrypts and signs a cryptogram using the provided keys and data.
     *
     * @param keys           the keys used to encrypt and sign the cryptogram
     * @param nonce          the first part of the cryptogram data
     * @param dataA          the second part of the cryptogram data
     * @param dataB          the third part of the cryptogram data
     * @return a data container containing the encrypted data followed by its truncated cmac
     */
    public static TlvEntry createCryptogram(SymmetricKeyPair keys, byte[] nonce, byte[] dataA, byte[] dataB) {
        byte[] decodedData = new FluentOutputStream()
                .write(nonce)
                .write(dataA)
                .write(dataB)
                .toByteArray();
        byte[] encrypted = keys.encryptionKey().encrypt(decodedData,
                new byte[keys.encryptionAlgorithm().blockSize()], false);
        byte[] cmac = ApduUtils.copyEightBytes(keys.macKey().cmac(encrypted));

        byte[] encoded = new FluentOutputStream()
                .write(encrypted)
                .write(cmac)
                .toByteArray();
        return new TlvEntry(TlvEntry.AUTH_TEMPLATE_TAG, encoded);
    }

    /**
     * Decrypts a cryptogram data from a response and verifies the cmac integrity.
     *
     * @param tlvData   the TLV-encoded response data
     * @param keyPair   the keys used to encrypt and sign the cryptogram
     * @return the decrypted cryptogram data
     */
    public static byte[] decryptResponse(byte[] tlvData, SymmetricKeyPair keyPair) {
        TagContainer container = TlvEntry.parseTlv(tlvData);

        if (!container.hasTag(TlvEntry.AUTH_TEMPLATE_TAG)) {
            throw new SeosException("Invalid response, expected response tag in the authentication template");
        }

        byte[] response = container.getTagData(TlvEntry.AUTH_TEMPLATE_TAG);

        // The last 8 bytes hold the truncated cmac of the encrypted data
        byte[] macData = Arrays.copyOf(response, response.length - 8);
        byte[] receivedMac = Arrays.copyOfRange(response, response.length - 8, response.length);
        byte[] calculatedMac = ApduUtils.copyEightBytes(keyPair.macKey().cmac(macData));

        ApduUtils.verifyMac(calculatedMac, receivedMac);

        byte[] data = Arrays.copyOf(response, response.length - 8);
        return keyPair.encryptionKey().decrypt(data,
                new byte[keyPair.encryptionAlgorithm().blockSize()], false);
    }

    public static byte[] decryptAndVerify(byte[] response, SymmetricKeyPair keys, byte[] expectedNonce, byte[] expectedDataA) {
        byte[] decryptedResponse = decryptResponse(response, keys);
        byte[] cardNonce = Arrays.copyOfRange(decryptedResponse, 0, BLOCK_LENGTH);
        byte[] cardCrypto = Arrays.copyOfRange(decryptedResponse, BLOCK_LENGTH, 2 * BLOCK_LENGTH);
        verifyEquals(cardNonce, expectedNonce, "");
        verifyEquals(cardCrypto, expectedDataA, "");
        return decryptedResponse;
    }

    public static byte[] generateRandom16(boolean disableRandomness) {
        return copyOrRandom(disableRandomness, DEFAULT_VALUE_A, DOUBLE_BLOCK_LENGTH);
    }

    public static byte[] generateRandom8(boolean disableRandomness) {
        return copyOrRandom(disableRandomness, DEFAULT_VALUE_B, BLOCK_LENGTH);
    }

    public static void verifyEquals(byte[] expected, byte[] actual, String errorField) {
        if (!Arrays.equals(expected, actual)) {
            throw new SeosException("Cryptogram data validation failed: " + errorField);
        }
    }

    public static byte[] copyOrRandom(boolean disableRandomness, byte[] defaultValue, int length) {
        if (disableRandomness) {
            return ArrayUtils.copy(defaultValue);
        } else {
            byte[] randomBytes = new byte[length];
            new SecureRandom().nextBytes(randomBytes);
            return randomBytes;
        }
    }

    public static byte[] decryptAndVerifyCounter(byte[] response, SymmetricKeyPair keys,
                                                 short expectedCounter, byte[] dataB) {
        byte[] decryptedResponse = decryptResponse(response, keys);
        byte[] cardToken = Arrays.copyOfRange(decryptedResponse, 0, BLOCK_LENGTH);
        byte[] cardData = Arrays.copyOfRange(decryptedResponse, BLOCK_LENGTH, 2 * BLOCK_LENGTH);
        verifyCryptogram(keys, cardToken, expectedCounter, "");
        verifyEquals(cardData, dataB, "");
        return decryptedResponse;
    }

    public static void verifyCryptogram(SymmetricKeyPair keyPair, byte[] cardToken,
                                        short expectedCounter, String errorField) {
        if (!Arrays.equals(cardToken, KeyDerivation.deriveKeys(keyPair, expectedCounter).getHeader())) {
            // The token may match another counter value, which is then reported
            short responseCounter = ByteBuffer.wrap(cardToken).getShort();
            if (Arrays.equals(cardToken, KeyDerivation.deriveKeys(keyPair, responseCounter).getHeader())) {
                throw new InvalidCounterException(responseCounter);
            } else {
                throw new SeosException("Cryptogram data validation failed: " + errorField);
            }
        }
    }

}
