package unnamed;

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
}
