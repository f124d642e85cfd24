package unnamed;

import java.math.BigInteger;

public class ECPrivateKeyParameters extends AsymmetricKeyParameters {

    public BigInteger  d;

    public ECPrivateKeyParameters(
            BigInteger          d,
            ECDomainParameters  params)
    {
        super(true, params);

        // d is stored as given, with no range check in this class.
        this.d = d;
    }

    public BigInteger getD()
    {
        return d;
    }
}
