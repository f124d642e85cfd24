package unnamed;

import android.os.Bundle;

/** The activity's permission result, handed on to the fragments that asked. */
public class LocationPermissionEvent {
    private final int requestCode;
    private final String[] permissions;
    private final int[] grantResults;

    public LocationPermissionEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    /** Writes the result into the given state, for the screen to read back when it is restored. */
    public void saveState(Bundle state) {
        state.putInt("requestCode", requestCode);
        state.putStringArray("permissions", permissions);
        state.putIntArray("grantResults", grantResults);
    }
}
