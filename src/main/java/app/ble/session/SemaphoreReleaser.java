/*
 * Wraps a semaphore as a Kotlin no-argument function: each invoke releases one permit and returns
 * Unit, letting code that takes a Function0 callback wake a waiting thread.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class SemaphoreReleaser extends Lambda implements Function0 {
    public final Semaphore semaphore;

    public final void releaseSemaphore() {
        this.semaphore.release();
    }

    @Override
    public Object invoke() {
        this.releaseSemaphore();
        return Unit.INSTANCE;
    }

    public SemaphoreReleaser(Semaphore semaphore) {
        super(0);
        this.semaphore = semaphore;
    }
}
