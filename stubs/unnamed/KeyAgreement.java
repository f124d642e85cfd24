package unnamed;

import org.bouncycastle.crypto.CipherParameters;

import java.math.BigInteger;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.crypto.BasicAgreement as EcdhAgreement implements
 * it: bcprov's interface also asks for getFieldSize, which that copy does not have.
 */
public interface KeyAgreement {
    void init(CipherParameters key);

    BigInteger calculateAgreement(CipherParameters pubKey);
}
