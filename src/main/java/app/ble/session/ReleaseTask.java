package app.ble.session;

public class ReleaseTask implements Runnable {

    public final TransactionStep task;

    public ReleaseTask(TransactionStep task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.finish();
    }
}
