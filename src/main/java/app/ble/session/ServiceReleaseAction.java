package app.ble.session;

import kotlin.jvm.functions.Function2;
import android.bluetooth.BluetoothGattService;

import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ServiceReleaseAction extends Lambda<Unit> implements Function2<Integer, BluetoothGattService, Unit> {
    public final Semaphore $releaseSignal;

    public ServiceReleaseAction(Semaphore semaphore) {
        super(2);
        this.$releaseSignal = semaphore;
    }

    public final void onServiceDiscovered(int i, BluetoothGattService service) {
        Intrinsics.checkNotNullParameter(service, StringDecoder.decodeStringWide("", '/', '&', '\u0002'));
        this.$releaseSignal.release();
    }

    @Override
    public Unit invoke(Integer num, BluetoothGattService bluetoothGattService) {
        onServiceDiscovered(num.intValue(), bluetoothGattService);
        return Unit.INSTANCE;
    }
}
