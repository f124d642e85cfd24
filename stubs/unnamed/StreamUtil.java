package unnamed;

/**
 * Stand-in for BouncyCastle's org.bouncycastle.asn1.StreamUtil, a class bcprov keeps
 * package-private.
 */
public class StreamUtil {

    /**
     * Number of octets of a definite length field for the given content length: one, plus the
     * length's own octets when it is over 127.
     */
    public static int calculateBodyLength(int length) {
        int count = 1;
        if (length > 127) {
            int size = 1;
            int val = length;
            while ((val >>>= 8) != 0) {
                size++;
            }
            count += size;
        }
        return count;
    }
}
