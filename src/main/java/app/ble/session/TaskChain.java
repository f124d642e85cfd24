package app.ble.session;

import java.util.List;

public class TaskChain implements QueueProvider {
    public final List<QueueProvider> tasks;

    public TaskChain(List<QueueProvider> tasks) {
        if (tasks.isEmpty()) {
            throw new IllegalStateException(StringDecoder.decodeStringWide("", '\u009e', (char) 217, '\u0003'));
        }
        this.tasks = tasks;
    }

    @Override
    public TransactionStep getQueue() {
        TransactionStep step = null;
        for (QueueProvider queueProvider : this.tasks) {
            step = queueProvider.getQueue();
            if (!step.isFinished()) {
                break;
            }
        }
        return step;
    }
}
