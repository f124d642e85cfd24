/*
 * Kotlin no-argument function wrapping a Semaphore. Each invoke releases one permit and returns
 * Unit, so a thread blocked in acquire on the same semaphore can proceed.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SemaphoreReleaseAction extends Lambda<Unit> implements Function0<Unit> {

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
