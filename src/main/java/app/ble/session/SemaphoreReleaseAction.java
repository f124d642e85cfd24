package app.ble.session;

import java.util.concurrent.Semaphore;

import unnamed.pm0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SemaphoreReleaseAction extends Lambda<Unit> implements pm0<Unit> {

    public final Semaphore semaphore;

    public SemaphoreReleaseAction(Semaphore semaphore) {
        super(0);
        this.semaphore = semaphore;
    }


    public final void releaseSemaphore() {
        this.semaphore.release();
    }


    @Override
    public Unit invoke() {
        this.releaseSemaphore();
        return Unit.INSTANCE;
    }
}
