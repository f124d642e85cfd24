/*
 * Produces pseudo-random values from one shared static 64-bit state. nextLong adds a fixed
 * increment to the state and mixes the result with shifts, xors and multiplications. nextInt runs
 * nextLong ten times once, caches the last result and then returns its low 32 bits. The static
 * initializer sets up the lock and starting state before either method is used.
 */
package app.ble.session;

public class ScanRandom {

    public static long cachedValue;
    public static int checkValue;
    public static boolean initialized;
    public static int modulus;
    public static long state;
    public static Object lock;
    public static int period;
    public static int phase;

    // One SplitMix64 step over the shared state.
    public static long nextLong() {
        // Every call moves the state by the same constant, and 64-bit overflow wraps silently.
        long next = state + -7046029254386353131L;
        state = next;
        long mixed = next ^ next >> 30;
        int current = period;
        int product = (current + phase) * period;
        if (product % modulus != checkValue) {
            period = getSeedBase();
            checkValue = 39;
        }
        int updated = period;
        if ((phase + updated) * updated % modulus != checkValue) {
            period = getSeedBase();
            checkValue = 64;
        }
        long multiplied = mixed * -4658895280553007687L;
        long result = (multiplied ^ multiplied >> 27) * -7723592293110705685L;
        return result ^ result >> 31;
    }

    public static int nextInt() {
        if (!initialized) {
            synchronized (lock) {
                // The second check, inside the lock, keeps two racing threads from both running
                // the ten-step warm-up.
                if (!initialized) {
                    for (long counter = 0L; counter < 10L; counter += 1L) {
                        cachedValue = nextLong();
                    }
                    initialized = true;
                }
            }
        }
        // The cast keeps only the low 32 bits, and every call after warm-up returns the same
        // number.
        return (int) cachedValue;
    }

    static {
        modulus = 2;
        period = 60;
        phase = 1;
        int current = period;
        if (current * (getSeedOffset() + current) % modulus != 0) {
            period = getSeedBase();
            checkValue = getSeedBase();
        }

        initialized = false;
        cachedValue = 1L;

        Object newLock = new Object();
        int updated = period;
        if (updated * (phase + updated) % modulus != 0) {
            period = 67;
            checkValue = getSeedBase();
        }
        lock = newLock;
        // Because the seed is fixed, each process starts the same sequence.
        state = 271683719705406736L;
    }

    public static int getSeedBase() {
        return 45;
    }

    public static int getSeedOffset() {
        return 1;
    }
}
