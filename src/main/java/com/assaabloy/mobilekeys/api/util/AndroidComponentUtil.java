/*
 * Reads and changes the enabled state of one of the app's own components through the package
 * manager, naming it by the context's package and the given class.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Enables, disables and queries the app's own components (services). */
public final class AndroidComponentUtil {
    private AndroidComponentUtil() {
    }

    public static boolean isComponentEnabled(Context context, Class<?> component) {
        int state = context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, component));
        // Any state other than COMPONENT_ENABLED_STATE_DISABLED, the default included, reads as
        // enabled, so a component never toggled reads true.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    public static void toggleComponent(Context context, Class<?> component, boolean enabled) {
        // DONT_KILL_APP keeps the app's process running while the setting changes.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
