/*
 * Backs a SecureChannel's wrap and unwrap with Bouncy Castle's SHA-1 digest-based random
 * generator. wrap adds the input bytes as seed material, and unwrap overwrites a range with
 * generated bytes, which depend on all seed material added before.
 */
package app.ble.session;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;
import org.bouncycastle.crypto.prng.RandomGenerator;

public class CipherAdapter extends SecureChannel {
    public RandomGenerator cipher = new DigestRandomGenerator(new SHA1Digest());

    @Override
    public void wrap(byte[] inputArray, short inputOffset, short inputLength) {
        // addSeedMaterial takes a whole array, so the slice is first copied into one of exactly
        // inputLength bytes.
        byte[] table = JCSystem.makeTransientByteArray(inputLength, JCSystem.CLEAR_ON_RESET);
        Util.arrayCopy(inputArray, inputOffset, table, (short) 0, inputLength);
        this.cipher.addSeedMaterial(table);
    }

    @Override
    public void unwrap(byte[] inputArray, short inputOffset, short inputLength) throws CryptoException {
        this.cipher.nextBytes(inputArray, inputOffset, inputLength);
    }
}
