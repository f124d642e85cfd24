package app.ble.session;

import javacard.security.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

public class HashWrapper extends CryptoEngine {
    public Digest digest;
    public byte mode;

    public HashWrapper(byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                digest = new SHA1Digest();
                return;
            case 2:
                digest = new SHA256Digest();
                return;
            case 3:
                digest = new SHA384Digest();
                return;
            case 4:
                digest = new SHA512Digest();
                return;
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
                return;
        }
    }

    @Override
    public void clear() {
        digest.reset();
    }

    @Override
    public byte getAlgorithm() {
        return mode;
    }

    @Override
    public byte getHashLength() {
        return (byte) digest.getDigestSize();
    }

    @Override
    public short transform(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        digest.update(in, inOffset, inLength);
        return (short) digest.doFinal(out, outOffset);
    }

    @Override
    public void update(byte[] in, short offset, short length) {
        digest.update(in, offset, length);
    }
}
