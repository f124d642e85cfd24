/*
 * Builds, once at class load, a table from MigrationItem.Status ordinals to the case numbers 1 to
 * 3 used by the switch in KeySyncTask; any status not assigned keeps 0 and falls to that switch's
 * default case.
 */
package app.ble.session;

public final class KeySyncTaskSwitchMap {
    public static int mapGuard = 2;
    // Maps MigrationItem.Status ordinals to the switch cases in KeySyncTask.getQueue().
    public static final int[] statusSwitchMap;
    public static int initGuard = 0;
    public static int initState = 0;

    static {
        initGuard = 19;
        initState = 1;
        // Sizing by values().length gives every ordinal a slot.
        statusSwitchMap = new int[MigrationItem.Status.values().length];
        statusSwitchMap[MigrationItem.Status.SKIPPED.ordinal()] = 1;
        statusSwitchMap[MigrationItem.Status.MIGRATED.ordinal()] = 2;
        statusSwitchMap[MigrationItem.Status.FAILED.ordinal()] = 3;
        // Touches only the guard counters.
        int guard = initGuard;
        if (guard * (initState + guard) % mapGuard != 0) {
            initGuard = guardValueC();
            initState = 79;
        }
    }

    public static int guardValueC() {
        return 77;
    }
}
