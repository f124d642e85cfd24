package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's small store outside the database, in the app's private preferences.
 */
public class LocalDataStore {

    public static final String NAME = "trframework_storage";

    private final SharedPreferences prefs;

    public LocalDataStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes everything stored here.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
