package app.ble.session;

/** Runs the SDK's transactions one at a time on its worker thread (TaskScheduler). */
public interface KeyManager {
    boolean isBusy();

    /** Runs the task now; fails with SDK_BUSY while another one runs. */
    void submit(QueueProvider task);

    void enqueue(QueueProvider task);

    /** Runs the task once no other one runs, retrying until then. */
    void schedule(QueueProvider task);
}
