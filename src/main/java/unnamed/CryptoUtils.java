package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The framework's cryptography: SHA-256 hashing, the database key from the user's password
 * (PBKDF2), a per-install storage key, and AES-128 in counter mode for stored tokens and for the
 * lock session, where the counter (the IV) runs on across frames.
 */
public final class CryptoUtils {

    private static final SecureRandom random = new SecureRandom();

    private CryptoUtils() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        random.nextBytes(result);
        return result;
    }

    /**
     * 32 bytes from the password, salted with the app's package name; null if derivation fails.
     */
    public static byte[] deriveDatabaseKey(Context context, String password) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), toBytes(context.getPackageName()), 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            AppLogger.error(CryptoUtils.class, "deriveDatabaseKey", e);
            return null;
        }
    }

    /**
     * A random key made on first use and kept in the app's private preferences.
     */
    public static synchronized byte[] getStorageKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LocalDataStore.NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString("storage_key", null);
        if (stored == null) {
            stored = Base64.encodeToString(randomBytes(16), Base64.NO_WRAP);
            prefs.edit().putString("storage_key", stored).apply();
        }
        return Base64.decode(stored, Base64.NO_WRAP);
    }

    private static byte[] ctr(byte[] key, byte[] iv, byte[] data, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv, 0, 16));
            return cipher.doFinal(data, 0, length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Moves the counter past the blocks a frame used, so the next frame gets fresh key stream.
     */
    private static void advance(byte[] iv, int length) {
        long blocks = (length + 15) / 16;
        for (int i = 15; i >= 0 && blocks != 0; i--) {
            long sum = (iv[i] & 0xFF) + (blocks & 0xFF);
            iv[i] = (byte) sum;
            blocks = (blocks >>> 8) + (sum >>> 8);
        }
    }

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        return ctr(key, iv, data, data.length);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data, boolean copy) {
        return ctr(key, iv, data, data.length);
    }

    /**
     * Session form: the IV is the running counter and is advanced in place.
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data, int length) {
        byte[] result = ctr(key, iv, data, length);
        advance(iv, length);
        return result;
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data, int length) {
        return encrypt(key, iv, data, length);
    }

    /**
     * Proof for the lock that the key holder knows the pin: the first 16 bytes of
     * HMAC-SHA256(kPin, challenge || pin).
     */
    public static byte[] computeObtainKey(byte[] kPin, byte[] challenge, String pinCode) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(kPin, "HmacSHA256"));
            mac.update(challenge);
            mac.update(toBytes(pinCode == null ? "" : pinCode));
            return Arrays.copyOf(mac.doFinal(), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
