package app.ble.session;

import java.math.BigInteger;
import java.security.SecureRandom;

import javacard.security.CryptoException;
import javacard.security.DSAKey;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAValidationParameters;

public class RsaKeyHolder extends BaseCardState implements DSAKey {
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

    public static KeyGenerationParameters generateKeyPair(short size, SecureRandom rand) {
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
                CryptoException.throwIt((short)1);
                break;
        }

        byte[] m = initialCRT.toByteArray();
        return new DSAKeyGenerationParameters(rand, new DSAParameters(p, q, d, new DSAValidationParameters(m, length)));
    }

    @Override
    public boolean isInitialized() {
        return this.pPart.isInitialized() && this.qPart.isInitialized() && this.dPart.isInitialized();
    }

    @Override
    public KeyGenerationParameters generateKey(SecureRandom random) {
        if(this.isInitialized()) {
            return new DSAKeyGenerationParameters(random, new DSAParameters(this.pPart.getInteger(), this.qPart.getInteger(), this.dPart.getInteger()));
        } else {
            return generateKeyPair(this.size, random);
        }
    }

    @Override
    public CipherParameters getResponse() {
        if (!this.isInitialized()) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }

        return new DSAKeyParameters(this.variant, new DSAParameters(this.pPart.getInteger(), this.qPart.getInteger(), this.dPart.getInteger()));
    }

    @Override
    public void setResponse(CipherParameters bV) {

        this.pPart.setInteger(((DSAKeyParameters)bV).getParameters().getP());
        this.qPart.setInteger(((DSAKeyParameters)bV).getParameters().getQ());
        this.dPart.setInteger(((DSAKeyParameters)bV).getParameters().getG());
    }

    @Override
    public void setP(byte[] value, short offset, short length) throws CryptoException {
        this.pPart.loadBytes(value, offset, length);
    }

    @Override
    public short getP(byte[] out, short offset) {
        return this.pPart.copyTo(out, offset);
    }

    @Override
    public void setQ(byte[] value, short offset, short length) throws CryptoException {
        this.qPart.loadBytes(value, offset, length);
    }

    @Override
    public short getQ(byte[] out, short offset) {
        return this.qPart.copyTo(out, offset);
    }

    @Override
    public void setG(byte[] value, short offset, short length) throws CryptoException {
        this.dPart.loadBytes(value, offset, length);
    }

    @Override
    public short getG(byte[] out, short offset) {
        return this.dPart.copyTo(out, offset);
    }

    @Override
    public void clearKey() {
        this.pPart.clear();
        this.qPart.clear();
        this.dPart.clear();
    }

    public RsaKeyHolder(DSAKeyParameters rsaKeyInfo) {
        this(rsaKeyInfo.isPrivate() ? (byte)8 : 7, (short) rsaKeyInfo.getParameters().getP().bitLength());
        this.setResponse(rsaKeyInfo);
    }
}
