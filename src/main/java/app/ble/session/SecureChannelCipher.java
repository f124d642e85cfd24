package app.ble.session;

import com.licel.jcardsim.bouncycastle.crypto.BasicAgreement;
import com.licel.jcardsim.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import com.licel.jcardsim.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import com.licel.jcardsim.bouncycastle.crypto.digests.SHA1Digest;
import com.licel.jcardsim.bouncycastle.crypto.params.ECKeyParameters;
import com.licel.jcardsim.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;
import com.licel.jcardsim.crypto.ECPrivateKeyImpl;
import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.KeyAgreement;
import javacard.security.PrivateKey;

public class SecureChannelCipher extends KeyAgreement {
    public ECPrivateKeyImpl peerKeyInfo;
    public byte mode;
    public BasicAgreement keyDerivation;
    public SHA1Digest macDigest;
    public boolean skipHashing = false;

    public SecureChannelCipher(byte mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                keyDerivation = new ECDHBasicAgreement();
                break;
            case 2:
                keyDerivation = new ECDHCBasicAgreement();
                break;
            case 3:
                keyDerivation = new ECDHBasicAgreement();
                skipHashing = true;
                break;
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
                break;
        }
        macDigest = new SHA1Digest();
    }

    @Override
    public void init(PrivateKey peerKey) throws CryptoException {
        if (peerKey == null) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        if (!(peerKey instanceof ECPrivateKeyImpl)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        keyDerivation.init(((ECPrivateKeyImpl) peerKey).getParameters());
        peerKeyInfo = (ECPrivateKeyImpl) peerKey;
    }

    @Override
    public short generateSecret(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) throws CryptoException {
        byte[] sharedkey = new byte[inLength];
        Util.arrayCopyNonAtomic(in, inOffset, sharedkey, (short) 0, inLength);
        ECPublicKeyParameters input = new ECPublicKeyParameters(((ECKeyParameters) (peerKeyInfo.getParameters())).getParameters().getCurve().decodePoint(sharedkey), ((ECKeyParameters) (peerKeyInfo.getParameters())).getParameters());
        byte[] keyMaterial = BigIntegers.asUnsignedByteArray(32, keyDerivation.calculateAgreement(input));
        byte[] transform;
        if (skipHashing) {
            transform = keyMaterial;
        } else {
            transform = new byte[20];
            macDigest.update(keyMaterial, 0, keyMaterial.length);
            macDigest.doFinal(transform, 0);
        }
        Util.arrayCopyNonAtomic(transform, (short) 0, out, outOffset, (short) transform.length);
        return (short) transform.length;
    }

    @Override
    public byte getAlgorithm() {
        return mode;
    }
}
