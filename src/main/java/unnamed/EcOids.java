/*
 * Builds a tree of object identifiers from three fixed roots, each field made by appending arcs
 * with branch to an earlier one. Interface fields initialise in textual order, and several are
 * produced by static init methods that first create further branches and then return the value to
 * keep. Each init method reads fields declared above its caller's field, so moving a declaration
 * so that it follows a field whose initialiser reads it leaves that field still null when read and
 * fails initialisation with a NullPointerException. The last field exists only to run
 * initDhSchemeFlags.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Object identifiers built from fixed arcs. Several identifiers are only
 * created while the interface initialises and are not kept in a field.
 */
public interface EcOids {

    ASN1ObjectIdentifier ansiX962Root = new ASN1ObjectIdentifier("1.2.840.10045");

    /**
     * branch appends the arc after a dot, so this is 1.2.840.10045.1 and the next field is
     * 1.2.840.10045.1.1.
     */
    ASN1ObjectIdentifier ansiX962KeyType = ansiX962Root.branch("1");
    ASN1ObjectIdentifier ansiX962PrimeField = ansiX962KeyType.branch("1");

    ASN1ObjectIdentifier ansiX962Characteristic = ansiX962KeyType.branch("2");
    /**
     * Runs after ansiX962Characteristic is set, since initAnsiX962Curves branches from it; the
     * kept value is 1.2.840.10045.1.2.3.2.
     */
    ASN1ObjectIdentifier ansiX962Curves = initAnsiX962Curves();
    ASN1ObjectIdentifier ansiX962Characteristic33 = ansiX962Characteristic.branch("3.3");
    ASN1ObjectIdentifier ansiX962Signatures =  ansiX962Root.branch("4");
    /**
     * Needs ansiX962Signatures from the line above; keeps 1.2.840.10045.2.
     */
    ASN1ObjectIdentifier ansiX962Hash = initAnsiX962Hash();
    ASN1ObjectIdentifier ansiX962SignatureAlgorithms = initAnsiX962SignatureAlgorithms();
    /**
     * Keeps 1.2.840.10045.3, so the next field becomes 1.2.840.10045.3.0.
     */
    ASN1ObjectIdentifier ansiX962Encodings = initAnsiX962Encodings();
    ASN1ObjectIdentifier ansiX962EllipticCurves = ansiX962Encodings.branch("0");
    /**
     * Must follow both ansiX962EllipticCurves and ansiX962Encodings, which its init method reads;
     * keeps 1.2.840.10045.3.1.
     */
    ASN1ObjectIdentifier ansiX962CurveParams = initAnsiX962CurveParams();

    ASN1ObjectIdentifier ansiX962PrimeCurves = ansiX962CurveParams.branch("1");
    /**
     * Reads ansiX962CurveParams and keeps 1.2.840.10045.3.1.7.
     */
    ASN1ObjectIdentifier ansiX962CurveFields = initAnsiX962CurveFields();

    /**
     * Starts a separate root unrelated to the arcs above.
     */
    ASN1ObjectIdentifier dsaAlgorithms = initDsaAlgorithms();

    ASN1ObjectIdentifier dhAlgorithms = initDhAlgorithms();
    /**
     * Depends on dhAlgorithms just above; keeps 1.2.840.10046.3.
     */
    ASN1ObjectIdentifier dhKeyAgreement = initDhKeyAgreement();
    /**
     * Keeps a fresh root 1.3.133.16.840.9.44 rather than a branch of dhKeyAgreement, after
     * creating eight branches of the latter.
     */
    ASN1ObjectIdentifier dhSchemes = initDhSchemes();
    ASN1ObjectIdentifier dhSchemeFlags = dhSchemes.branch("1");

    /**
     * Always true; declaring it after dhSchemeFlags lets initDhSchemeFlags read that field once it
     * is set.
     */
    boolean dhSchemeFlagsReady = initDhSchemeFlags();
    static ASN1ObjectIdentifier initAnsiX962Hash() {
        ansiX962Signatures.branch("1");
        return ansiX962Root.branch("2");
    }

    static ASN1ObjectIdentifier initAnsiX962CurveFields() {
        ansiX962CurveParams.branch("2");
        ansiX962CurveParams.branch("3");
        ansiX962CurveParams.branch("4");
        ansiX962CurveParams.branch("5");
        ansiX962CurveParams.branch("6");

        return ansiX962CurveParams.branch("7");
    }

    /**
     * Creates branches 1 through 20 under ansiX962EllipticCurves, then returns a branch of
     * ansiX962Encodings.
     */
    static ASN1ObjectIdentifier initAnsiX962CurveParams() {
        ansiX962EllipticCurves.branch("1");
        ansiX962EllipticCurves.branch("2");
        ansiX962EllipticCurves.branch("3");
        ansiX962EllipticCurves.branch("4");
        ansiX962EllipticCurves.branch("5");
        ansiX962EllipticCurves.branch("6");
        ansiX962EllipticCurves.branch("7");
        ansiX962EllipticCurves.branch("8");
        ansiX962EllipticCurves.branch("9");
        ansiX962EllipticCurves.branch("10");
        ansiX962EllipticCurves.branch("11");
        ansiX962EllipticCurves.branch("12");
        ansiX962EllipticCurves.branch("13");
        ansiX962EllipticCurves.branch("14");
        ansiX962EllipticCurves.branch("15");
        ansiX962EllipticCurves.branch("16");
        ansiX962EllipticCurves.branch("17");
        ansiX962EllipticCurves.branch("18");
        ansiX962EllipticCurves.branch("19");
        ansiX962EllipticCurves.branch("20");

        return ansiX962Encodings.branch("1");
    }

    static ASN1ObjectIdentifier initAnsiX962SignatureAlgorithms() {
        ansiX962Hash.branch("1");

        return ansiX962Signatures.branch("3");
    }

    static ASN1ObjectIdentifier initAnsiX962Encodings() {
        ansiX962SignatureAlgorithms.branch("1");
        ansiX962SignatureAlgorithms.branch("2");
        ansiX962SignatureAlgorithms.branch("3");
        ansiX962SignatureAlgorithms.branch("4");

        return ansiX962Root.branch("3");
    }


    static ASN1ObjectIdentifier initDhKeyAgreement() {
        dhAlgorithms.branch("2.1");

        return dhAlgorithms.branch("3");
    }

    /**
     * Reads dsaAlgorithms, so its field must be declared after that one.
     */
    static ASN1ObjectIdentifier initDhAlgorithms() {
        dsaAlgorithms.branch("2");
        dsaAlgorithms.branch("3");
        dsaAlgorithms.branch("16");

        return new ASN1ObjectIdentifier("1.2.840.10046");
    }

    static ASN1ObjectIdentifier initDsaAlgorithms() {
        new ASN1ObjectIdentifier("1.2.840.10040.4.1");
        new ASN1ObjectIdentifier("1.2.840.10040.4.3");

        return new ASN1ObjectIdentifier("1.3.133.16.840.63.0");
    }

    static ASN1ObjectIdentifier initAnsiX962Curves() {
        ansiX962Characteristic.branch("3.1");

        return ansiX962Characteristic.branch("3.2");
    }

    static ASN1ObjectIdentifier initDhSchemes() {
        dhKeyAgreement.branch("1");
        dhKeyAgreement.branch("2");
        dhKeyAgreement.branch("3");
        dhKeyAgreement.branch("4");
        dhKeyAgreement.branch("5");
        dhKeyAgreement.branch("6");
        dhKeyAgreement.branch("7");
        dhKeyAgreement.branch("8");

        return new ASN1ObjectIdentifier("1.3.133.16.840.9.44");
    }

    static boolean initDhSchemeFlags() {
        dhSchemeFlags.branch("1");
        dhSchemeFlags.branch("2");

        return true;    // creates the last identifiers during initialisation
    }
}
