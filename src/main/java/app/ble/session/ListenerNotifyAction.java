/*
 * Kotlin no-argument function that, when invoked, looks up the service's looper worker and posts a
 * DelegatingTask wrapping that worker onto it, returning Unit.
 */
package app.ble.session;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ListenerNotifyAction extends Lambda<Unit> implements Function0<Unit> {

    public final KeyScanService service;

    public ListenerNotifyAction(KeyScanService service) {
        super(0);
        this.service = service;
    }


    public final void dispatchToListener() {
        LooperWorker looperWorker = KeyScanService.getConnection(service);
        // With no worker available, nothing is posted and the call simply returns.
        if (looperWorker != null) {
            DelegatingTask task = new DelegatingTask(looperWorker);
            looperWorker.post(task);
        }
    }

    @Override
    public Unit invoke() {
        dispatchToListener();
        return Unit.INSTANCE;
    }
}
