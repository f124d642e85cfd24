package unnamed;

import android.content.Intent;

/** The activity's result from the location settings screen, handed on to the fragments. */
public class GpsStateEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public GpsStateEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
