package app.ble.session;

public final class CounterDecrementTask implements Runnable {
    @Override
    public final void run() {
        DeviceScanner.access$setNewDeviceCount$p(this.counter, this.index - 1);
    }

    public CounterDecrementTask(DeviceScanner counter, int index) {
        this.counter = counter;
        this.index = index;
    }

    public final DeviceScanner counter;
    public final int index;
}
