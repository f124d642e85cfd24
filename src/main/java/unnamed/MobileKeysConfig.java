package unnamed;

/** Settings of the app's mobile-keys glue. */
public class MobileKeysConfig {
    public static final String LOG_TAG = "MobileKeys";
}
