/*
 * Private DSA key type that also takes input in chunks: processChunk feeds data, and finishChunk
 * completes it and returns a short.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.DSAKey;
import javacard.security.PrivateKey;

public interface CryptoChannel extends PrivateKey, DSAKey {
    void processChunk(byte[] input, short length, short mode) throws CryptoException;

    short finishChunk(byte[] inputBuffer, short headerFlags) throws CryptoException;
}
