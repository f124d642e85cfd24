/*
 * Holds the private scalar d with its curve domain parameters; the true passed to the superclass
 * marks these parameters as private.
 */
package unnamed;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;

import java.math.BigInteger;

public class ECPrivateKeyParameters extends ECKeyParameters {

    public BigInteger  d;

    public ECPrivateKeyParameters(
            BigInteger          d,
            ECDomainParameters  params)
    {
        super(true, params);

        this.d = d;
    }

    public BigInteger getD()
    {
        return d;
    }
}
