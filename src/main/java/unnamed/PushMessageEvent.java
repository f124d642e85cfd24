package unnamed;

import android.os.Bundle;

/** A push message received while the app runs: its type and its data. */
public class PushMessageEvent {
    private final String type;
    private final Bundle data;

    public PushMessageEvent(String type, Bundle data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
