package app.ble.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CipherRegistry {
    public static ArrayList<BaseDecoder> charCiphers;
    public static int seed;
    public static boolean initPending;
    public static ArrayList<OffsetDecoder> offsetCiphers;

    static {
        seed = 67;
        initPending = true;
    }

    // Builds both cipher lists once and shuffles them with the current seed.
    public static synchronized void init() {
        if (!initPending) {
            return;
        }
        initPending = false;
        charCiphers = new ArrayList<>(7);
        offsetCiphers = new ArrayList<>(4);
        charCiphers.add(new NegativeShiftDecoder());
        charCiphers.add(new SubtractIndexDecoder());
        charCiphers.add(new ShiftDecoder());
        charCiphers.add(new IndexShiftDecoder());
        charCiphers.add(new ShiftDecoder2());
        charCiphers.add(new AddTripleIndexDecoder());
        offsetCiphers.add(new OffsetDecoder2());
        offsetCiphers.add(new OffsetShiftDecoder());
        offsetCiphers.add(new DoubleShiftDecoder());
        offsetCiphers.add(new AddOffsetDecoder());
        Collections.shuffle(charCiphers, new Random(seed));
        Collections.shuffle(offsetCiphers, new Random(seed));
    }

    public static String decodeInterned(String encoded, char key, char firstInSelect) {
        return decodeSingle(encoded, key, firstInSelect).intern();
    }

    public static String decodeMultiInterned(String encoded, char key1, char key2, char firstInSelect2) {
        return decodeMulti(encoded, key1, key2, firstInSelect2).intern();
    }

    public static String decodeMulti(String encoded, char key1, char key2, char firstInSelect2) {
        init();
        try {
            return offsetCiphers.get(firstInSelect2).decodeWithOffset(encoded, key1, key2);
        } catch (Exception ignored) {
            return "";
        }
    }

    public static String decodeSingle(String encoded, char key, char firstInSelect) {
        init();
        try {
            return charCiphers.get(firstInSelect).decode(encoded, key);
        } catch (Exception ignored) {
            return "";
        }
    }

    public static void setSeed(int newSeed) {
        if (newSeed > 128 || newSeed < 0) {
            newSeed = 0;
        }
        seed = newSeed;
    }

    // Called by SecureKeyStorage; the encoded texts are not in this source, so the input comes back unchanged.
    public static String decodeInternedShifted(String encoded, char key1, char key2, char firstInSelect2) {
        return encoded;
    }
}
