package app.ble.session;

import java.util.concurrent.Executor;

public class TaskRunnable implements Runnable {

    public QueueProvider task;
    public final Executor executor;
    public boolean executed = false;

    public TaskRunnable(QueueProvider task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }

    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void run() {
        if (executed) {
            throw new IllegalStateException(StringDecoder.decodeString("", (char) 201, '\u0003'));
        } else {
            TransactionStep items;
            try {
                items = task.getQueue();
            } finally {
                executed = true;
            }
            executor.execute(new ReleaseTask(items));
            task = null;
        }
    }
}
