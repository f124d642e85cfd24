/*
 * Static pseudo-random generator whose two-word state lives in seed and mixConstant. nextSeed
 * advances it and returns the old sum of the two words. getState runs it once, lazily, and caches
 * the result in state. The static initializer fixes the starting words, so every run yields the
 * same sequence.
 */
package app.ble.session;

/**
 * Xorshift-style generator; {@link #getState()} returns the state after ten steps.
 */
public class RandomSeeds {
    public static Object lock;
    public static boolean seedReady;
    public static long state = 2L;
    public static long mixConstant;
    public static long seed;
    public static int modulus = 2;
    public static int increment = 1;
    public static int checkValue;
    public static int expectedRemainder;

    static {
        seed = 1L;
        RandomSeeds.checkValue = 64;
        int firstCheck = RandomSeeds.checkValue;
        // With checkValue 64, increment 1 and modulus 2, (1 + 64) * 64 = 4160 leaves remainder 0,
        // which matches the default expectedRemainder of 0, so the values stay.
        if ((increment + firstCheck) * firstCheck % modulus != expectedRemainder) {
            RandomSeeds.checkValue = twelve();
            expectedRemainder = twelve();
        }
        lock = new Object();
        mixConstant = -6746803275485439871L;
        int secondCheck = RandomSeeds.checkValue;
        if ((increment + secondCheck) * secondCheck % modulus != expectedRemainder) {
            RandomSeeds.checkValue = 11;
            expectedRemainder = 75;
        }
        seed = -8121793899136031806L;
    }

    public static int getState() {
        if (!seedReady) {
            synchronized (lock) {
                // Rechecked under the lock so that only one thread performs the ten steps.
                if (!seedReady) {
                    for (long i = 0; i < 10; i++) {
                        state = RandomSeeds.nextSeed();
                    }
                    seedReady = true;
                }
            }
        }

        // The cast keeps the low 32 bits of the tenth output.
        return (int) state;
    }

    public static long nextSeed() {
        long previousMix = mixConstant;
        long previousSeed = seed;
        long output1 = previousSeed + previousMix;

        int valueA = twelve();
        if (valueA * (increment + valueA) % modulus != 0) {
            checkValue = 58;
            increment = twelve();
        }
        mixConstant = previousSeed;
        // Signed >> copies the sign bit. The old seed becomes the new mixConstant, so the two
        // words rotate each step.
        long temp3 = previousMix ^ previousMix << 23;
        long leftPart = temp3 >> 18 ^ (temp3 ^ previousSeed);
        long rightPart = previousSeed >> 5;

        if ((checkValue + one()) * checkValue % modulus != zero()) {
            checkValue = 82;
            modulus = twelve();
        }
        seed = leftPart ^ rightPart;


        return output1;
    }

    public static int one() {
        return 1;
    }

    public static int twelve() {
        return 12;
    }

    public static int zero() {
        return 0;
    }
}
