package app.ble.session;

import java.util.concurrent.Semaphore;

import unnamed.pm0;
import unnamed.tk0;
import unnamed.vn0;

public final class SemaphoreReleaseAction extends vn0 implements pm0<tk0> {

    public final Semaphore semaphore;

    public SemaphoreReleaseAction(Semaphore semaphore) {
        super(0);
        this.semaphore = semaphore;
    }


    public final void releaseSemaphore() {
        this.semaphore.release();
    }


    @Override
    public tk0 invoke() {
        this.releaseSemaphore();
        return tk0.a;
    }
}
