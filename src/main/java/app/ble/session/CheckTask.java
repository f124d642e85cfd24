package app.ble.session;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckTask implements Callable<RetryingTask.Result> {

    public static final Logger LOG = LoggerFactory.getLogger(CheckTask.class);

    public final KeyManager session;
    public final QueueProvider request;

    public CheckTask(KeyManager task, QueueProvider request) {
        this.session = task;
        this.request = request;
    }


    @Override
    public RetryingTask.Result call() throws Exception {

        if (!this.session.isBusy()) {

            LOG.debug(StringDecoder.decodeStringWide("", '\u0091', 'á', '\u0001'), this.request.getClass().getSimpleName());

            TransactionStep myTask = this.request.getQueue();

            return new RetryingTask.Result(true, myTask);
        }

        LOG.debug(StringDecoder.decodeStringWide("", '3', 's', '\u0003'));

        return RetryingTask.EMPTY_RESULT;

    }
}
