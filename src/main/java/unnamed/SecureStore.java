/*
 * Stores strings in a private SharedPreferences file, encrypted with AES-256-CBC. The key is the
 * SHA-256 of the secret, and each value gets a fresh random 16-byte IV that is prepended to the
 * ciphertext. put, get and remove all look entries up through storedKey, so a name maps to the
 * same entry each time.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared preferences whose values are encrypted (AES-CBC, key from the SHA-256 of the given secret, a random IV
 * per value); with encryptKeys the keys are stored as their SHA-256 too.
 */
public class SecureStore {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;

    public SecureStore(Context context, String name, String secret, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A null secret is hashed as an empty string, so it does not throw. SHA-256 gives 32
        // bytes, which makes this an AES-256 key.
        this.key = new SecretKeySpec(sha256(secret == null ? "" : secret), "AES");
        this.encryptKeys = encryptKeys;
    }

    public void put(String name, String value) {
        try {
            // The IV is 16 bytes, the AES block size, and it is new for each put.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The stored layout is IV then ciphertext; "abc" pads to one 16-byte block, giving 32
            // bytes and 44 base64 characters.
            byte[] stored = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
            // apply writes asynchronously, but a following get already sees the new value in
            // memory.
            preferences.edit().putString(storedKey(name), Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            // Cipher setup failures are turned into unchecked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** The stored value, or null when there is none or it cannot be read with this secret. */
    public String get(String name) {
        String stored = preferences.getString(storedKey(name), null);
        if (stored == null)
            return null;
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read back as the IV; data shorter than that throws
            // IllegalArgumentException, which is caught below.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes, 0, 16));
            // Only the bytes after the IV are decrypted.
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public void remove(String name) {
        preferences.edit().remove(storedKey(name)).apply();
    }

    private String storedKey(String name) {
        // The hash is deterministic, so a name always reaches the same entry, but the stored keys
        // cannot be turned back into names.
        return encryptKeys ? Base64.encodeToString(sha256(name), Base64.NO_WRAP) : name;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
