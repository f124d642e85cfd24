/*
 * SecureChannel backed by SecureRandom. wrap copies the message range and adds it to the
 * generator's seed, which supplements rather than replaces earlier seeding. unwrap overwrites the
 * given range with fresh random bytes.
 */
package app.ble.session;

import javacard.security.CryptoException;

import java.security.SecureRandom;

public class RandomSecureChannel extends SecureChannel {
    public SecureRandom random;

    public RandomSecureChannel() {
        super();
        this.random = new SecureRandom();
    }

    @Override
    public void wrap(byte[] buffer, short offset, short messageLength) {
        byte[] temp = new byte[messageLength];
        System.arraycopy(buffer, offset, temp, 0, messageLength);
        random.setSeed(temp);
    }

    @Override
    public void unwrap(byte[] buffer, short offset, short messageLength) throws CryptoException {
        byte[] temp = new byte[messageLength];
        random.nextBytes(temp);
        System.arraycopy(temp, 0, buffer, offset, messageLength);
    }
}
