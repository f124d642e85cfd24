package app.ble.session;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Lets the SDK bootstrap run only in the application's own main process, not in its side processes. */
public final class InitGuard {
    private InitGuard() {
    }

    public static boolean shouldInitialize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }
}
