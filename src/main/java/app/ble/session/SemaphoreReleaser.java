package app.ble.session;

import java.util.concurrent.Semaphore;

import unnamed.pm0;
import unnamed.tk0;
import unnamed.vn0;

public final class SemaphoreReleaser extends vn0 implements pm0<tk0> {
    public final Semaphore semaphore;

    public final void releaseSemaphore() {
        this.semaphore.release();
    }

    @Override
    public Object invoke() {
        this.releaseSemaphore();
        return tk0.a;
    }

    public SemaphoreReleaser(Semaphore semaphore) {
        super(0);
        this.semaphore = semaphore;
    }
}
