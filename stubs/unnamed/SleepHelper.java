package unnamed;

/**
 * Stand-in for the BLE helper library's (UU toolbox) sleep that logs an interruption instead of
 * throwing it.
 */
public final class SleepHelper {

    private SleepHelper() {
    }

    public static void sleep(String tag, long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            AppLogger.debug(SleepHelper.class, tag, "sleep interrupted");
            Thread.currentThread().interrupt();
        }
    }
}
