package app.ble.session;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryingTask extends FutureTask<RetryingTask.Result> {
    public final static Logger LOG = LoggerFactory.getLogger(RetryingTask.class);
    public static final Result EMPTY_RESULT = new Result(false, null);
    public final ScheduledExecutorService executor;
    public final Callable<Result> task;
    public final RetryPolicy policy;

    public int retryCount = 0;
    public int delayMillis;

    public RetryingTask(ScheduledExecutorService executor, Callable<Result> task, RetryPolicy policy) {
        super(task);
        this.task = task;
        this.executor = executor;
        this.policy = policy;
        this.delayMillis = policy.getTimeout();
    }

    private final void reportError(TransactionStep step) {
        if (step != null) {
            executor.execute(new ReleaseTask(step));
        }
    }

    private final void scheduleRetry() {
        executor.schedule(this, delayMillis, policy.getTimeUnit());
        delayMillis *= policy.getMaxAttempts();
    }

    @Override // java.util.concurrent.FutureTask, java.lang.Runnable
    public void run() {
        Result execute = EMPTY_RESULT;
        try {
            execute = task.call();
        } catch (Exception e) {
            LOG.warn(StringDecoder.decodeStringWide("", '\u00a8', '#', '\u0003'), e);
        }

        if (!execute.success) {
            retryCount = retryCount + 1;
            if (retryCount > policy.getMaxRetries()) {
                Logger logger = LOG;
                logger.warn(StringDecoder.decodeStringWide("", '\u00f2', '\u00c2', '\u0003'), Integer.valueOf(policy.getMaxRetries()));
                reportError(execute.error);
                set(execute);
                return;
            }
            Logger logger2 = LOG;
            logger2.debug(StringDecoder.decodeStringWide("", '\u008f', '\u00ce', '\u0002'), Integer.valueOf(retryCount));
            scheduleRetry();
            return;
        }
        reportError(execute.error);
        set(execute);
    }

    static public class Result {
        public final boolean success;
        public final TransactionStep error;

        public Result(boolean success, TransactionStep error) {
            this.success = success;
            this.error = error;
        }
    }
}
