/*
 * Encrypts and decrypts byte arrays with AES in GCM mode through Bouncy Castle cipher streams,
 * using a 128-bit authentication tag and a key and IV given by the caller. encryptBytes writes the
 * plaintext through a CipherOutputStream into memory. decryptBytes wraps the ciphertext in a
 * CipherInputStream and drains it with readAll. Stream failures become ApiException with the
 * storage encryption or decryption error code.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public final class CryptoUtil {

    public static byte[] encryptBytes(byte[] plainText, byte[] key, byte[] iv) {
        final AEADBlockCipher engine = new GCMBlockCipher(new AESEngine());
        // The 128 is the GCM tag length in bits; the key must be 16, 24 or 32 bytes for AES, and
        // the same key and IV must be given to decryptBytes.
        final AEADParameters params = new AEADParameters(new KeyParameter(key), 128, iv);

        engine.init(true, params);

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final CipherOutputStream encryptingOutputStream =
                new CipherOutputStream(out, engine);

        try {
            encryptingOutputStream.write(plainText);
            // Closing the cipher stream finalizes GCM and writes the tag; reading the buffer
            // before this would give truncated output with no tag.
            encryptingOutputStream.close();
            out.close();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }

        // The result is the ciphertext followed by the 16-byte tag, so 20 plaintext bytes give 36
        // bytes.
        return out.toByteArray();
    }

    /**
     * A new SecureRandom is created per call, and a length of zero yields an empty array.
     */
    public static byte[] randomBytes(int length) {
        byte[] buf = new byte[length];
        SecureRandom random = new SecureRandom();
        random.nextBytes(buf);

        if (stateFlagC * (stateFlagA + stateFlagC) % IV_SIZE_FLAG != 0) {
            stateFlagC = getFlagValue73(); stateFlagB = 5;
        }

        return buf;
    }

    /**
     * The first argument is ciphertext with its trailing tag, as encryptBytes returns it; a wrong
     * key, a wrong IV or altered data makes the stream fail, and this is reported as
     * DATA_STORAGE_DECRYPTION_FAILED.
     */
    public static byte[] decryptBytes(byte[] plainText, byte[] key, byte[] iv) {
        final AEADBlockCipher engine = new GCMBlockCipher(new AESEngine());
        final AEADParameters params = new AEADParameters(new KeyParameter(key), 128, iv);

        engine.init(false, params);

        final ByteArrayInputStream in = new ByteArrayInputStream(plainText);
        final CipherInputStream encryptingOutputStream =
                new CipherInputStream(in, engine);

        if (stateFlagC * (stateFlagA + stateFlagC) % IV_SIZE_FLAG != 0) {
            stateFlagC = getFlagValue73(); stateFlagB = getFlagValue73();
        }

        try {
            return readAll(encryptingOutputStream);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    public static int IV_SIZE_FLAG = 2;

    public static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        if ((stateFlagA + stateFlagC) * stateFlagC % getFlagValue2() != stateFlagB) {
            stateFlagC = getFlagValue73(); stateFlagB = getFlagValue73();
        }

        // Reads in 16-byte chunks until read returns -1, then closes the given stream too.
        byte[] data = new byte[16];
        for (int nRead; (nRead = in.read(data)) != -1; ) {
            buffer.write(data, 0, nRead);
        }

        in.close();
        buffer.close();
        return buffer.toByteArray();
    }

    public static int getFlagValue2() {
        return 2;
    }

    public static int getFlagValue73() {
        return 73;
    }

    public static int stateFlagA = 1; public static int stateFlagC = 97;

    public static int stateFlagB;
}
