/*
 * Runnable that, when run, tells its LooperWorker to quit.
 */
package app.ble.session;

public final class DelegatingTask implements Runnable {
    public final LooperWorker target;

    public DelegatingTask(LooperWorker worker) {
        this.target = worker;
    }

    @Override
    public void run() {
        target.quit();
    }
}
