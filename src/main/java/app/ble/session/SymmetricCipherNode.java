/*
 * Adapts a BerNode's block-cipher calls onto one javacardx Cipher made at construction, so each
 * node keeps its own key and mode between calls.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.Key;
import javacardx.crypto.Cipher;

/** Card-runtime cipher for the block algorithms; the work is done by jcardsim's javacardx.crypto.Cipher. */
public class SymmetricCipherNode extends BerNode {
    public final Cipher cipher;

    public SymmetricCipherNode(byte tag) {
        // The tag byte is the Java Card algorithm id, and false asks for a cipher without external
        // access.
        this.cipher = Cipher.getInstance(tag, false);
    }

    @Override
    public short decryptBlock(byte[] in, short inOffset, short length, byte[] out, short outOffset) throws CryptoException {
        // Continues the operation that setTag or transform started and returns the count of bytes
        // written. The cipher may hold some input back until a later call.
        return cipher.update(in, inOffset, length, out, outOffset);
    }

    @Override
    public short encryptBlock(byte[] in, short inOffset, short length, byte[] out, short outOffset) throws CryptoException {
        // Ends the operation with doFinal, after which the cipher is back in its post-init state
        // with the same key.
        return cipher.doFinal(in, inOffset, length, out, outOffset);
    }

    @Override
    public byte getTag() {
        return cipher.getAlgorithm();
    }

    @Override
    public void setTag(Key key, byte mode) throws CryptoException {
        cipher.init(key, mode);
    }

    @Override
    public void transform(Key key, byte mode, byte[] buffer, short offset, short length) throws CryptoException {
        cipher.init(key, mode, buffer, offset, length);
    }
}
