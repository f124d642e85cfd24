package app.ble.session;

import unnamed.pm0;
import unnamed.tk0;
import unnamed.vn0;

public final class ListenerNotifyAction extends vn0 implements pm0<tk0> {

    public final KeyScanService service;

    public ListenerNotifyAction(KeyScanService service) {
        super(0);
        this.service = service;
    }


    public final void dispatchToListener() {
        LooperWorker looperWorker = KeyScanService.access$getConnection(service);
        if (looperWorker != null) {
            DispatchRunnable task = new DispatchRunnable(looperWorker);
            looperWorker.post(task);
        }
    }

    @Override
    public tk0 invoke() {
        dispatchToListener();
        return tk0.a;
    }
}
