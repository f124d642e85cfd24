package com.oblevex.justinmobile.sdk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Salto door vendor's mobile-key SDK (its maker's, neither in the tree nor served: only its R
 * class remains), with a stand-in of the lock the phone is held to. Opening presents a key to the lock in reach:
 * the lock sends a fresh challenge, the phone answers with the key's proof (HMAC-SHA256 of the challenge, keyed
 * by the key), and the lock opens when the proof is that of a key it was given. The listener is told on a worker
 * thread, as a radio exchange ends.
 */
public class MobileKeySdk {
    public static final int ERROR_NO_LOCK = 1;
    public static final int ERROR_KEY_REFUSED = 2;

    /** The lock the phone is held to, or null: set by whoever stands in for the door. */
    public static Lock lockInReach;

    public interface OpenListener {
        void onOpened();

        void onError(int error);
    }

    public static void open(String key, OpenListener listener) {
        new Thread(() -> {
            Lock lock = lockInReach;
            if (lock == null) {
                listener.onError(ERROR_NO_LOCK);
                return;
            }
            byte[] challenge = lock.challenge();
            if (lock.answer(proof(key, challenge)))
                listener.onOpened();
            else
                listener.onError(ERROR_KEY_REFUSED);
        }).start();
    }

    static byte[] proof(String key, byte[] challenge) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(challenge);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A lock that opens for the keys it was given; it counts its openings. */
    public static class Lock {
        private final List<String> keys;
        private final SecureRandom random = new SecureRandom();
        private byte[] challenge;
        public int opened;

        public Lock(String... keys) {
            this.keys = Arrays.asList(keys);
        }

        synchronized byte[] challenge() {
            challenge = new byte[16];
            random.nextBytes(challenge);
            return challenge;
        }

        synchronized boolean answer(byte[] proof) {
            for (String key : keys) {
                if (challenge != null && MessageDigest.isEqual(proof(key, challenge), proof)) {
                    challenge = null;
                    opened++;
                    return true;
                }
            }
            challenge = null;
            return false;
        }
    }
}
