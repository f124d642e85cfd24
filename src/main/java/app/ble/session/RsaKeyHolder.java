package app.ble.session;

import java.math.BigInteger;
import java.security.SecureRandom;

import unnamed.IndexedBytes;
import unnamed.KeyGenParams;
import unnamed.KeyInfo;
import unnamed.RsaKeyGenParams;
import unnamed.RsaKeyInfo;
import unnamed.RsaParams;

public class RsaKeyHolder extends BaseCardState implements Writable {
    public BerBuffer pPart;
    public BerBuffer qPart;
    public BerBuffer dPart;
    public boolean variant;

    public RsaKeyHolder(byte typeCode, short size) {
        this.pPart = new BerBuffer();
        this.qPart = new BerBuffer();
        this.dPart = new BerBuffer();
        this.size = size;
        this.typeCode = typeCode;
    }

    public static KeyGenParams generateKeyPair(short size, SecureRandom rand) {
        BigInteger p = null;
        BigInteger q = null;
        BigInteger d = null;
        BigInteger initialCRT = null;
        int length = 0;
        switch(size)
        {
            case 512:
                length = 123;
                p = new BigInteger("", 16);
                q = new BigInteger("", 16);
                d = new BigInteger("", 16);
                initialCRT = new BigInteger("", 16);
                break;

            case 768:
                length = 263;
                p = new BigInteger("", 16);
                q = new BigInteger("", 16);
                d = new BigInteger("", 16);
                initialCRT = new BigInteger("", 16);
                break;

            case 1024:
                length = 92;
                p = new BigInteger("", 16);
                q = new BigInteger("", 16);
                d = new BigInteger("", 16);
                initialCRT = new BigInteger("", 16);
                break;

            default:
                KeyOperationException.raise((short)1);
                break;
        }

        byte[] m = initialCRT.toByteArray();
        return new RsaKeyGenParams(rand, new RsaParams(p, q, d, new IndexedBytes(m, length)));
    }

    @Override
    public boolean isInitialized() {
        return this.pPart.hasValue() && this.qPart.hasValue() && this.dPart.hasValue();
    }

    @Override
    public KeyGenParams getKeyGenParams(SecureRandom random) {
        if(this.isInitialized()) {
            return new RsaKeyGenParams(random, new RsaParams(this.pPart.toBigInteger(), this.qPart.toBigInteger(), this.dPart.toBigInteger()));
        } else {
            return generateKeyPair(this.size, random);
        }
    }

    @Override
    public KeyInfo getKeyInfo() {
        if (!this.isInitialized()) {
            KeyOperationException.raise((short) 2);
        }

        return new RsaKeyInfo(this.variant, new RsaParams(this.pPart.toBigInteger(), this.qPart.toBigInteger(), this.dPart.toBigInteger()));
    }

    @Override
    public void setKeyInfo(KeyInfo bV) {

        this.pPart.setFromBigInteger(((RsaKeyInfo)bV).getParams().getP());
        this.qPart.setFromBigInteger(((RsaKeyInfo)bV).getParams().getQ());
        this.dPart.setFromBigInteger(((RsaKeyInfo)bV).getParams().getD());
    }

    @Override
    public void setP(byte[] value, short offset, short length) throws KeyOperationException {
        this.pPart.setFromBytes(value, offset, length);
    }

    @Override
    public short getP(byte[] out, short offset) {
        return this.pPart.copyTo(out, offset);
    }

    @Override
    public void setQ(byte[] value, short offset, short length) throws KeyOperationException {
        this.qPart.setFromBytes(value, offset, length);
    }

    @Override
    public short getQ(byte[] out, short offset) {
        return this.qPart.copyTo(out, offset);
    }

    @Override
    public void setD(byte[] value, short offset, short length) throws KeyOperationException {
        this.dPart.setFromBytes(value, offset, length);
    }

    @Override
    public short getD(byte[] out, short offset) {
        return this.dPart.copyTo(out, offset);
    }

    @Override
    public void clearKey() {
        this.pPart.erase();
        this.qPart.erase();
        this.dPart.erase();
    }

    public RsaKeyHolder(RsaKeyInfo rsaKeyInfo) {
        this(rsaKeyInfo.isLong() ? (byte)8 : 7, (short) rsaKeyInfo.getParams().getP().bitLength());
        this.setKeyInfo(rsaKeyInfo);
    }
}
