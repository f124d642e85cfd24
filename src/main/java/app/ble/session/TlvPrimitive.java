/*
 * Adapts a TlvHandler's MAC calls onto one Java Card Signature made at construction. Call
 * initialize or update first. Then append feeds data, and processBlock or verify takes the last
 * chunk and ends the pass.
 */
package app.ble.session;

import javacard.security.CryptoException;
import javacard.security.Key;
import javacard.security.Signature;

/** Card-runtime MAC for the block algorithms; the work is done by jcardsim's javacard.security.Signature. */
public class TlvPrimitive extends TlvHandler {
    public final Signature signature;

    public TlvPrimitive(byte tag) {
        this.signature = Signature.getInstance(tag, false);
    }

    @Override
    public void update(Key crypto, byte mode, byte[] input, short offset, short length) throws CryptoException {
        // Initializes the signature with the key and mode plus algorithm-specific bytes taken from
        // input, such as an IV.
        signature.init(crypto, mode, input, offset, length);
    }

    @Override
    public void append(byte[] data, short offset, short length) throws CryptoException {
        signature.update(data, offset, length);
    }

    @Override
    public boolean verify(byte[] input, short offset, short length, byte[] sig, short sigOffset, short sigLength) throws CryptoException {
        return signature.verify(input, offset, length, sig, sigOffset, sigLength);
    }

    @Override
    public void initialize(Key crypto, byte mode) throws CryptoException {
        signature.init(crypto, mode);
    }

    @Override
    public short processBlock(byte[] input, short offset, short length, byte[] output, short outOffset) throws CryptoException {
        // Signs the last chunk, writes the MAC to output and returns its length. The signature
        // then stays ready for another pass with the same key.
        return signature.sign(input, offset, length, output, outOffset);
    }

    @Override
    public short getOutputLength() throws CryptoException {
        return signature.getLength();
    }

    @Override
    public byte getState() {
        return signature.getAlgorithm();
    }
}
