/*
 * SecureChannel4 seals stored data: the ciphertext does not start with the plaintext, and
 * decrypting gives the plaintext back. Changing one ciphertext bit makes decryption fail with
 * DATA_STORAGE_DECRYPTION_FAILED, the code CallbackDispatcher turns into VAULT_CORRUPT.
 */
package app.ble.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class SecureChannel4Test {

    @Test
    public void sealsStoredDataUnderTheDeviceKeyAndRejectsTamperedData() {
        SecureChannel4 channel = new SecureChannel4(new ZeroBlockProvider());
        byte[] secret = "secure element page".getBytes(StandardCharsets.UTF_8);

        // Encrypts the secret, with null as the second argument.
        EncryptedData sealed = channel.encrypt(secret, null);
        // Compares only the first secret.length bytes, since the ciphertext may be longer than the
        // plaintext.
        assertFalse(Arrays.equals(secret, Arrays.copyOf(sealed.getCiphertext(), secret.length)));
        assertArrayEquals(secret, channel.decrypt(sealed));

        byte[] tampered = sealed.getCiphertext();
        // Flips the lowest bit of the first ciphertext byte.
        tampered[0] ^= 1;
        try {
            // The IV is unchanged, so only the altered ciphertext can cause the failure.
            channel.decrypt(new EncryptedData(tampered, sealed.getIv(), null));
            fail("tampered data must not decrypt");
        } catch (ApiException e) {
            // The failure must use this code, since the callback layer maps it to VAULT_CORRUPT.
            assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
        }
    }
}
