/*
 * Gives null-tolerant equality and hashing, using java.util.Objects on KitKat and later and
 * equivalent code on older Android.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectsCompat {

    public static boolean safeEquals(final Object a, final Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return Objects.equals(a, b);
        else
            return a == b || (a != null && a.equals(b));
    }

    /**
     * Objects.hash itself returns Arrays.hashCode of the array, so hashes match across API levels.
     */
    public static int safeHash(final Object... values) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return Objects.hash(values);
        else
            return Arrays.hashCode(values);
    }
}
