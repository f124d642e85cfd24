/*
 * Runs as a Kotlin zero-argument function that first takes a number of permits from a shared
 * semaphore and then posts an InvokeTask wrapping itself to the host that
 * ReaderConnectionManager.accessHost returns. The calling thread blocks in invoke until the
 * permits are free, so the post happens only after that.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import java.util.concurrent.Semaphore;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class GuardedCallbackTask extends Lambda implements Function0 {
    public final ReaderConnectionManager AppDatabase_AppDatabase_Impl;
    public final Semaphore getSavedStateRegistryOwner;
    public final int QuickAccessWalletService_MembersInjector;
    public final Function0 Path;

    public final void path() {
        try {
            // Blocks until the given count of permits is free; an interruption lands in the catch
            // below, so nothing is posted.
            this.getSavedStateRegistryOwner.acquire(this.QuickAccessWalletService_MembersInjector);
            ReaderConnectionManager.accessHost(this.AppDatabase_AppDatabase_Impl).post(new InvokeTask(this));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object invoke() {
        path();
        return Unit.INSTANCE;
    }

    public GuardedCallbackTask(ReaderConnectionManager readerConnectionManager_, Semaphore semaphore, int i, Function0 action) {
        // An arity of 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.AppDatabase_AppDatabase_Impl = readerConnectionManager_;
        this.getSavedStateRegistryOwner = semaphore;
        this.QuickAccessWalletService_MembersInjector = i;
        this.Path = action;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
