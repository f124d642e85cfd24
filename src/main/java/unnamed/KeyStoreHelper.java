/*
 * Manages RSA key pairs in the Android Keystore and uses them to encrypt and decrypt short
 * strings. ensureKeyPair first asks containsKeyAlias, then creates the pair with
 * KeyGenParameterSpec on API 23 and later or with KeyPairGeneratorSpec on API 18 to 22. encrypt
 * takes the public key from the certificate of the entry that getPrivateKeyEntry returns, and
 * decrypt takes its private key. Both build their cipher through createCipher and exchange
 * ciphertext as Base64 without line breaks, so the output of encrypt is the input decrypt expects.
 * Failures come out as RuntimeException from encrypt and decrypt, and as null or false from the
 * lookup helpers.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

/**
 * This helper provides support for generating keys and encrypting/decrypting data using
 * the Android Keystore.
 */
public class KeyStoreHelper {

    /**
     * Returns at once when the alias already exists, so repeated calls keep the same key. On API
     * 23 and later the key is made without user authentication. Below API 18 neither branch runs
     * and no key is created.
     */
    public static void ensureKeyPair(Context context, String keyAlias)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {

        if (containsKeyAlias(keyAlias))
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            generateKeyPairWithAuth(keyAlias, false);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            generateLegacyKeyPair(context, keyAlias);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)              //JELLY_BEAN_MR2   18
    public static void generateLegacyKeyPair(Context context, String keyAlias)
            throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Generate a key pair for encryption
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The self-signed certificate is valid from now until one year later.
        end.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                .setAlias(keyAlias)
                .setSubject(new X500Principal("CN=" + keyAlias))
                .setSerialNumber(BigInteger.valueOf(Math.abs(keyAlias.hashCode())))
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        // With the "AndroidKeyStore" provider the pair is stored under the alias inside the device
        // keystore, so the KeyPair returned by generateKeyPair is not needed.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        kpg.initialize(spec);
        kpg.generateKeyPair();
    }

    /**
     * Generates an RSA key pair for encryption and decryption in the Android Keystore,
     * optionally requiring user authentication.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void generateKeyPairWithAuth(String keyAlias, boolean userAuthReq) {

        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            // Builds a 2048-bit key with public exponent F4 (65537). ECB mode and PKCS#1 padding
            // must match the transformation from createCipher, because keystore keys can only be
            // used with the modes and paddings they were created for.
            kpg.initialize(new KeyGenParameterSpec.Builder(keyAlias,
                    KeyProperties.PURPOSE_DECRYPT
                            | KeyProperties.PURPOSE_ENCRYPT
            )
                    .setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512)
                    .setUserAuthenticationRequired(userAuthReq)
                    .build());

            kpg.generateKeyPair();

        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            // Checked exceptions are wrapped so callers need not declare them.
            throw new RuntimeException(e);
        }
    }

    public static boolean containsKeyAlias(String keyAlias) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                // The keystore must be loaded before it can be queried. AndroidKeyStore takes no
                // input stream, so null is passed.
                ks.load(null);

                return ks.containsAlias(keyAlias);
            } catch (Exception ignored) {
                // A keystore error is treated as a missing alias.
                return false;
            }
        } else
            return false;
    }

    public static String decrypt(String keyAlias, String base64EncryptedString) {
        try {
            // When getPrivateKeyEntry returns null, this call throws NullPointerException, and the
            // catch below wraps it like any other failure.
            PrivateKey key = getPrivateKeyEntry(keyAlias).getPrivateKey();
            Cipher cipher = createCipher();
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Expects Base64 without line breaks, as encrypt produces.
            byte[] bytes = Base64.decode(base64EncryptedString, Base64.NO_WRAP);
            // The bytes are decoded with the platform default charset, the same default encrypt
            // uses in getBytes.
            return new String(cipher.doFinal(bytes));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encrypt(String keyAlias, String input) {
        try {
            // Encryption needs only the public key, which is read from the entry's certificate.
            PublicKey key = getPrivateKeyEntry(keyAlias).getCertificate().getPublicKey();
            Cipher cipher = createCipher();
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 with a 2048-bit key fits one block: at most 256 - 11 = 245 input bytes.
            return Base64.encodeToString(cipher.doFinal(input.getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when the alias is missing, when the entry is not a private key entry, or when
     * any exception occurs. Callers have to handle null.
     */
    public static KeyStore.PrivateKeyEntry getPrivateKeyEntry(String keyAlias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            // A null protection parameter is passed because Android Keystore entries carry no
            // password.
            KeyStore.Entry entry = ks.getEntry(keyAlias, null);
            if (entry == null) {
                String keystoreMessage = "No key found under alias: " + keyAlias;
                return null;
            }

            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {

                return null;
            }
            return (KeyStore.PrivateKeyEntry) entry;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * RSA cipher in ECB mode with PKCS#1 padding.
     * @return Cipher
     */
    public static Cipher createCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Builds the transformation "RSA/ECB/PKCS1Padding" from the keystore constants.
        return Cipher.getInstance(String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_RSA, KeyProperties.BLOCK_MODE_ECB, KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1));
    }
}
