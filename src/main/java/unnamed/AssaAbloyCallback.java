package unnamed;

/** Told the mobile-keys state: ready to open, door opened, or the error. */
public interface AssaAbloyCallback {
    void onSuccess();

    void onReady();

    void onError(String error);
}
