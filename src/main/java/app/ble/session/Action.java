package app.ble.session;

/**
 * A task without arguments or result.
 */
public interface Action {
    void run();
}
