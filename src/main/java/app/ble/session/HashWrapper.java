package app.ble.session;

import unnamed.Digest;
import unnamed.Sha1Digest;
import unnamed.Sha256Digest;
import unnamed.Sha384Digest;
import unnamed.Sha512Digest;

public class HashWrapper extends HashBase {
    public Digest digest;
    public byte mode;

    public HashWrapper(byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                digest = new Sha1Digest();
                return;
            case 2:
                digest = new Sha256Digest();
                return;
            case 3:
                digest = new Sha384Digest();
                return;
            case 4:
                digest = new Sha512Digest();
                return;
            default:
                ProtocolException.fail((short) 3);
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
        return (byte) digest.getLength();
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
