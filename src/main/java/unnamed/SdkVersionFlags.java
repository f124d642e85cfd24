/*
 * Holds one flag that is true when the device runs API 27 or later.
 */
package unnamed;

import android.os.Build;

public interface SdkVersionFlags {
    boolean isApi27OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
