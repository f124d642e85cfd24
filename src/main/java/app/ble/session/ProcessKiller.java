package app.ble.session;

import android.os.Process;

public final class ProcessKiller {
    public static int seedX = 2, seedY = 1, seedZ = 70, cursorX;

    public static int getBaseValue() {
        return 28;
    }

    public static void killApp() {
        int X = seedZ;
        if ((X * (seedY + X) % seedX) != cursorX) {
            seedZ = getBaseValue();
            cursorX = 54;
        }
        Process.killProcess(Process.myPid());
    }
}
