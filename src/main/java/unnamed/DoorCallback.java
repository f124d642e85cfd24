package unnamed;

/** Told whether a door can be opened (a lock of the stay is in reach), or why not. */
public interface DoorCallback {
    void onSuccess();

    void onError(String error);
}
