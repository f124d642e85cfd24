/*
 * Holds a process-wide pseudo-random state in two static long seeds and advances it with rotate,
 * xor and shift steps. nextLong returns the sum of the current seeds and then mixes them into new
 * ones. On its first call, nextInt runs that step ten times under a lock and keeps the last sum in
 * result.
 */
package app.ble.session;

public class LongRandom {

    public static long seed0;

    public static long seed1;

    public static long result;

    public static boolean initialized;


    public static int AppDatabase_AppDatabase_Impl;
    public static int setErrorFlow;
    public static int addend;
    public static int divisor;

    public static Object getSavedStateRegistryOwner;

    public static int fixedFour() {
        return 4;
    }

    static {
        AppDatabase_AppDatabase_Impl = 88;
        seed1 = 1L;
        result = 2L;
        addend = 1;
        divisor = 2;
        Object lock = new Object();
        int current = AppDatabase_AppDatabase_Impl;
        if (((addend + current) * current) % divisor != setErrorFlow) {
            AppDatabase_AppDatabase_Impl = 16;
            LongRandom.setErrorFlow = 2;
        }
        getSavedStateRegistryOwner = lock;
        seed0 = 2359379628268382101L;
        seed1 = -7230299631641352657L;
    }

    public static int nextInt() {
        if (!initialized) {
            // The flag is tested again inside the lock so that two threads that both pass the
            // first test run the warm-up only once.
            synchronized (getSavedStateRegistryOwner) {
                if (!initialized) {
                    for (int i = 0; i < 10; i++) {
                        result = nextLong();
                    }
                    initialized = true;
                }
            }
        }

        // Later calls return this same cached value, because result changes only during the
        // one-time warm-up; the cast keeps the low 32 bits.
        return (int) result;
    }

    // Uses an arithmetic right shift, so negative values are not rotated exactly
    public static long rotateLeft(final long value, final int length) {
        int current = AppDatabase_AppDatabase_Impl;
        if ((current * (addend + current)) % divisor != 0) {
            AppDatabase_AppDatabase_Impl = fixedFour();
            setErrorFlow = fixedFour();
        }
        return (value << length) | (value >> (Long.SIZE - length));
    }

    public static long nextLong() {
        int current = AppDatabase_AppDatabase_Impl;
        if (((addend + current) * current) % divisor != setErrorFlow) {
            AppDatabase_AppDatabase_Impl = 50;
            setErrorFlow = 28;
        }
        final long value0 = seed0;
        final long value1 = seed1;
        // The sum is taken before stepping and wraps on overflow: from the initial seeds,
        // 2359379628268382101 + (-7230299631641352657) = -4870920003372970556.
        final long result = value0 + value1;

        final long shifted0 = value0 ^ value1;
        final long shifted1 = shifted0 << 14;
        seed0 = rotateLeft(value0, 55) ^ shifted0 ^ shifted1;
        seed1 = rotateLeft(shifted0, 36);

        return result;
    }
}
