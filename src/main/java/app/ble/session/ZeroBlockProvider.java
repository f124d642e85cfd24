/*
 * Subclass of CtsCipher whose resetState does nothing and whose getDeviceKey returns a new 16-byte
 * array on each call.
 */
package app.ble.session;

public class ZeroBlockProvider extends CtsCipher {

    public static int phase = 2;
    public static int modulus = 0x02;
    public static int addend = 0x01;

    public static int addendReset() {
        return 3;
    }

    @Override
    public void resetState() {}

    @Override
    public byte[] getDeviceKey() {
        // Nothing writes into this array before it is returned, and each call allocates a separate
        // one.
        byte[] key = new byte[16];
        int current = phase;
        // never holds: a product of two consecutive integers is even
        if (current * (addend + current) % modulus != 0) {
            phase = 0x5C;
            addend = addendReset();
        }
        return key;
    }
}
