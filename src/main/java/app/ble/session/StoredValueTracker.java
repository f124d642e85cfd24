package app.ble.session;

import android.content.SharedPreferences;

public class StoredValueTracker {

    public static final String KEY_SUFFIX = EncodedStrings.decodeString("", 'Ô', (char) 1);

    public final SharedPreferences preferences;
    public final String prefix;

    public StoredValueTracker(String prefix, SharedPreferences sharedPreferences) {
        this.prefix = prefix;
        this.preferences = sharedPreferences;
    }

    private String buildKey(int i) {
        return this.prefix + "" + i;
    }

    public boolean saveIfChanged(int i) {
        String currentKey = this.preferences.getString(EncodedStrings.decodeStringWide("", 'É', '\u0002', (char) 2), "");
        String buildKey = buildKey(i);
        if (!currentKey.equals(buildKey)) {
            this.preferences.edit().putString(EncodedStrings.decodeString("", '%', (char) 5), buildKey).commit();
            return true;
        }
        return false;
    }
}
