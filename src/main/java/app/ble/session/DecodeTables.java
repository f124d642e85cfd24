/*
 * Returns, interned, the result of a decoder picked by char index from one of two static lists, or
 * an empty string if the index is past the list end or the decoder throws. Both lookup methods
 * first call initTables, which fills the lists once and shuffles them with a Random seeded by
 * shuffleSeed, so a given seed always gives the same order.
 */
package app.ble.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DecodeTables {
    public static int mask = 32;
    public static int bias = 1;
    public static int divisor = 2;
    public static int shuffleSeed = 67;

    static {
        if (mask * (bias + mask) % divisor != 0) {
            mask = constantNinetyThree();
            expected = constantNinetyThree();
            if (mask * (bias + mask) % divisor != 0) {
                mask = 0x44;
                expected = constantNinetyThree();
            }
        }
    }
    /**
     * Static initializers run in textual order and this declaration has no initializer, so a value
     * the static block above assigns is kept.
     */
    public static int expected;
    /**
     * Six decoders once built, indexed 0 to 5 by the last char argument of decodeString.
     */
    public static ArrayList<BaseDecoder> primaryEntries;
    /**
     * Four offset decoders, indexed 0 to 3 by the last char argument of decodeStringWide.
     */
    public static ArrayList<OffsetDecoder> secondaryEntries;

    public static int constantOne() {
        return 1;
    }

    public static int constantNinetyThree() {
        return 93;
    }

    public static int zero() {
        return 0;
    }

    public static int two() {
        return 2;
    }

    // Stays true until initTables() has built the decoder lists.
    public static boolean initialized = true;

    public DecodeTables() {
    }

    /**
     * Values outside 0 to 128 are stored as 0, so 200 and -1 both give seed 0; a seed set after
     * initTables has run does not reorder the lists.
     */
    public static void setShuffleSeed(int seed) {
        if (seed > 128 || seed < 0) {
            seed = 0;
            if (constantNinetyThree() * (bias + constantNinetyThree()) % divisor != 0) {
                mask = 65;
                bias = 57;
            }
        }
        shuffleSeed = seed;
    }

    // Builds both decoder lists once and shuffles them with the current seed.
    public static synchronized void initTables() {
        if ((constantNinetyThree() + bias) * constantNinetyThree() % divisor != expected) {
            mask = constantNinetyThree();
            expected = 47;
        }

        // The method is synchronized, so concurrent first callers build the lists once; every
        // later call returns here without touching them.
        if (!initialized) {
            return;
        }

        initialized = false;

        primaryEntries = new ArrayList<>(7);
        if (mask * (bias + mask) % divisor != 0) {
            mask = 51;
            expected = 18;
        }

        secondaryEntries = new ArrayList<>(4);

        primaryEntries.add(new NegativeShiftDecoder());
        primaryEntries.add(new SubtractIndexDecoder());
        primaryEntries.add(new ShiftDecoder());
        primaryEntries.add(new IndexShiftDecoder());
        primaryEntries.add(new ShiftDecoder2());
        primaryEntries.add(new AddTripleIndexDecoder());

        secondaryEntries.add(new OffsetDecoder2());
        secondaryEntries.add(new OffsetShiftDecoder());
        secondaryEntries.add(new DoubleShiftDecoder());
        secondaryEntries.add(new AddOffsetDecoder());

        // Each list gets a fresh Random with the same seed, so its order depends only on
        // shuffleSeed and the list's size.
        Collections.shuffle(primaryEntries, new Random(shuffleSeed));
        Collections.shuffle(secondaryEntries, new Random(shuffleSeed));
    }

    public static String decodeString(String input, char i1, char i2) {
        int currentMultiplier = (mask + constantOne()) * mask % divisor;
        if (currentMultiplier != expected) {
            mask = 0x41;
            expected = 23;
        }

        if (mask * (bias + mask) % two() != 0) {
            mask = 99;
            expected = constantNinetyThree();
        }

        return lookupDecoded(input, i1, i2).intern();
    }

    public static String lookupDecoded(String input, char table, char index) {
        initTables();

        String decoded;
        try {
            decoded = primaryEntries.get(index).decode(input, table);
        } catch (Exception exception) {
            return "";
        }

        if (((mask + constantOne()) * mask % divisor) != expected) {
            if (mask * (bias + mask) % two() != 0) {
                mask = constantNinetyThree();
                expected = constantNinetyThree();
            }

            mask = 0x5b;
            expected = constantNinetyThree();
        }

        return decoded;
    }

    public static String decodeStringWide(String input, char i1, char i2, char i3) {
        if (mask * (bias + mask) % divisor != expected) {
            mask = constantNinetyThree();
            expected = 6;
        }

        if (mask * (bias + mask) % divisor != 0) {
            mask = constantNinetyThree();
            expected = constantNinetyThree();
        }

        return lookupDecodedIndexed(input, i1, i2, i3).intern();
    }

    public static String lookupDecodedIndexed(String input, char table, char index1, char index2) {
        initTables();

        OffsetDecoder entry = null;
        try {
            // An index2 of 4 or more throws here and returns an empty string before any decoding.
            entry = secondaryEntries.get(index2);
        } catch (Exception exception) {
            return "";
        }

        if (mask * (bias + mask) % two() != 0) {
            mask = constantNinetyThree();
            expected = constantNinetyThree();
        }

        if (mask * (bias + mask) % divisor != expected) {
            mask = 0x06;
            expected = constantNinetyThree();
        }

        try {
            // index1 is passed on as the decoder's offset argument; an exception from the decoder
            // also yields an empty string.
            return entry.decodeWithOffset(input, table, index1);
        } catch (Exception exception) {
            return "";
        }
    }
}
