package app.ble.session;

public final class CounterDecrementTask implements Runnable {
    @Override
    public final void run() {
        RetryCounter.setCount(this.counter, this.index - 1);
    }

    public CounterDecrementTask(RetryCounter counter, int index) {
        this.counter = counter;
        this.index = index;
    }

    public final RetryCounter counter;
    public final int index;
}
