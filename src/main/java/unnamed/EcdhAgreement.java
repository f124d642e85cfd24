/*
 * Computes an elliptic curve Diffie-Hellman shared value. init must receive private key parameters
 * before calculateAgreement; it rejects a peer key whose domain differs, multiplies the peer point
 * by d, and returns that point's x coordinate.
 */
package unnamed;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * Elliptic curve Diffie-Hellman agreement: multiplies the peer's public point
 * by the private value and returns the resulting coordinate.
 */
public class EcdhAgreement implements KeyAgreement
{
    public ECPrivateKeyParameters privateKeyParams;

    @Override
    public void init(CipherParameters key)
    {
        this.privateKeyParams = (ECPrivateKeyParameters)key;
    }

    @Override
    public BigInteger calculateAgreement(CipherParameters pubKey)
    {
        ECPublicKeyParameters pub = (ECPublicKeyParameters)pubKey;

        if (!pub.getParameters().equals(privateKeyParams.getParameters())) {
            throw new IllegalStateException("ECDH public key has wrong domain parameters");
        }

        // normalize converts the point to affine form so getXCoord returns the true x value rather
        // than a projective coordinate.
        ECPoint P = pub.getQ().multiply(this.privateKeyParams.getD()).normalize();

        // Infinity yields no coordinate, so it is rejected.
        if (P.isInfinity()) {
            throw new IllegalStateException("Infinity is not a valid agreement value for ECDH");
        }

        return P.getXCoord().toBigInteger();
    }
}
